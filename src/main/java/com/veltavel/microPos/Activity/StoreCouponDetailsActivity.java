/*
 * Loads one store coupon from the server and shows its fields in the form. initData reads the
 * "couponId" extra. formatContent then shows the progress dialog and calls getCouponsDetail, so it
 * relies on initData having run first. The answer arrives in one of two callbacks, and both close
 * the dialog. requestJsonObject parses the JSON with gson and fills the views only when the
 * response code equals ErrorCode.SUCCESS. Error shows the message as a toast.
 */
package com.veltavel.microPos.Activity;

import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavel.microPos.Entity.StoreEntity.CouponsDetailEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.ErrorCode;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.LogUtils;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;

public class StoreCouponDetailsActivity extends BaseActivity implements JsonStringCtorl {


    /**
     * Request index handed to getStoreCouponDetail and passed back to the callbacks;
     * requestJsonObject does not branch on it, so any answer delivered to this activity is treated
     * as a coupon detail.
     */
    private static final int COUPON_DETAIL=1;
    private EditText editCouponsName;
    private TextView tv_store_coupon_detail_type,tv_store_coupon_detail_sheet,tv_store_coupon_detail_money
            ,tv_send_discount_details_intgral,tvTypeText,tv_store_coupon_detail_use;
    private EditText editCouponsStartTime,editCouponsOverTime,editCouponsPs,editCouponsApi,editCouponsCondition;
    private String mCouponsMoney,mCouponsDate;
    private long couponsId;
    private String couponsUrl;


    private final int OPER_DELETE=5;
    private final int OPERATE_TYPE_EDIT=1;
    private final int OPERATE_TYPE_DETAIL=2;
    private final int OPERATE_TYPE_CREATE=3;

    private String couponId;
    @Override
    protected void setView() {
        setContentView(R.layout.store_coupon_details_activity);

    }

    @Override
    protected void initView() {
        initCouponDetailToolBar();
        RelativeLayout layout  = (RelativeLayout) findViewById(R.id.send_discunt_details);

        editCouponsName = (EditText) findViewById(R.id.edit_send_discount_coupons_name);
        tv_store_coupon_detail_type = (TextView) findViewById(R.id.tv_store_coupon_detail_type);

        tv_store_coupon_detail_sheet = (TextView) findViewById(R.id.tv_store_coupon_detail_sheet);
        tv_store_coupon_detail_money = (TextView) findViewById(R.id.tv_store_coupon_detail_money);

        tv_send_discount_details_intgral = (TextView) findViewById(R.id.tv_send_discount_details_intgral);
        tv_store_coupon_detail_use = (TextView) findViewById(R.id.tv_store_coupon_detail_use);

        editCouponsApi = (EditText) findViewById(R.id.edit_send_discount_coupons_api);

        editCouponsStartTime = (EditText) findViewById(R.id.edit_send_discount_coupons_start_time);
        editCouponsOverTime = (EditText) findViewById(R.id.edit_send_discount_coupons_end_time);
        editCouponsPs = (EditText) findViewById(R.id.edit_send_discount_coupons_ps);
        tvTypeText = (TextView) findViewById(R.id.tv_send_discount_details_type_text);
        couponsId = getIntent().getLongExtra("couponsId", 0);
        couponsUrl = getIntent().getStringExtra("url");

    }

    @Override
    protected void initData() {

        // This extra is the id that getCouponsDetail sends. It is read as a String, while
        // couponsId in initView is read as a long under a different key.
        couponId = getIntent().getStringExtra("couponId");
    }

    @Override
    protected void formatContent() {
        getCouponsDetail();

    }
    /**
     * Shows the dialog before the request starts. Both requestJsonObject and Error dismiss it, so
     * every request must end in exactly one of those callbacks or the dialog stays up.
     */
    private void getCouponsDetail() {
        baseDialog.show();
        HttpRequestAsyncTask.getStoreCouponDetail(this,COUPON_DETAIL,couponId);
    }

    private void initCouponDetailToolBar() {

        Toolbar toolbar = initToolBar();
        setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.store_coupon_detail));
        setMenuOneVisible(toolbar.getMenu(),R.id.action_notification,R.mipmap.bg_white);

    }

    @Override
    public void requestJsonObject(String result,int index) {
        baseDialog.dismiss();
        LogUtils.e("优惠券详情"+result);
       // A null parse result, or a code other than ErrorCode.SUCCESS, skips every setText below.
       // The form then keeps whatever the layout or an earlier load put there.
       CouponsDetailEntity couponsDetailEntity = gson.fromJson(result, CouponsDetailEntity.class);
        if (couponsDetailEntity!=null&&couponsDetailEntity.code==ErrorCode.SUCCESS){
            CouponsDetailEntity.DataEntity data = couponsDetailEntity.data;
            editCouponsName.setText(data.name);
            // Types 1 and 2 show uniformPrice with a currency suffix, such as 20 becoming "20元",
            // under the same face-value label. Type 3 shows a discount instead. Any other value
            // leaves the type, amount and label views unchanged.
            switch(data.type){
                case 1:
                    tv_store_coupon_detail_type.setText("优惠券");
                    tv_store_coupon_detail_money.setText(data.uniformPrice+"元");
                    tvTypeText.setText("面额");

                break;
                case 2:
                    tv_store_coupon_detail_type.setText("抵用卷");
                    tvTypeText.setText("面额");
                    tv_store_coupon_detail_money.setText(data.uniformPrice+"元");
                    break;
                case 3:
                    tv_store_coupon_detail_type.setText("折扣卷");
                    tvTypeText.setText("折扣");
                    // For a discount coupon the amount view shows percentage with a percent sign,
                    // so a percentage of 85 displays as "85%".
                    tv_store_coupon_detail_money.setText(data.percentage+"%");

                break;
            }
            tv_store_coupon_detail_sheet.setText(data.count);
            tv_send_discount_details_intgral.setText(getFormatData(R.string.store_coupon_detail_cent,data.integral));
            editCouponsStartTime.setText(data.startTime);
            editCouponsOverTime.setText(data.endTime);
            // Maps useType 0, 1 and 2 to three channel labels, with 0 covering both online and
            // offline. Any other value leaves the view untouched.
            switch(data.useType){
                case 0:
                    tv_store_coupon_detail_use.setText("线上/线下");
                    break;
                case 1:
                    tv_store_coupon_detail_use.setText("线上");
                    break;
                case 2:
                    tv_store_coupon_detail_use.setText("线下");
                    break;
            }
            editCouponsApi.setText(data.description);
            editCouponsPs.setText(data.remark);
                    
        }

    }

    @Override
    public void Error(String error,int index) {
        // Dismisses the dialog opened in getCouponsDetail and shows the error text as given. The
        // form is not cleared.
        baseDialog.dismiss();
        WinToast.toast(this,error);
    }
}
