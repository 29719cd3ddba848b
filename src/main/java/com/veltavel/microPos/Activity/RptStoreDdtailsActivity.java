/*
 * Shows one store's report details in a zoomable list header: contact info, sales, order, member
 * and staff counts, and the time span the figures cover. setView reads the store id, period type
 * and optional date range from the intent extras. initData shows the loading dialog and sends a
 * single request with those values and the user id. requestJsonObject or Error then dismisses the
 * dialog. On success the header views are filled and the link phone is kept, so the action image
 * can dial it through onClick.
 */
package com.veltavel.microPos.Activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavel.microPos.Entity.ReportEntity.RptStoreDetailEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ImageLoaderUtil;
import com.veltavel.microPos.Utils.LogUtils;
import com.veltavel.microPos.Utils.TimeUtils;
import com.veltavel.microPos.Utils.Util;
import com.veltavel.microPos.Utils.WinToast;
import com.veltavel.microPos.Widget.PullToZoomListView;

/**
 * 报表---门店详情页面
 */
public class RptStoreDdtailsActivity extends BaseActivity implements View.OnClickListener,
        JsonStringCtorl
{
    private ImageView img_toolbar_goback;
    private ImageView iv_store_details;
    private ImageView iv_store_details_circle;
    private TextView tv_details_name;
    private TextView tv_details_store_name;
    private TextView tv_details_phone;
    private TextView tv_details_address;
    private TextView tv_details_sell;
    private TextView tv_details_indent;
    private TextView tv_details_vip;
    private TextView tv_details_staff;
    private RelativeLayout rl_head_detail;
    private TextView tv_store_detail_time;
    /**
     * Index passed with the only request this screen makes; requestJsonObject does not check it.
     */
    private static final int REPORT_STORE_DETAIL = 1;
    private String storeId;
    /**
     * Period type sent with the request and used to pick the data-time label: 1, 2 or 3. It stays
     * 1 unless the intent carries another value.
     */
    private int type = 1;
    private String startDate;
    private String endDate;
    /**
     * Set only by a successful response, so a tap on the action image before that passes an unset
     * number to the dialer.
     */
    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        //加载门店详情的主题
        setTheme(R.style.AppTheme_storeDetail);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void setView()
    {
        setContentView(R.layout.store_details_activity);
        // A missing "type" extra falls back to 1. A missing date extra comes back as null, which
        // the empty-string checks in requestJsonObject do not treat as empty.
        type = getIntent().getIntExtra("type", 1);
        storeId = getIntent().getStringExtra("storeId");
        startDate = getIntent().getStringExtra("startDate");
        endDate = getIntent().getStringExtra("endDate");
    }

    @Override
    protected void initView()
    {
        img_toolbar_goback = (ImageView) findViewById(R.id.img_toolbar_goback);
        img_toolbar_goback.setOnClickListener(this);
        // The head layout is inflated without a parent because the list adds it as a header view
        // below. Its text views must therefore be looked up on view_headview, not on the activity.
        View view_headview = LayoutInflater.from(context).inflate(
                R.layout.store_details_head, null);
        tv_details_phone = (TextView) view_headview.findViewById(R.id.tv_details_phone);
        tv_details_address = (TextView) view_headview.findViewById(R.id.tv_details_address);
        tv_store_detail_time = (TextView) view_headview.findViewById(R.id.tv_store_detail_time);
        tv_details_sell = (TextView) view_headview.findViewById(R.id.tv_details_sell);
        tv_details_indent = (TextView) view_headview.findViewById(R.id.tv_details_indent);
        tv_details_vip = (TextView) view_headview.findViewById(R.id.tv_details_vip);
        tv_details_staff = (TextView) view_headview.findViewById(R.id.tv_details_staff);

        PullToZoomListView pullto_listview = (PullToZoomListView) findViewById(R.id.pullto_listview);
        iv_store_details_circle = (ImageView) findViewById(R.id.iv_store_details_circle);
        iv_store_details=(ImageView)findViewById(R.id.iv_store_details);
        tv_details_name = (TextView) findViewById(R.id.tv_details_name);
        tv_details_store_name = (TextView) findViewById(R.id.tv_details_store_name);
        // The logo image, the detail block and the action button are handed to the zoom list so it
        // can move them as the header stretches.
        pullto_listview.setImageHead(iv_store_details_circle);

        rl_head_detail = (RelativeLayout) findViewById(R.id.rl_head_detail);
        pullto_listview.setRlDetails(rl_head_detail);
        pullto_listview.setActionButton(iv_store_details);
        iv_store_details.setOnClickListener(this);
        // A single empty row gives the list something to scroll, so the header can be pulled and
        // zoomed.
        String[] ds = {""};
        ArrayAdapter arrayAdapter = new ArrayAdapter(context, R.layout.store_details_adapter, ds);
        pullto_listview.setAdapter(arrayAdapter);
        //通过ListView的布局填充方式加载头，这样可以避免ScrollView和ListView嵌套的问题
        pullto_listview.addHeaderView(view_headview);
        // The header image view belongs to the zoom list, so the top picture is set on it after
        // the list exists.
        pullto_listview.getHeaderView().setImageResource(R.mipmap.store_details_top);
        //设置图片的缩放方式
        pullto_listview.getHeaderView().setScaleType(ImageView.ScaleType.CENTER_CROP);
    }

    @Override
    protected void initData()
    {
        //显示加载框
        baseDialog.show();
        //发起门店详情请求
        HttpRequestAsyncTask.getReportStoreDetail(this, REPORT_STORE_DETAIL,
                MicroApplication.getUserUserId(), storeId, type, startDate, endDate);
    }

    @Override
    protected void formatContent()
    {
    }

    @Override
    public void onClick(View v)
    {
        // Only the back arrow and the action image register this activity as their listener, so
        // any other id does nothing.
        switch (v.getId())
        {
            case R.id.img_toolbar_goback:
                finish();
                break;
            case R.id.iv_store_details:
                //拨打电话；
                Util.dialPhoneNumber(this, phone);
                break;
        }
    }

    @Override
    public void requestJsonObject(String jsonObject, int index)
    {
        // Dismissed first so the dialog closes even if parsing fails below.
        baseDialog.dismiss();
        LogUtils.e("门店详情:" + jsonObject);
        // A null entity or null data leaves every view at its layout default.
        RptStoreDetailEntity rptStoreDetailEntity = gson.fromJson(jsonObject, RptStoreDetailEntity.class);
        if (rptStoreDetailEntity != null)
        {
            if (rptStoreDetailEntity.data != null)
            {
                RptStoreDetailEntity.DataEntity dataEntity = rptStoreDetailEntity.data;
                //赋值
                ImageLoaderUtil.disPlayImage(dataEntity.logoUrl, iv_store_details_circle);
                tv_details_name.setText(dataEntity.shortName);
                tv_details_store_name.setText(getFormatData(R.string.store_details_shop_manager, dataEntity.linkMan));
                tv_details_phone.setText(getFormatData(R.string.store_details_phone, dataEntity.linkPhone));
                tv_details_address.setText(getFormatData(R.string.store_details_adderss, dataEntity.linkAddress));
                tv_details_sell.setText(dataEntity.salesAmount);
                tv_details_indent.setText(dataEntity.orderNums);
                tv_details_vip.setText(dataEntity.customerNums);
                tv_details_staff.setText(dataEntity.employeeNums);
                phone=dataEntity.linkPhone;
                // Both dates must be exactly empty strings to use the preset label. For example,
                // type 2 with startDate "" and endDate "" shows "数据时间:7天". A type other than 1 to
                // 3 leaves the label untouched.
                if ("".equals(startDate) && "".equals(endDate))
                {
                    switch (type)
                    {
                        case 1:
                            tv_store_detail_time.setText("数据时间:" + TimeUtils.getOrderStatisTime());
                            break;
                        case 2:
                            tv_store_detail_time.setText("数据时间:7天");
                            break;
                        case 3:
                            tv_store_detail_time.setText("数据时间:30天");
                            break;
                    }
                } else
                {
                    // Any other pair, including one where only one date is empty, is shown as a
                    // range through the store_details_time format.
                    tv_store_detail_time.setText(getFormatData(R.string.store_details_time, startDate, endDate));
                }
            }
        }
    }

    @Override
    public void Error(String jsonObject, int index)
    {
        // The error text is logged and then shown to the user as-is in a toast.
        baseDialog.dismiss();
        LogUtils.e("门店详情:" + jsonObject);
        WinToast.toast(this, jsonObject);
    }
}
