/*
 * Lets a store clerk enter a customer's phone number and issue a membership card: a plain card
 * issue when no orderId arrives in the intent extras, or a registration tied to that order when
 * one does. The text watcher enables the confirm button only at exactly 11 characters, and onClick
 * then picks one of the two requests. requestJsonObject tells the replies apart by request index
 * and, on success, opens StoreSendMemberCardSuccess with the phone number and a member flag, then
 * finishes. The toolbar menu item builds a QR-code dialog with WeChat share actions from the
 * stored H5 URL and user id.
 */
package com.veltavel.microPos.Activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.microPos.Entity.StoreEntity.StoreRegisterMemberEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.ErrorCode;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ImageLoaderUtil;
import com.veltavel.microPos.Utils.JsonUtils;
import com.veltavel.microPos.Utils.LogUtils;
import com.veltavel.microPos.Utils.ShareInitUtil;
import com.veltavel.microPos.Utils.UserSharedpreferences;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;
import com.veltavel.microPos.Widget.TwoDimensionCodeDialog;

/**
 * 店铺端：发卡升级会员
 */


public class StoreSendVipActivity extends  BaseActivity implements View.OnClickListener ,TextWatcher,JsonStringCtorl{

    private EditText et_send_phone;
    private Button bt_send_save_btn;
    private ImageView img_send_head;
    private TextView tv_send_storeName,tv_send_error_view;
    /**
     * Read from the extras with default 0 and passed on to the success screen only on the
     * order-registration path.
     */
    private int giveIntegral; //赠送积分
    /**
     * A null or empty value selects the plain card-issue request in onClick; otherwise the
     * order-registration request is sent.
     */
    private String orderId; //订单号
    /**
     * Captured at click time and read again when the reply arrives, so the success screen gets the
     * number that was submitted, not whatever the field holds later.
     */
    private String phone_number; //手机号
    private TwoDimensionCodeDialog  twoDimensionCodeDialog; //二维码
    /**
     * 发放会员网络请求
     */
    private HttpRequestAsyncTask sendrequestasytack;
    /**
     * 商家手机注册会员
     */
    private HttpRequestAsyncTask risterrequestasytask;

    /**
     * Request indices; requestJsonObject switches on these same values to tell the two replies
     * apart.
     */
    private final int SEND_CARD_INDEX = 1;
    private final int RISTER_MEBER_CAR = 2;
    /**
     * Values stored under "isnot" for the success screen: 0 for a card issue or isMember 0, and 1
     * for isMember 1.
     */
    private final int IS_NOT_VIP_TAG_ONE = 0;
    private final int IS_NOT_VIP_TAG_TWO = 1;

    @Override
    protected void setView() {
        setContentView(R.layout.store_send_vip_card_activity);
    }

    @Override
    protected void initView() {
        initToolbars();
         et_send_phone =  (EditText) findViewById(R.id.et_send_phone);
        et_send_phone.addTextChangedListener(this) ;
         img_send_head =  (ImageView) findViewById(R.id.img_send_head);
         tv_send_storeName =  (TextView) findViewById(R.id.tv_send_storeName);
         tv_send_error_view =  (TextView) findViewById(R.id.tv_send_error_view);
        bt_send_save_btn =  (Button) findViewById(R.id.bt_send_save_btn);
        bt_send_save_btn.setOnClickListener(this);
        // The button starts grey and disabled until onTextChanged sees exactly 11 characters.
        bt_send_save_btn.setBackgroundResource(R.drawable.gray_corners_bg);
        bt_send_save_btn.setTextColor(ValuesUtil.getColorResources(context, R.color.bg_color_white));
        bt_send_save_btn.setEnabled(false);
    }

    @Override
    protected void initData() {
       Bundle bundle  = getIntent().getExtras();
        if(bundle!=null) {
            // A missing key gives "", which onClick treats the same as null.
            orderId = bundle.getString("orderId","");
            giveIntegral = bundle.getInt("giveIntegral",0);
        }
    }

