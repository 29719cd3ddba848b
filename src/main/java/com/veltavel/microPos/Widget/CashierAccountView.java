/*
 * Shows an account-list dialog as soon as it is constructed and exposes its date, cancel and
 * screen labels, search field, list and screen_root panel so the caller can wire them up.
 * Listeners are attached through the setters and the list and panel are filled through the
 * getters. The dialog can be hidden with setDismiss and brought back with setShow without
 * rebuilding its views.
 */
package com.veltavel.microPos.Widget;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.veltavel.microPos.R;

public class CashierAccountView {

	private TextView cashier_dialog_date;
	private TextView cashier_dialog_cancel;
	private TextView cashier_dialog_screen;
	public EditText cashier_dialog_search;
	public ListView lv_cashier_dialog_list;
	private RelativeLayout screen_root;
	private AlertDialog dialog;

	/**
	 * 构造函数
	 * 
	 * @param context
	 * */
	public CashierAccountView(Context context) {

		dialog = new AlertDialog.Builder(context).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		// The flag is cleared so the search field can open the soft keyboard; the layout is set
		// only after show() because the dialog installs its own content on first show.
		window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		window.setContentView(R.layout.cashier_account_dialog);

	
		cashier_dialog_date= (TextView) window.findViewById(R.id.cashier_dialog_date);
		cashier_dialog_cancel  = (TextView) window.findViewById(R.id.cashier_dialog_cancel);
		cashier_dialog_screen   = (TextView) window.findViewById(R.id.cashier_dialog_screen);
		cashier_dialog_search = (EditText) window.findViewById(R.id.cashier_dialog_search);
		lv_cashier_dialog_list = (ListView) window.findViewById(R.id.lv_cashier_dialog_list);
		screen_root = (RelativeLayout) window.findViewById(R.id.screen_root);
	}

	public void setDismiss() {
		dialog.dismiss();
	}
	public void setShow() {
		// The isShowing check keeps show() from being called on a dialog already on screen.
		if(!dialog.isShowing()){
		dialog.show();
		}
	}
	public void setSearchAddTextChangedListener(TextWatcher textWatcher) {
		// Watchers are added, not replaced, so each call stacks another one on the search field.
		cashier_dialog_search.addTextChangedListener(textWatcher);
	}


	public void setDateOnClickListener(View.OnClickListener onClickListener) {
		cashier_dialog_date.setOnClickListener(onClickListener);
	}
	public void setCancelOnClickListener(View.OnClickListener onClickListener) {
		cashier_dialog_cancel.setOnClickListener(onClickListener);
	}
	public void setScreenOnClickListener(View.OnClickListener onClickListener) {
		cashier_dialog_screen.setOnClickListener(onClickListener);
	}
	public EditText getCashierDialogSearch(){
		return  cashier_dialog_search;
	}
	public TextView getCashierDialogDate(){
		return  cashier_dialog_date;
	}
	public ListView getListView(){
		return  lv_cashier_dialog_list;
	}
	
	public RelativeLayout getScreenRoot(){
		return screen_root;
	}
	
	
	

}
