/*
 * Reuses the parent dialog's amount field for a refund. It sets a hint and a decimal number
 * keyboard, prefills the refundable amount as formatted by ValuesUtil with the cursor at the end,
 * and adds a filter that caps the value. getOnRefundMoney returns the parent's getDiscountNumber.
 */
package com.veltavel.microPos.Widget;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;

import com.veltavel.microPos.Utils.ValuesUtil;

/**
 * 退款金额对话框，与兑换对话框同一个窗口，构造时就显示出来
 * 输入框默认填入可退款金额，输入的金额不能超过这个金额
 */
public class RefundDialog extends CaponversionDialog {

    /**
     * 构造函数
     * @param context
     * @param amount 可退款金额，既是默认值也是上限
     * */
    public RefundDialog(Context context, final float amount) {
        super(context);
        editMoneyStr.setHint("请输入退款金额");
        editMoneyStr.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        editMoneyStr.setText(ValuesUtil.formatMoneyStr(amount));
        editMoneyStr.setSelection(editMoneyStr.getText().length());
        // 拒绝会让金额超过可退款金额的输入
        editMoneyStr.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Rebuilds the text as it would be after the edit. For example, with amount 50 and
                // text "5", typing "0" gives 50 and is accepted, while typing another "0" gives
                // 500 and is refused.
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                try {
                    if (Float.parseFloat(result) > amount) {
                        // Returning the span being replaced keeps the old text unchanged.
                        return dest.subSequence(dstart, dend);
                    }
                } catch (NumberFormatException e) {
                    // 空串或者只有小数点，还不是金额
                }
                // Null accepts the edit as typed.
                return null;
            }
        }});
    }

    // 获取输入的退款金额
    public String getOnRefundMoney() {
        return getDiscountNumber();
    }
}