    @Override
    protected void formatContent() {
        String  store_logo= UserSharedpreferences.getUserStoreLogo(this);
        ImageLoaderUtil.disPlayImage(store_logo,img_send_head);
        tv_send_storeName.setText(UserSharedpreferences.getUserStoreName(this));
    }
    /**
     * 初始化 头部
     */
    private void initToolbars(){
        Toolbar toolbar =  initToolBar();
        setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.store_vip_sendcard));
        setMenuOneVisible(toolbar.getMenu(), R.id.action_notification, R.mipmap.store_sendcard); //设置按钮图标
        // Builds the same string that getUrl returns, creates the QR dialog with it and attaches
        // both share listeners; the handler returns false, so the event is not reported as
        // consumed.
        toolbar.getMenu().findItem(R.id.action_notification).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener()
        {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.action_notification){
                    String codeUrl = UserSharedpreferences.getUserCustomerH5PicUrl(context)
                            + "&userId=" + UserSharedpreferences.getUserUserId(context);
                    LogUtils.d("codeUrl",codeUrl);
                    twoDimensionCodeDialog = new TwoDimensionCodeDialog(context,codeUrl);
                    twoDimensionCodeDialog.setOnWechat(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            String store_logo= UserSharedpreferences.getUserStoreLogo(context);
                            // The two share calls pass getUrl() and "" in different argument
                            // positions; keep each order as it stands.
                            ShareInitUtil.onWechatClick(StoreSendVipActivity.this,"",getUrl(),getUrl(),store_logo);

                        }

                    });
                    twoDimensionCodeDialog.setOnFriend(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String store_logo= UserSharedpreferences.getUserStoreLogo(context);

                            ShareInitUtil.onFriendClick(StoreSendVipActivity.this,getUrl(),"",getUrl(),store_logo);
                        }
                    });
                }
                return false;
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
          case R.id.bt_send_save_btn : //确定按钮
              // The text is trimmed before the check. For example, ten digits plus a trailing
              // space enable the button, but trim down to 10 characters and so show the toast
              // instead of sending.
              phone_number = et_send_phone.getText().toString().trim();
              if(phone_number.equals("")||phone_number.length()<11){
                  WinToast.toast(context,ValuesUtil.getStringResources(context, R.string.store_vip_phone));
              }else {
                  // Only a non-empty orderId from the extras turns the submission into an
                  // order-based registration.
                  if(orderId == null||orderId.equals("")){
                      getCustomerStoreSendCard(phone_number);
                  }else {
                      getCustomerStoreRegisterCustomer(phone_number, orderId);
                  }

              }
          break;

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the editor's current text rather than s. Only a length of exactly 11 enables the
        // button; any other length disables it and clears the previous error.
        String str = et_send_phone.getText().toString();
        if (str.length()==11) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Toggles the soft keyboard's visibility once the eleventh character is typed.
            if(imm.isActive()){
                imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,InputMethodManager.HIDE_NOT_ALWAYS );
            }
            bt_send_save_btn.setEnabled(true);

            // Only the background changes on enable; the text colour stays the white set in
            // initView.
            bt_send_save_btn.setBackgroundResource(R.drawable.buttom_blue_selector);
        }else {
            bt_send_save_btn.setEnabled(false);
            bt_send_save_btn.setBackgroundResource(R.drawable.gray_corners_bg);
            bt_send_save_btn.setTextColor(ValuesUtil.getColorResources(context, R.color.bg_color_white));
            tv_send_error_view.setText("");
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 店铺端：店员手动发放会员卡
     *
     */
    public void getCustomerStoreSendCard(String phone){

        // The task is kept so onDestroy can cancel it; its reply is routed by SEND_CARD_INDEX.
        sendrequestasytack = HttpRequestAsyncTask.getCustomerStoreSendCard(this,SEND_CARD_INDEX,phone);
    }
    /**
     * 商家手机注册会员
     * @param phone  手机号
     * @param orderId 订单号
     */
    public  void getCustomerStoreRegisterCustomer(String phone,String orderId){
        // The arguments go in as orderId then phone; the reply is routed by RISTER_MEBER_CAR.
        risterrequestasytask = HttpRequestAsyncTask.getCustomerStoreRegisterCustomer(this,RISTER_MEBER_CAR,orderId,phone);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any request still held, so a reply is not handled after the activity is gone.
        if(sendrequestasytack!=null) {
            sendrequestasytack.cancel(true);
        }
        if(risterrequestasytask!=null){
            risterrequestasytask.cancel(true);
        }

    }

    @Override
    public void requestJsonObject(String result, int index) {
        switch (index) {
            case SEND_CARD_INDEX: //店铺端：店员手动发放会员卡
                // A missing "result" counts as 0, and only ErrorCode.SUCCESS leads to the success
                // screen; any other code shows the server message inline and keeps the form open.
                int errCode = JsonUtils.jsonInt(result,"result",0);
                String errMsg = JsonUtils.jsonString(result,"message");
                if(errCode== ErrorCode.SUCCESS){
                    Bundle bundle = new Bundle();
                    bundle.putString("vip_name",phone_number);
                    bundle.putInt("isnot",IS_NOT_VIP_TAG_ONE);
                    openActivity(StoreSendMemberCardSuccess.class,bundle);
                    finish();
                }else {
                    tv_send_error_view.setText(errMsg);
                }
                break;

            case RISTER_MEBER_CAR: //商家订单注册会员
                // If parsing yields null or has no data, nothing happens and the clerk stays on
                // the form.
                StoreRegisterMemberEntity storeRegisterMemberEntity = gson.fromJson(result,StoreRegisterMemberEntity.class);
                if(storeRegisterMemberEntity!=null&&storeRegisterMemberEntity.data!=null){
                     int isMember = storeRegisterMemberEntity.data.isMember;
                    Bundle bundle = new Bundle();
                    bundle.putString("vip_name",phone_number);
                    bundle.putInt("giveIntegral",giveIntegral);
                    // isMember 0 maps to tag 0 and 1 maps to tag 1; any other value leaves "isnot"
                    // out of the bundle.
                    if(isMember==0){
                        bundle.putInt("isnot",IS_NOT_VIP_TAG_ONE);

                    }else if(isMember == 1){
                        bundle.putInt("isnot",IS_NOT_VIP_TAG_TWO);

                    }
                    openActivity(StoreSendMemberCardSuccess.class,bundle);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void Error(String error, int index) {
        // Errors from both requests land in the same inline text view.
        tv_send_error_view.setText(error);
    }

    /**
     *
     * 获取二维码需要的url
     */
    public String getUrl(){

        // Produces the same URL that the toolbar menu handler builds for the QR dialog.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append(UserSharedpreferences.getUserCustomerH5PicUrl(context));
        stringBuffer.append("&userId=");
        stringBuffer.append(UserSharedpreferences.getUserUserId(context));

        return stringBuffer.toString();
    }

}
