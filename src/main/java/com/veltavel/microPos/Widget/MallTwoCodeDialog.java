/*
 * Shows a dialog with a QR image built from codeStr by Util.encodeQR and a title the caller can
 * set; it closes on back or an outside tap and can be shown again.
 */
package com.veltavel.microPos.Widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.Util;

public class MallTwoCodeDialog {

    private TextView tv_two_code_title;
    private AlertDialog dialog;

    /**
     * 构造函数
     *
     * @param context
     */
    public MallTwoCodeDialog(Context context, String codeStr) {

        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.mall_two_code);
        // These override the false set above, so the dialog ends up cancelable both by an outside
        // tap and by back.
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        ImageView iv_code = (ImageView) window.findViewById(R.id.qr_img);
        tv_two_code_title = (TextView) window.findViewById(R.id.tv_two_code_title);
        iv_code.setImageBitmap(Util.encodeQR(context, codeStr));

    }

    public void setDismiss() {
        dialog.dismiss();
    }

    public void setShow() {
        // Reshows the same dialog, image included, after setDismiss.
        dialog.show();
    }

    public void setTitle(String title) {
        tv_two_code_title.setText(title);
    }
}
