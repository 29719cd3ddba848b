/*
 * Shows a dialog on construction with an input field and cancel and confirm buttons; callers
 * attach the button listeners, read the input, and close it through setOnRefundDismiss.
 */
package com.veltavel.microPos.Widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.veltavel.microPos.R;

public class CaponversionDialog {

    private Button btnCancel;       // 取消按钮
    private Button btnSure;         // 确定按钮
    protected EditText editMoneyStr;  // 输入口
    private AlertDialog dialog;
    private int textSize; // 字体大小
    /**
     * 构造函数
     * @param context
     * */
    public CaponversionDialog(Context context) {

        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        // Clearing this flag lets the EditText raise the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Set after show(), since the dialog installs its own layout when first shown and would
        // replace content set earlier.
        window.setContentView(R.layout.capture_dialog_activity);

        btnCancel      = (Button)window.findViewById(R.id.btn_conversion_cancel);
        btnSure        = (Button)window.findViewById(R.id.btn_conversion_sure);
        editMoneyStr   = (EditText)window.findViewById(R.id.edit_conversion_money);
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
    // 获取输入框的内容
    public String getDiscountNumber() {
        // Every space is stripped, so "12 .5" is returned as "12.5"; an empty field yields an
        // empty string.
        return  editMoneyStr.getText().toString().replace(" ","");
    }
}
