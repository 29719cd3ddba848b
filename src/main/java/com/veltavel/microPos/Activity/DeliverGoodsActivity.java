/*
 * Shows an order passed in through the intent and lets the seller ship it. initData fills the
 * logistics-company spinner, the order amounts, buyer details and line items from an
 * OrderDetailsEntity extra. Pressing save checks that a courier number was entered, shows the
 * progress dialog and sends the order number, chosen company, courier number and note through
 * HttpRequestAsyncTask.saveDeliverGoods. The reply, tagged DELIVER_GOODS_INDEX, sets
 * RESULT_DELIEVER_CODE as the activity result and closes the screen; errors are toasted. finish is
 * overridden so the soft keyboard is hidden whenever the screen closes.
 */
package com.veltavel.microPos.Activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.veltavel.microPos.Adapter.OrdersDetailsAdapter;
import com.veltavel.microPos.Entity.MallEntity.OrderDetailsEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.Util;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

/**
 * 发货
 */
public class DeliverGoodsActivity extends BaseActivity implements View.OnClickListener, JsonStringCtorl
{
    private Spinner delivergoods_logistics_company;
    private EditText delivergoods_courier_number;
    private TextView delivergoods_order_number,  delivergoods_Using_integral,
            delivergoods_orderPrice, delilvergoods_Freight, delivergoods_Total_amount, details_online_discount_amount;
    private EditText delivergoods_service_note;
    private TextView delivergoods_userName, delivergoods_phoneNumber, delivergoods_address, delivergoods_Customer_notes;
    private TextView tv_deliver_goods, tv_deliver_save;
    private ListView delivergoods_listview;
    private OrdersDetailsAdapter ordersDetailsAdapter;
    private OrderDetailsEntity orderDetailsEntity;
    /**
     * Tag for the ship request; requestJsonObject only acts on this index.
     */
    private static final int DELIVER_GOODS_INDEX = 116;
    /**
     * Result code handed to setResult after the ship reply, so the starting activity can see in
     * onActivityResult that the order was shipped.
     */
    public static final int RESULT_DELIEVER_CODE = 115;

    @Override
    protected void setView()
    {
        setContentView(R.layout.delivergoods_activity_main);
    }

    @Override
    protected void initView()
    {
        initToolbars();
        delivergoods_logistics_company = (Spinner) findViewById(R.id.delivergoods_logistics_company);
        delivergoods_courier_number = (EditText) findViewById(R.id.delivergoods_courier_number);
        delivergoods_order_number = (TextView) findViewById(R.id.delivergoods_order_number);
        delivergoods_userName = (TextView) findViewById(R.id.delivergoods_userName);
        delivergoods_phoneNumber = (TextView) findViewById(R.id.delivergoods_phoneNumber);
        delivergoods_address = (TextView) findViewById(R.id.delivergoods_address);
        delivergoods_Customer_notes = (TextView) findViewById(R.id.delivergoods_Customer_notes);
        delivergoods_Using_integral = (TextView) findViewById(R.id.delivergoods_Using_integral);
        delivergoods_orderPrice = (TextView) findViewById(R.id.delivergoods_orderPrice);
        delilvergoods_Freight = (TextView) findViewById(R.id.delilvergoods_Freight);
        delivergoods_Total_amount = (TextView) findViewById(R.id.delivergoods_Total_amount);
        delivergoods_service_note = (EditText) findViewById(R.id.delivergoods_service_note);
        details_online_discount_amount = (TextView) findViewById(R.id.details_online_discount_amount);
        delivergoods_listview = (ListView) findViewById(R.id.delivergoods_listview);
        // The adapter starts with no data; initData fills it once the order has been read.
        ordersDetailsAdapter = new OrdersDetailsAdapter(context, null);
        delivergoods_listview.setAdapter(ordersDetailsAdapter);
        tv_deliver_goods = (TextView) findViewById(R.id.tv_deliver_goods);
        tv_deliver_goods.setOnClickListener(this);
        tv_deliver_save = (TextView) findViewById(R.id.tv_deliver_save);
        tv_deliver_save.setOnClickListener(this);
    }

