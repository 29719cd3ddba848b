/*
 * Each scan runs as a chain of requests: lookUp sends the coupon check, and a failed or empty
 * check falls through to verifyTicket for the same code. The two fields busy and ticketCode gate
 * both new scans and the confirm button. Answers are told apart in requestJsonObject and Error by
 * the index given when each request was sent. busy stays true across the fallback, so a second
 * scan cannot start a lookup until the whole chain has answered.
 */
package com.veltavel.microPos.Activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavel.microPos.Entity.StoreEntity.StoreCheckCouponEntity;
import com.veltavel.microPos.Entity.StoreEntity.StoreDZCodeEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.JsonUtils;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;

import scanner.CodeScanner;

/**
 * 扫一扫: scans a code and looks it up, first as a coupon (coupon/check), then, when that finds
 * nothing, as an e-ticket (coupon/verifyQrCode).
 * - A coupon opens StoreConponDetailActivity with "storeCouponChangeEntity" and tag 1, where it
 *   can be written off.
 * - An e-ticket is shown here; while it is unused (status 0) the confirm button writes it off
 *   (coupon/confirmQrCode).
 * Scanning goes on while the screen is in front; a code scanned during a lookup is ignored.
 */
public class StoreCaptureActivity extends BaseActivity implements CodeScanner.OnCodeScannedListener, JsonStringCtorl,
        View.OnClickListener {
    /**
     * Request indexes: each request carries one, and the callbacks switch on it to know which step
     * of the lookup answered.
     */
    private static final int COUPON_CHECK_INDEX = 1;
    private static final int TICKET_VERIFY_INDEX = 2;
    private static final int TICKET_CONFIRM_INDEX = 3;
    /** StoreConponDetailActivity's tag for a checked coupon. */
    private static final int CHECK_COUPON_TAG = 1;

    private LinearLayout ll_capture_ticket;
    private TextView tv_capture_ticket_info;
    private Button btn_capture_ticket_confirm;
    private HttpRequestAsyncTask request;
    /** True from a scan until its lookup has answered. */
    private boolean busy;
    /**
     * The trimmed code of the latest accepted scan, kept so the e-ticket fallback can look up the
     * same code after the coupon check.
     */
    private String scannedCode;
    /** The code of the e-ticket shown, or null. */
    private String ticketCode;

    @Override
    protected void setView() {
        setContentView(R.layout.store_capture_activity);
    }

    @Override
    protected void initView() {
        Toolbar toolbar = initToolBar();
        setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.store_capture_title));
        ll_capture_ticket = (LinearLayout) findViewById(R.id.ll_capture_ticket);
        tv_capture_ticket_info = (TextView) findViewById(R.id.tv_capture_ticket_info);
        btn_capture_ticket_confirm = (Button) findViewById(R.id.btn_capture_ticket_confirm);
        btn_capture_ticket_confirm.setOnClickListener(this);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void formatContent() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        CodeScanner.startScanning(this);
    }

    @Override
    protected void onPause() {
        // Scanning stops when the screen leaves the front, for example when a coupon opens its
        // detail page, and onResume starts it again on return.
        CodeScanner.stopScanning(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A lookup still running when the screen is destroyed is cancelled.
        if (request != null) {
            request.cancel(true);
        }
    }

    @Override
    public void onCodeScanned(final String text) {
        // The decoder may answer on its own thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Trimmed so surrounding whitespace does not count; a code of only spaces becomes
                // empty and lookUp drops it.
                lookUp(text.trim());
            }
        });
    }

    private void lookUp(String code) {
        // A scan that arrives while a lookup or write-off runs is dropped rather than queued, and
        // so is an empty code.
        if (busy || code.equals("")) {
            return;
        }
        busy = true;
        scannedCode = code;
        // Any ticket already on screen is cleared and its panel hidden, so the confirm button
        // cannot act on an old code while the new one is looked up.
        ticketCode = null;
        ll_capture_ticket.setVisibility(View.GONE);
        baseDialog.show();
        request = HttpRequestAsyncTask.getCouponCheck(this, COUPON_CHECK_INDEX, code);
    }

    private void verifyTicket() {
        // busy and the progress dialog are left as lookUp set them; only the answer to this
        // request ends the lookup.
        request = HttpRequestAsyncTask.getCouponverifyQrCode(this, TICKET_VERIFY_INDEX, scannedCode);
    }

    private void showTicket(StoreDZCodeEntity.DataEntity ticket) {
        // ticketCode is only set here, once a ticket has been found, so onClick can only write off
        // the code now on screen.
        ticketCode = scannedCode;
        String status;
        // Status 0 shows 未使用 and 1 shows 已使用; any other value, such as 2 or -1, shows 已失效.
        if (ticket.status == 0) {
            status = "未使用";
        } else if (ticket.status == 1) {
            status = "已使用";
        } else {
            status = "已失效";
        }
        tv_capture_ticket_info.setText(ticket.promotionName + "\n"
                + "兑换码：" + ticket.barCode + "\n"
                + "价格：￥" + ticket.price + "\n"
                + "数量：" + ticket.quantity + "\n"
                + "有效期：" + ticket.startTimeStr + " 至 " + ticket.expireTimeStr + "\n"
                + "状态：" + status);
        // Only an unused e-ticket can be written off.
        btn_capture_ticket_confirm.setEnabled(ticket.status == 0);
        // The background follows the enabled state: blue while the ticket can be written off, grey
        // otherwise.
        btn_capture_ticket_confirm.setBackgroundResource(ticket.status == 0
                ? R.drawable.buttom_blue_selector : R.drawable.btn_gray_confirm_bg);
        ll_capture_ticket.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // The write-off needs a ticket on screen and no request running, so a double tap sends it
        // only once.
        if (v.getId() == R.id.btn_capture_ticket_confirm && ticketCode != null && !busy) {
            busy = true;
            baseDialog.show();
            request = HttpRequestAsyncTask.getCouponConfirmQrCode(this, TICKET_CONFIRM_INDEX, ticketCode);
        }
    }

    @Override
    public void requestJsonObject(String result, int index) {
        switch (index) {
            case COUPON_CHECK_INDEX:
                StoreCheckCouponEntity coupon = gson.fromJson(result, StoreCheckCouponEntity.class);
                // A reply that parses to nothing, or has no data, is not an error here: the code
                // may still be an e-ticket, so the dialog stays up.
                if (coupon == null || coupon.data == null) {
                    verifyTicket();
                    return;
                }
                // The dialog is closed and busy cleared before the detail page opens, so the next
                // scan is accepted when this screen returns.
                baseDialog.dismiss();
                busy = false;
                Bundle bundle = new Bundle();
                bundle.putSerializable("storeCouponChangeEntity", coupon.data);
                bundle.putInt("tag", CHECK_COUPON_TAG);
                openActivity(StoreConponDetailActivity.class, bundle);
                break;
            case TICKET_VERIFY_INDEX:
                baseDialog.dismiss();
                busy = false;
                StoreDZCodeEntity ticket = gson.fromJson(result, StoreDZCodeEntity.class);
                if (ticket == null || ticket.data == null) {
                    WinToast.toast(context, "未找到该券码");
                } else {
                    showTicket(ticket.data);
                }
                break;
            case TICKET_CONFIRM_INDEX:
                baseDialog.dismiss();
                busy = false;
                // The server's msg is shown whether or not the write-off succeeded, and the ticket
                // is cleared either way, so the same code must be scanned again to retry.
                WinToast.toast(context, JsonUtils.jsonString(result, "msg"));
                ticketCode = null;
                ll_capture_ticket.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void Error(String error, int index) {
        // Only the coupon check falls back; an error on the e-ticket lookup or the write-off ends
        // the request and shows the error text.
        if (index == COUPON_CHECK_INDEX) {
            // Not a coupon: it may be an e-ticket.
            verifyTicket();
            return;
        }
        baseDialog.dismiss();
        busy = false;
        WinToast.toast(context, error);
    }
}
