/*
 * Binds a list of Bluetooth devices to rows that show each device's name and a connection-state
 * label. The caller supplies the list with setList_Newd and may mark one device with
 * setStaBlueToothEntity; getView copies that device's stateCode onto the matching list entry by
 * address before choosing the label. State strings and colours are resolved once in the
 * constructor, so binding a row does no resource lookups.
 */
package com.veltavel.microPos.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.veltavel.microPos.Entity.PersonCenterEntity.BlueToothEntity;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ValuesUtil;

import java.util.List;

public class BlueNewDeviceAdapter extends BaseAdapter{

   private String bluetooth_no_connect;//蓝牙可连接
   private String bluetooth_now;//当前蓝牙
    private String bluetooth_connect;//蓝牙已连接
 /**
  * Device set through setStaBlueToothEntity; its stateCode overrides the stateCode of the list
  * entry with the same address.
  */
 private BlueToothEntity sta_BlueToothEntity;
 private Context context ;
    List<BlueToothEntity> list_newd;
   /**
    * These three codes select the label and colour in getView; a stateCode outside 0..2 matches
    * none of them.
    */
   private int stateCode_zero=0;// 0的时候是可连接状态
   private int stateCode_one=1;// 1的时候是当前蓝牙
   private int stateCode_two=2;// 2的时候是已经连接状态
   int text_color_009bff,blue_text_colordadada;
    /**
     * Resolving the labels and colours here means each getView call reuses the same values instead
     * of reading resources per row.
     */
    public BlueNewDeviceAdapter(Context con){
        context = con;
        bluetooth_no_connect = ValuesUtil.getStringResources(context,R.string.bluetooth_no_connect);
       bluetooth_now = ValuesUtil.getStringResources(context,R.string.bluetooth_no_now);
        bluetooth_connect =  ValuesUtil.getStringResources(context,R.string.bluetooth_connect);
        text_color_009bff = ValuesUtil.getColorResources(context,R.color.text_color_009bff);
       blue_text_colordadada = ValuesUtil.getColorResources(context, R.color.blue_text_colordadada);
    }
    public void setList_Newd(List<BlueToothEntity> list){
        list_newd = list;
    }
    @Override
    public int getCount() {
        // A null or empty list both report zero rows.
        return list_newd != null&&list_newd.size() > 0 ? list_newd.size() : 0;

    }

    @Override
    public Object getItem(int position) {
        return  position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      ViewHolder holder =  null;
        // A new row is inflated only when there is no recycled view; its two TextViews are found
        // once and kept in the tag so recycled rows skip findViewById.
        if(convertView ==null){
            convertView = LayoutInflater.from(context).inflate(R.layout.bluetooth_device_name_item,null);
            holder = new ViewHolder();
           holder.tv_device_name = (TextView) convertView.findViewById(R.id.tv_device_name);
             holder.tv_device_state = (TextView) convertView.findViewById(R.id.tv_device_state);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();

        }
        BlueToothEntity blueToothEntity = list_newd.get(position);
       if(blueToothEntity!=null ){
          // The copy writes into the list entry itself, so the overridden state stays on that
          // entry for later binds.
          if(sta_BlueToothEntity!=null&&sta_BlueToothEntity.address.equals(blueToothEntity.address)){
             blueToothEntity.stateCode =sta_BlueToothEntity.stateCode;
       }
           holder.tv_device_name.setText(blueToothEntity.blueName);
            // Code 0 and code 1 both use the grey colour and differ only in text; code 2 uses the
            // blue colour. Any other code leaves the state text and colour as they were.
            if(blueToothEntity.stateCode==stateCode_zero) {
              holder.tv_device_state.setText(bluetooth_no_connect);
              holder.tv_device_state.setTextColor(blue_text_colordadada);

            }else if(blueToothEntity.stateCode==stateCode_one){
              holder.tv_device_state.setText(bluetooth_now);
              holder.tv_device_state.setTextColor(blue_text_colordadada);

          }else if(blueToothEntity.stateCode==stateCode_two){
              holder.tv_device_state.setText(bluetooth_connect);
              holder.tv_device_state.setTextColor(text_color_009bff);

          }
      }

        return convertView;
    }

    /**
     * 设置当前的蓝牙
     */
    public void setStaBlueToothEntity(BlueToothEntity blueToothEntity){
       sta_BlueToothEntity = blueToothEntity;
    }

        private class ViewHolder {
            TextView tv_device_name,tv_device_state;
        }

}
