/*
 * Builds a bottom-anchored, full-width dialog in code with three stacked text rows: camera, album
 * and cancel. Every row uses the dialog itself as its click listener. Any tap closes the dialog
 * first. Then, if a listener has been set, the camera or album row calls its matching callback,
 * while the cancel row calls nothing.
 */
package com.veltavel.microPos.Widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 选择头像来源的对话框：拍照或者从相册选择，选中后对话框自动关闭
 */
public class PhotoDialog extends Dialog implements View.OnClickListener {

    private TextView tvCamera;  // 拍照
    private TextView tvAlbum;   // 相册
    private CallBackFromPhotoListener callBackFromPhotoListener;

    public interface CallBackFromPhotoListener {
        void camera();

        void album();
    }

    public PhotoDialog(Context context) {
        super(context);
        // This must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        tvCamera = addItem(root, "拍照");
        tvAlbum = addItem(root, "从相册选择");
        addItem(root, "取消");  // 取消只关闭对话框
        setContentView(root);

        // 从底部弹出，宽度铺满
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private TextView addItem(LinearLayout root, String text) {
        // Padding is 16dp converted to pixels. The text size of 16 is taken as sp by
        // setTextSize(float).
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTextSize(16);
        item.setTextColor(0xFF333333);
        item.setGravity(Gravity.CENTER);
        item.setPadding(padding, padding, padding, padding);
        item.setOnClickListener(this);
        root.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return item;
    }

    public void setCallBackFromPhotoListener(CallBackFromPhotoListener callBackFromPhotoListener) {
        this.callBackFromPhotoListener = callBackFromPhotoListener;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before any callback runs. Rows are matched by identity, so a tap
        // on the cancel row fails both checks and only dismisses.
        dismiss();
        if (callBackFromPhotoListener == null) {
            return;
        }
        if (v == tvCamera) {
            callBackFromPhotoListener.camera();
        } else if (v == tvAlbum) {
            callBackFromPhotoListener.album();
        }
    }
}
