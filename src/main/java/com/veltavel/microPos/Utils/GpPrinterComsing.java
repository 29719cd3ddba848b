package com.veltavel.microPos.Utils;

import android.content.Context;
import android.os.RemoteException;
import android.util.Base64;

import com.veltavel.microPos.Activity.MicroApplication;
import com.veltavel.microPos.Entity.MallEntity.OrderDetailsEntity;
import com.veltavel.microPos.GpService;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Builds the receipts as ESC/POS text (Chinese in GBK, as the printers expect) and prints them
 * through the printer service on the printer chosen on the Bluetooth screen (preference
 * "mPrinterId"), as many copies as "NUMBER_COPIES" says (1 when empty). A missing service or a
 * closed port gives a toast.
 */
public class GpPrinterComsing {
    private static final String LINE = "--------------------------------";
    private static final String NOT_CONNECTED = "打印机未连接";
    private Context context;
    /**
     * Every text and command call appends here, and print sends everything written so far.
     */
    private ByteArrayOutputStream receipt = new ByteArrayOutputStream();

    public GpPrinterComsing(Context context) {
        this.context = context;
    }

    /** 测试打印: the service prints its own test page. */
    public void setPrintTest() {
        GpService service = MicroApplication.getGpService();
        try {
            // Any return code other than 0 is shown as "not connected".
            if (service == null || service.printeTestPage(getPrinterId()) != 0) {
                WinToast.toast(context, NOT_CONNECTED);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** 收银小票. discount is a ready-made line, or "" when there was no discount. */
    public void setCashDetailPrint(String title, String storeName, String userName, String payType, String datatime,
                                   String orderNo, String mobile, String orderPrice, String discount, String actualPrice,
                                   String giveIntegral) {
        // ESC @ resets the printer so that settings left by an earlier job do not carry over. ESC
        // a 1 centres the text, and GS ! 0x11 doubles its width and height.
        command(0x1B, 0x40);
        command(0x1B, 0x61, 0x01);
        command(0x1D, 0x21, 0x11);
        text(title + "\n");
        // GS ! 0 goes back to normal size, and ESC a 0 later goes back to left alignment.
        command(0x1D, 0x21, 0x00);
        text(storeName + "\n");
        command(0x1B, 0x61, 0x00);
        text(LINE + "\n");
        line("收银员：", userName);
        line("支付方式：", payType);
        line("时间：", datatime);
        line("取单号：", orderNo);
        line("会员手机：", mobile);
        text(LINE + "\n");
        line("消费金额：￥", orderPrice);
        // discount already carries its own label. When it is empty, line leaves it out.
        line("", discount);
        line("实付金额：￥", actualPrice);
        line("赠送积分：", giveIntegral);
        text(LINE + "\n");
        command(0x1B, 0x61, 0x01);
        text("谢谢惠顾\n");
        // ESC d 4 feeds four lines after the last text.
        command(0x1B, 0x64, 0x04);
        print();
    }

    /** 线上订单小票. itemLines holds the item lines the order screen built. */
    public void setOnlinePrint(OrderDetailsEntity.OrderItem orderItem, String itemLines) {
        float ticket = orderItem.exchangeTiket / 100;
        // Amounts arrive in hundredths. For example, 250 becomes 2.5.
        float credits = (float) orderItem.exchangeCredits / 100;
        command(0x1B, 0x40);
        command(0x1B, 0x61, 0x01);
        command(0x1D, 0x21, 0x11);
        text(UserSharedpreferences.getUserStoreName(context) + "\n");
        command(0x1D, 0x21, 0x00);
        text("线上订单\n");
        command(0x1B, 0x61, 0x00);
        text(LINE + "\n");
        line("订单号：", orderItem.orderNumber);
        line("下单时间：", orderItem.orderTime);
        line("支付时间：", orderItem.payTime);
        text(LINE + "\n");
        line("", itemLines);
        text(LINE + "\n");
        line("运费：￥", ValuesUtil.formatMoneyStr((float) orderItem.freightPaid / 100));
        // A zero coupon or points deduction gets no line on the receipt.
        if (ticket != 0) {
            line("优惠券：-￥", ValuesUtil.formatMoneyStr(ticket));
        }
        if (credits != 0) {
            line("积分抵扣：-￥", ValuesUtil.formatMoneyStr(credits));
        }
        // The same total as the order screen: freight is neither added nor subtracted.
        line("合计：￥", ValuesUtil.formatMoneyStr((float) orderItem.totalFee / 100 - ticket - credits));
        text(LINE + "\n");
        line("收货人：", orderItem.buyerName);
        line("电话：", orderItem.buyerPhone);
        line("地址：", orderItem.address);
        line("备注：", orderItem.develiverMark);
        command(0x1B, 0x64, 0x04);
        print();
    }

    /** A labelled line; empty or missing values are left out. */
    private void line(String label, String value) {
        // For a blank value the label is dropped too.
        if (value == null || value.trim().equals("")) {
            return;
        }
        // Values that already end in a newline, such as itemLines, do not get an extra blank line.
        text(label + value + (value.endsWith("\n") ? "" : "\n"));
    }

    private void text(String text) {
        // Characters that GBK cannot encode are replaced by the charset's replacement byte.
        byte[] bytes = text.getBytes(Charset.forName("GBK"));
        receipt.write(bytes, 0, bytes.length);
    }

    private void command(int... bytes) {
        for (int b : bytes) {
            // Only the low 8 bits of each value are written.
            receipt.write(b);
        }
    }

    private void print() {
        GpService service = MicroApplication.getGpService();
        if (service == null) {
            WinToast.toast(context, NOT_CONNECTED);
            return;
        }
        // The service takes the ESC/POS bytes as Base64. NO_WRAP keeps the string free of line
        // breaks.
        String base64 = Base64.encodeToString(receipt.toByteArray(), Base64.NO_WRAP);
        int printerId = getPrinterId();
        try {
            // Each copy is sent separately, and the first failure drops the copies that remain.
            for (int i = 0; i < getCopies(); i++) {
                if (service.sendEscCommand(printerId, base64) != 0) {
                    WinToast.toast(context, NOT_CONNECTED);
                    return;
                }
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /** BlueToothActivity saves the id as a string; 0 (its default) until a printer was chosen. */
    private int getPrinterId() {
        String id = SharepreferecesUtils.getSharedPreferences(context, "mPrinterId");
        return id.equals("") ? 0 : Integer.parseInt(id);
    }

    /** The copy count typed on the Bluetooth screen; empty or not a positive number means 1. */
    private int getCopies() {
        try {
            // For example, "3" gives 3, while "0", "-2" and "abc" all give 1.
            return Math.max(1, Integer.parseInt(SharepreferecesUtils.getSharedPreferences(context, "NUMBER_COPIES")));
        } catch (NumberFormatException e) {
            return 1;
        }
    }
}
