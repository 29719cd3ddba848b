/*
 * Shows the installed version name and lets the user check for a newer build. A tap on the update
 * row sends a version request tagged with index 1. The reply returns through requestJsonObject,
 * which parses it into an update entity and opens a download dialog only when the server's
 * versionCode is higher than the installed one. Request errors arrive through Error and appear as
 * a toast. initData writes to the text view that initView looks up, so initView must run first.
 */
package com.veltavel.microPos.Activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.veltavel.microPos.Entity.StoreEntity.DownLoadUpdateEntity;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Network.HttpRequestAsyncTask;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;
import com.veltavel.microPos.Widget.DownLoadFileDialog;

public class OtherActivity extends BaseActivity implements View.OnClickListener, JsonStringCtorl
{
	private LinearLayout ll_other_check_update;
	private TextView tv_other_update_version;
	private HttpRequestAsyncTask updateHttpRequestTask;
	/**
	 * Tag sent with the update request and matched in requestJsonObject's switch, so that reply
	 * can be told apart from any other request's reply.
	 */
	private final int UPDATEREQUEST_INDEX =1;

	@Override
	protected void setView() {
		setContentView(R.layout.other_layout);
	}

	@Override
	protected void initView() {
		initToolbars();
		ll_other_check_update=(LinearLayout) findViewById(R.id.ll_other_check_update);
        tv_other_update_version=(TextView) findViewById(R.id.tv_other_update_version);
		ll_other_check_update.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		// The version label string is followed directly by the installed versionName.
		tv_other_update_version.setText(getString(R.string.other_version)+getVersion());
	}

	private void initToolbars() {
		Toolbar toolbar = initToolBar();
		setToolBarTitle(toolbar, ValuesUtil.getStringResources(context, R.string.other));
	}

	@Override
	protected void formatContent() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
			case R.id.ll_other_check_update:
			checkUpdate();
			break;
			
			default:
			break;
		}
	}

	private void checkUpdate()
	{
		// The reply is delivered later to this activity through its JsonStringCtorl callbacks, not
		// returned here.
		updateHttpRequestTask = HttpRequestAsyncTask.getUpdateVersionMic(this, UPDATEREQUEST_INDEX);
	}
	
	public String getVersion() {
		PackageManager manager = getPackageManager();
		PackageInfo info = null;
		try {
			// Flags 0 requests only the basic package info of this app.
			info = manager.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return info.versionName;
	}
	
	@Override
	public void requestJsonObject(String result, int index) {
		switch (index) {
		case UPDATEREQUEST_INDEX:
			PackageManager manager = getPackageManager();
			try {
				// Gson can return null here for empty input, which the null check below covers. A
				// reply it cannot read throws into the catch below, so it is ignored.
				DownLoadUpdateEntity downLoadUpdateEntity = gson.fromJson(result, DownLoadUpdateEntity.class);
				PackageInfo packageInfo = manager.getPackageInfo(getPackageName(), 0);
				// Offer the download only when the server has a newer version
				if (packageInfo != null && null != downLoadUpdateEntity) {
					// With an installed versionCode of 5, a server value of 6 opens the dialog,
					// while 5 or lower does nothing.
					if (packageInfo.versionCode < downLoadUpdateEntity.versionCode) {
						DownLoadFileDialog downLoadFileDialog = new DownLoadFileDialog();
						downLoadFileDialog.showDialog(OtherActivity.this, downLoadUpdateEntity);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			break;
		default:
			break;
		}
	}

	@Override
	public void Error(String error, int index) {
		// The message is shown as received, whatever the request index.
		WinToast.toast(context, error);
	}

}
