package com.veltavel.microPos.Widget;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ValuesUtil;

/**
 * 退款金额对话框，构造时就显示出来
 * 输入框默认填入可退款金额，输入的金额不能超过这个金额
 */
public class RefundDialog {

    private Button btnCancel;       // 取消按钮
    private Button btnSure;         // 确定按钮
    private EditText editMoneyStr;  // 退款金额输入框
    private AlertDialog dialog;
    private final float maxMoney;   // 可退款金额

    /**
     * 构造函数
     * @param context
     * @param amount 可退款金额，既是默认值也是上限
     * */
    public RefundDialog(Context context, float amount) {
        maxMoney = amount;

        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setContentView(createContentView(context));

        editMoneyStr.setText(ValuesUtil.formatMoneyStr(amount));
        editMoneyStr.setSelection(editMoneyStr.getText().length());
        editMoneyStr.setFilters(new InputFilter[]{new MaxMoneyFilter()});
    }

    /**
     * 布局：金额输入框，下面是取消、确定两个按钮
     */
    private View createContentView(Context context) {
        int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(padding, padding, padding, padding);

        editMoneyStr = new EditText(context);
        editMoneyStr.setHint("请输入退款金额");
        editMoneyStr.setTextColor(0xFF333333);
        editMoneyStr.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        root.addView(editMoneyStr, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        btnCancel = createButton(context, "取消");
        btnSure = createButton(context, "确定");
        LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        LinearLayout.LayoutParams sureParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        sureParams.leftMargin = padding;
        buttons.addView(btnCancel, cancelParams);
        buttons.addView(btnSure, sureParams);
        LinearLayout.LayoutParams buttonsParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonsParams.topMargin = padding;
        root.addView(buttons, buttonsParams);
        return root;
    }

    private static Button createButton(Context context, String text) {
        Button button = new Button(context);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        button.setBackgroundResource(R.drawable.buttom_blue_selector);
        return button;
    }

    public void setOnRefundDismiss(){
        dialog.dismiss();
    }

    // 取消事件设置
    public void setOnRefundCancel(View.OnClickListener onClickListener){
        btnCancel.setOnClickListener(onClickListener);
    }

    // 确定事件的设置
    public void setOnRefundSure(View.OnClickListener onClickListener) {
        btnSure.setOnClickListener(onClickListener);
    }

    // 获取输入的退款金额
    public String getOnRefundMoney() {
        return  editMoneyStr.getText().toString().replace(" ","");
    }

    /**
     * 拒绝会让金额超过可退款金额的输入
     */
    private class MaxMoneyFilter implements InputFilter {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                    + dest.subSequence(dend, dest.length());
            try {
                if (Float.parseFloat(result) > maxMoney) {
                    return dest.subSequence(dstart, dend);
                }
            } catch (NumberFormatException e) {
                // 空串或者只有小数点，还不是金额
            }
            return null;
        }
    }
}
