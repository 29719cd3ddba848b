/*
 * Shows a QR code built from the given string in an alert dialog as soon as it is constructed. Two
 * text views in the layout take click listeners from the caller for sharing.
 */
package com.veltavel.microPos.Widget;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.Util;

public class TwoDimensionCodeDialog {
	private  AlertDialog dialog ;
	private final TextView tv_wechat;
	private final TextView tv_moments;
	public TwoDimensionCodeDialog(Context context,String qrCode) {
		dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);
		// The dialog is shown before its window content is replaced, so the custom layout is set
		// on a window that already exists.
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.two_dimension_code_dialog);
		// This overrides the earlier false, so an outside tap and the back key both close the
		// dialog.
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);
		tv_wechat =   (TextView) window.findViewById(R.id.tv_code_wechat);
		tv_moments = (TextView) window.findViewById(R.id.tv_code_moments);
		ImageView iv_code = (ImageView) window.findViewById(R.id.iv_two_dimension_code);
		// The bitmap comes from Util.encodeQR for the given string.
		iv_code.setImageBitmap(Util.encodeQR(context,qrCode));
	}
	/**
	 * 设置分享至微信好友监听
	 * @param onClickListener
	 */
	public void setOnWechat(View.OnClickListener onClickListener){
		tv_wechat.setOnClickListener(onClickListener);
	}
	/**
	 * 设置分享至微信朋友圈监听
	 * @param onClickListener
     */
	public void setOnFriend(View.OnClickListener onClickListener){
		tv_moments.setOnClickListener(onClickListener);
	}

}