    private void initToolbars()
    {
        Toolbar toolbar = initToolBar();
        setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.deliver));
        setMenuOneVisible(toolbar.getMenu(), R.id.action_notification, R.mipmap.bg_white);
    }

    @Override
    protected void initData()
    {
        // Without extras, or without an "orderDetailsEntity" extra, every view keeps its layout
        // defaults.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            orderDetailsEntity = (OrderDetailsEntity) bundle.getSerializable("orderDetailsEntity");
            if (orderDetailsEntity != null)
            {
                OrderDetailsEntity.OrderItem orderItem = orderDetailsEntity.data;
                if (orderItem != null)
                {
                    //设置物流公司信息
                    String[] company = orderItem.logisticsCompany.split(",");
                    List<String> list_spinner = new ArrayList<String>();
                    Collections.addAll(list_spinner, company);
                    if (list_spinner.size() > 0)
                    {
                        delivergoods_logistics_company.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_text_layout, list_spinner));
                    }
                    //渲染页面UI
                    delivergoods_order_number.setText(orderItem.orderNumber);
                    //积分？
                    if (orderItem.exchangeCredits == 0)
                    {
                        findViewById(R.id.delivergoods_s_items1).setVisibility(View.GONE);
                    }
                    else
                    {
                        delivergoods_Using_integral.setText(orderItem.exchangeCredits + "");
                    }
                    //优惠券？
                    if ((orderItem.exchangeTiket / 100f) == 0)
                    {
                        findViewById(R.id.delivergoods_n_items1).setVisibility(View.GONE);
                    }
                    else
                    {
                        details_online_discount_amount.setText(" ￥" + (orderItem.exchangeTiket / 100f));
                    }
                    // Price, freight and total use the same division by 100 but pass through
                    // Util.formatMoneyStr for the text.
                    delivergoods_orderPrice.setText(" ￥" + Util.formatMoneyStr((orderItem.feeExchange / 100f)));
                    delilvergoods_Freight.setText(" ￥" + Util.formatMoneyStr((orderItem.freightPaid / 100f)));
                    delivergoods_userName.setText(orderItem.buyerName);
                    delivergoods_phoneNumber.setText(orderItem.buyerPhone);
                    delivergoods_address.setText(orderItem.address);
                    delivergoods_Customer_notes.setText(orderItem.develiverMark);
                    delivergoods_Total_amount.setText(" ￥" + Util.formatMoneyStr((orderItem.totalFee / 100f)));

                    List<OrderDetailsEntity.OrderItem.PromotionItems> list = orderItem.promotionItems;
                    // Line items are only pushed to the adapter when present; a null or empty list
                    // leaves it empty.
                    if (list != null && list.size() > 0)
                    {
                        ordersDetailsAdapter.setDataList(list);
                        ordersDetailsAdapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    protected void formatContent()
    {

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // Closes without sending anything; the overridden finish hides the keyboard on the way
            // out.
            case R.id.tv_deliver_goods://返回
                finish();
                break;
            case R.id.tv_deliver_save://发货
                ondeliverGoods();
                break;
        }
    }

    /**
     * Both inputs are trimmed, so a courier number made only of spaces counts as empty and toasts
     * instead of sending.
     */
    public void ondeliverGoods()
    {
        //获取选项
        String courier_number = delivergoods_courier_number.getText().toString().trim();
        String note = delivergoods_service_note.getText().toString().trim();
        if (StringUtils.isEmpty(courier_number))
        {
            WinToast.toast(context, getString(R.string.deliver_input_no));
        }
        else
        {
            baseDialog.show();
            // With an ArrayAdapter, getSelectedItemId equals the row position, so adding 1 gives a
            // 1-based code: the first company is sent as "1", the third as "3". orderDetailsEntity
            // must have been set by initData for this call.
            saveDeliverGoods(orderDetailsEntity.data.orderNumber, String.valueOf(delivergoods_logistics_company.getSelectedItemId() + 1), courier_number, note);
        }
    }


    private void saveDeliverGoods(String orderNumber, String express, String expressNumber, String note)
    {
        HttpRequestAsyncTask.saveDeliverGoods(this, DELIVER_GOODS_INDEX, orderNumber, express, expressNumber, note);
    }

    @Override
    public void requestJsonObject(String result, int index)
    {
        // Dismissed before the switch so the dialog closes for any index.
        baseDialog.dismiss();
        switch (index)
        {
            case DELIVER_GOODS_INDEX:
                // The body is not parsed; reaching this case is treated as a shipped order.
                WinToast.toast(context, getString(R.string.deliver_save_success));
                closeKeybord();
                // setResult has to come before finish for the caller to receive
                // RESULT_DELIEVER_CODE.
                setResult(RESULT_DELIEVER_CODE);
                finish();
                break;
        }
    }

    @Override
    public void Error(String error, int index)
    {
        baseDialog.dismiss();
        WinToast.toast(context, error);
    }

    /**
     * Every call to finish goes through here, so the keyboard is hidden before the screen closes.
     */
    @Override
    public void finish()
    {
        closeKeybord();
        super.finish();
    }

    /**
     * 隐藏键盘
     */
    public void closeKeybord()
    {
        // Uses the decor view's window token, which covers whichever field holds focus; flag 0
        // asks for no extra hide options.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
    }
}
