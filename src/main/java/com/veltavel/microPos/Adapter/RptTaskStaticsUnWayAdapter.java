/*
 * Fills ListView rows with ongoing report tasks. setUnderwayTaskList copies the caller's list into
 * the adapter's own list, and getCount reports its size. getView inflates or reuses a row, caches
 * its views in a ViewHolder, and writes the task's logo, name, end date, completion figure and
 * percentage. The figure's title and format depend on taskType ("1", "2" or "3") and on
 * numOrMoney. Tapping a row opens RptTaskDetailsActivity with the task's id.
 */
package com.veltavel.microPos.Adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.microPos.Activity.RptTaskDetailsActivity;
import com.veltavel.microPos.Entity.ReportEntity.TaskListEntity;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ImageLoaderUtil;
import com.veltavel.microPos.Utils.Util;
import com.veltavel.microPos.Utils.ValuesUtil;

import java.util.ArrayList;
import java.util.List;

public class RptTaskStaticsUnWayAdapter extends BaseAdapter{

	/**
	 * Type codes compared against the string field taskType; each one chooses the title string
	 * that labels the completion figure.
	 */
	private final String TAG_ONE="1";
	private final String TAG_TWO="2";
	private final String TAG_THREE="3";
	/**
	 * numOrMoney values: 0 means finishNums is a count, and 1 means it is a money amount, which
	 * only type "2" formats.
	 */
	private final int NUMORMONEYZERO=0;
	private final int NUMORMONEYONE=1;
	private Context context;
	/**
	 * Owned by the adapter and refilled only by setUnderwayTaskList; it starts empty, so getCount
	 * is 0 until data arrives.
	 */
	private List<TaskListEntity.TaskDataEntity.DataEntity> unwaytaskList=new ArrayList<TaskListEntity.TaskDataEntity.DataEntity>();
	public RptTaskStaticsUnWayAdapter(Context context) {
		this.context=context;
	}

	@Override
	public int getCount() {
		return unwaytaskList!=null&&unwaytaskList.size()>0?unwaytaskList.size():0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder=null;
		// A new row is inflated and its child views are looked up once, while a reused row gets
		// them back from its tag, so findViewById is not repeated on every scroll.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(R.layout.report_task_adapter, null);
			holder=new ViewHolder();
			holder.im_report_task_picture=(ImageView) convertView.findViewById(R.id.im_report_task_picture);
			holder.tv_report_task_goods=(TextView) convertView.findViewById(R.id.tv_report_task_goods);
			holder.tv_report_task_endTime=(TextView) convertView.findViewById(R.id.tv_report_task_endTime);
			holder.tv_report_task_letter=(TextView) convertView.findViewById(R.id.tv_report_task_letter);
			holder.tv_latter_title=(TextView) convertView.findViewById(R.id.tv_latter_title);
			holder.tv_report_task_finish=(TextView) convertView.findViewById(R.id.tv_report_task_finish);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		final TaskListEntity.TaskDataEntity.DataEntity dataEntity=unwaytaskList.get(position);
		if(dataEntity!=null) {
			ImageLoaderUtil.displayImage(dataEntity.logoUrl,holder.im_report_task_picture,R.mipmap.icon120);
			holder.tv_report_task_goods.setText(dataEntity.taskName);
			// taskType must be non-null here, since equals is called on it; a value other than the
			// three codes leaves the title and figure as they were.
			if(dataEntity.taskType.equals(TAG_ONE)){
				holder.tv_latter_title.setText(ValuesUtil.getStringResources(context, R.string.report_task_yiyue));
				if(dataEntity.numOrMoney==NUMORMONEYZERO){
					holder.tv_report_task_letter.setText(String.format(ValuesUtil.getStringResources(context, R.string.report_task_ci),dataEntity.finishNums));
				}
			}else if(dataEntity.taskType.equals(TAG_TWO)){
				holder.tv_latter_title.setText(ValuesUtil.getStringResources(context,R.string.report_task_Sold));
				if(dataEntity.numOrMoney==NUMORMONEYZERO){
					holder.tv_report_task_letter.setText(String.format(ValuesUtil.getStringResources(context,R.string.report_task_letter),dataEntity.finishNums));
				}else if(dataEntity.numOrMoney==NUMORMONEYONE){
					// An unparsable finishNums falls back to 0 after the stack trace is printed,
					// so "12.5" formats 12.5 and "abc" formats 0.
					float money=0;
					try {
						money=Float.parseFloat(dataEntity.finishNums);
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					holder.tv_report_task_letter.setText(String.format(ValuesUtil.getStringResources(context, R.string.report_task_yuan),Util.formatMoneyStr(money)));
				}
			}else if(dataEntity.taskType.equals(TAG_THREE)){
				holder.tv_latter_title.setText(ValuesUtil.getStringResources(context, R.string.report_task_zhao));
				if(dataEntity.numOrMoney==NUMORMONEYZERO){
					holder.tv_report_task_letter.setText(String.format(ValuesUtil.getStringResources(context, R.string.report_task_ren),dataEntity.finishNums));
				}
			}
			// Only the first 10 characters of endTime are shown, so it has to be non-null and at
			// least that long.
			holder.tv_report_task_endTime.setText(String.format(ValuesUtil.getStringResources(context,R.string.report_task_endTime),dataEntity.endTime.substring(0,10)));
			// finishPer is shown with a percent sign appended, so 80 becomes "80%".
			holder.tv_report_task_finish.setText(dataEntity.finishPer+"%");
			// A new listener is set on each bind and captures this position's entity, so a reused
			// row opens the task it currently shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent(context, RptTaskDetailsActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("taskId",dataEntity.taskId);
					intent.putExtras(bundle);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	/**
	 * Clearing comes first, so a null argument leaves the adapter empty. The entries are copied,
	 * so later changes to the caller's list are not seen. No observers are notified here, so the
	 * list redraws only when the caller triggers it.
	 */
	public void setUnderwayTaskList(List<TaskListEntity.TaskDataEntity.DataEntity> underwayTaskList) {
		this.unwaytaskList.clear();
		if(underwayTaskList!=null){
		this.unwaytaskList.addAll(underwayTaskList);
		}
	}
	private class ViewHolder {
		ImageView im_report_task_picture;//任务页面的商品，商家的图片
		TextView tv_report_task_goods;//商品名称
		TextView tv_report_task_endTime;//截止时间
		TextView tv_report_task_letter;//完成数量或金额
		TextView tv_latter_title;//完成数量的标题
		TextView tv_report_task_finish;//完成度
	}
}
