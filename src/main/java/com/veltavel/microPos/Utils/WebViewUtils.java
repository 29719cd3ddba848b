/*
 * Configures a BridgeWebView and wires a JavaScript bridge for payment. Requests from the page are
 * passed to MainActivity, and the payment outcome goes back to the page as a small JSON object.
 * The view is held in a static field so the static payResult can reach it. As a result the most
 * recently constructed instance wins, and payResult needs a constructor to have run first.
 * registerHandler casts the constructor's context to MainActivity.
 */
package com.veltavel.microPos.Utils;

import android.content.Context;
import android.webkit.WebSettings;

import com.veltavel.microPos.Activity.MainActivity;
import com.veltavel.microPos.Interface.BridgeHandler;
import com.veltavel.microPos.Interface.CallBackFunction;
import com.veltavel.microPos.WebView.BridgeWebView;

import org.json.JSONObject;

public class WebViewUtils {
	// 给JS 回调使用的key和Handler
	private static final String UserAgentString = "; wuxiang_app";
	private static final String RegisterHandler = "testObjcCallback";// JS支付宝调用安卓的标记
	private static final String CalHandler = "testGetPayStatus";// 安卓调用JS-支付结果标记
	private static BridgeWebView webview;
	private Context context;
	public static final String Notify_URL = "https://pay.example:9801/wx/fund/appOrderAlipayNotify.do";

	public WebViewUtils(Context context, BridgeWebView webview) {
		this.context = context;
		// Each new instance replaces the shared static view, including the one that payResult
		// uses.
		WebViewUtils.webview = webview;
	}

	public void initWebViewSetting() {
		WebSettings webSettings = webview.getSettings();
		// 是否允许使用JavaScript脚本
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		// 开启 DOM storage API 功能
		webSettings.setDomStorageEnabled(true);
		// 设置 Application Caches 缓存目录
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8);// 设置为8M
		// The cache path is the app's internal cache directory from the given context.
		String appCachePath = context.getCacheDir().getAbsolutePath();
		webSettings.setAppCachePath(appCachePath);
		// 设置Webview是否可访问本地文件系统上的文件
		webSettings.setAllowFileAccess(true);
		// 设置是否使用应用程序缓存API 默认值是 false
		webSettings.setAppCacheEnabled(true);

	}

	/**
	 * 设置userAgent
	 */
	public void setUserAgent() {
		String ua = webview.getSettings().getUserAgentString();
		// Appends the marker to the agent string the view currently has, so calling this twice
		// appends it twice.
		ua += UserAgentString;
		webview.getSettings().setUserAgentString(ua);
	}

	/**
	 * 注册
	 */
	public void registerHandler() {
		webview.registerHandler(RegisterHandler, new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				// Null or empty data from the page is ignored; otherwise the raw string goes to
				// MainActivity.setAlipay. The context must be a MainActivity or the cast throws
				// ClassCastException. The function callback is not invoked.
				if (data != null && !data.equals("")) {
					MainActivity activity = (MainActivity) context;
					activity.setAlipay(data);
				}
			}
		});

	}

	/**
	 * 支付结果回调
	 * 
	 * @param result
	 * @param message
	 */
	public static void payResult(String result, String message) {
		String msg = getPayResultJson(result, message);
		// The page's reply is discarded by the empty callback.
		webview.callHandler(CalHandler, msg, new CallBackFunction() {
			@Override
			public void onCallBack(String data) {
			}
		});
	}

	/**
	 * 获取json对象
	 * 
	 * @param result
	 * @param message
	 * @return String
	 */
	public static String getPayResultJson(String result, String message) {
		// For example, result "9000" and message "ok" give {"result":"9000","message":"ok"}.
		// JSONObject.quote escapes quotes and backslashes inside the values.
		StringBuffer sb = new StringBuffer();
		// each value is quoted and escaped as a JSON string
		sb.append("{\"");
		sb.append("result");
		sb.append("\":");
		sb.append(JSONObject.quote(result));
		sb.append(",\"");
		sb.append("message");
		sb.append("\":");
		sb.append(JSONObject.quote(message));
		sb.append("}");
		return sb.toString();
	}
}
