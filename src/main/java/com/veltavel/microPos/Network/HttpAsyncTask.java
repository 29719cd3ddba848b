/*
 * Runs one HTTP request off the main thread and reports the outcome to a JsonStringCtorl listener
 * on the main thread, tagged with the caller's index. doInBackground picks GET or POST from
 * requestType, builds the URL from the method name, delegates to HttpConnection or UploadUtil, and
 * turns failures into fixed marker strings. onPostExecute maps those markers to Error callbacks
 * and, for a real body, reads its "code" field to choose between requestJsonObject and Error. The
 * flags set by setJsonType and setUload are read in doInBackground, so they must be set before
 * execute.
 */
package com.veltavel.microPos.Network;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;

import com.veltavel.microPos.Activity.MicroApplication;
import com.veltavel.microPos.Interface.JsonStringCtorl;
import com.veltavel.microPos.Utils.JsonUtils;
import com.veltavel.microPos.Utils.LogUtils;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * HTTP连接的逻辑处理
 * @params requestType 请求方式 ： 1-GET  2-POST
 */
public class HttpAsyncTask extends AsyncTask<String, Void, String> {

	private JsonStringCtorl jsctrol;
	/**
	 * Passed back unchanged in every callback, so one listener can tell several concurrent
	 * requests apart.
	 */
	private int index; // 请求标识
	private HashMap<String, String> requestBoydHashMap;
	private HashMap<String, String> requestHeaderHashMap;
	private String requestMethod;
	/**
	 * Any value other than GET or POST skips both branches, leaves the result empty and ends in
	 * the network-error callback.
	 */
	private int requestType; // 1---get，2 post
	private Bitmap file; // 上传的bitmap
	private boolean isJson = false; // 是否是json提交类型
	public static final int GET = 1;
	public static final int POST = 2;
	public boolean isUpload = false; 

	public HttpAsyncTask(JsonStringCtorl jsctrol, int index, String method, HashMap<String, String> boydHashMap, HashMap<String, String> headHashMap, int type) {
		this.jsctrol = jsctrol;
		this.index = index;
		this.requestMethod = method;
		this.requestBoydHashMap = boydHashMap;
		this.requestHeaderHashMap = headHashMap;
		this.requestType = type;

	}

	/**
	 * Leaves both request maps null; the upload branch of doInBackground reads only file and the
	 * method name.
	 */
	public HttpAsyncTask(JsonStringCtorl jsctrol, int index, String method, Bitmap file, int type) {
		this.jsctrol = jsctrol;
		this.index = index;
		this.requestMethod = method;
		this.file = file;
		this.requestType = type;

	}

	/** 如果是json字符串提交，调用这个方法设置标识 */
	public void setJsonType(boolean isJsonType) {
		this.isJson = isJsonType;
	}

	/** 如果是上传文件，调用这个方法设置标识 */
	public void setUload(boolean isUpload) {
		this.isUpload = isUpload;
	}

	@Override
	protected String doInBackground(String... params) {
		String result = "";
		// With no connection no request is attempted; onPostExecute turns this marker into an
		// error callback.
		if (!checkNetWork()) {
            // 检查网络连接
			result = "Network error";
		} 
		else {
			if (requestType == GET) {
                // get请求
                if (isCancelled()) {
					result = "";
				}
				else {
					try {
						// Without body parameters the plain path URL is used; with them
						// getUrlStringDO adds ".do?" and HttpConnection appends the pairs, e.g.
						// "login" with {a=1} becomes the base path plus "login.do?a=1".
						if (requestBoydHashMap == null) {
							String url = "";
							// The version check bypasses the POS base path and requests a fixed
							// absolute URL.
							if (requestMethod.equals("public_version")) { // 针对检查版本的
								url = "https://www.vendor.example/app/client/client_version.json";
								
							}else {
								url = getUrlString(requestMethod);							
								
							}
							result = HttpConnection.getConnection(url, requestHeaderHashMap,null);
						} 
						else {
							String url = getUrlStringDO(requestMethod);
							result = HttpConnection.getConnection(url, requestHeaderHashMap, requestBoydHashMap);
						}
					} 
					catch (Exception e) {
						// Exceptions are not propagated; they become marker strings so
						// onPostExecute can report them.
						result = getException(e);
					}
				}
			} 
			else if (requestType == POST) {
				if (isUpload) {
					// Uploads post the bitmap through UploadUtil; the body and header maps and
					// isJson are not used on this path.
					String url = getUrlString(requestMethod);
					result = UploadUtil.uploadFile(file, url);
				}
				else {
					String url = getUrlString(requestMethod);
					LogUtils.d("HttpAsyncTask", "==url==" + url);
					if (isCancelled()) {
						result = "";
					}
					else {
						try {
							result = HttpConnection.postConnection(url, requestBoydHashMap, requestHeaderHashMap, isJson);
						} 
						catch (Exception e) {
							result = getException(e);
						}
					}
				}
			}
		}
		return result;
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		// A cancelled task reports nothing, and a null result is dropped without any callback.
		if (!isCancelled()) {
			if (result == null) {
				
			} 
			else {
				LogUtils.e(result);
				// Marker strings from doInBackground and HttpConnection are checked before any
				// JSON parsing, since they are not JSON.
				if (result.equals("") || result.equals("Network error")) {
					jsctrol.Error("网络异常", index);
				} 
				else if (result.equals("Connect_server_error")) {
					jsctrol.Error("连接服务器异常", index);
				} 
				else if (result.equals("Connection_timeout")) {
					jsctrol.Error("连接超时", index);
				}
				else if (result.contains(ErrorCode.error_address)) {
					jsctrol.Error("访问地址找不到", index);					
				} 
				else {
					// A code equal to ErrorCode.SUCCESS, which is also the 0 fallback passed here,
					// goes to requestJsonObject; any other code goes to Error with the "msg"
					// field.
					long errCode = JsonUtils.jsonInt(result, "code", 0);
					String errDes = JsonUtils.jsonString(result, "msg");
					if (errCode == ErrorCode.SUCCESS) {
						jsctrol.requestJsonObject(result, index);
					} 
					else {
						jsctrol.Error(errDes, index);
					}
				}
			}
		}
	}

	/**
	 * 得到URL地址
	 */
	private String getUrlString(String params) {
        String urlString = "";
        // An empty method name yields the base path followed by one more slash.
        if (!params.equals("")) {
            urlString = "https://pos.vendor.example/pos/" + params;
        } else {
            urlString = "https://pos.vendor.example/pos/" + "/";
        }
        return urlString;
    }

	/**
	 * Called only for GET with body parameters; the trailing "?" lets HttpConnection append the
	 * query string directly.
	 */
	private String getUrlStringDO(String params) {
        String urlString = "";
        if (!params.equals("")) {
            urlString = "https://pos.vendor.example/pos/" + params + ".do" + "?";
        } else {
            urlString = "https://pos.vendor.example/pos/";
        }
        return urlString;
    }

	public static String getException(Object object) {
		String result = "";
		// Both timeout types are IOException subclasses, so they must be tested before the
		// IOException branch or they would be reported as plain network errors.
		if (object instanceof ConnectTimeoutException || object instanceof SocketTimeoutException) {
			result = "Connection_timeout";// "连接服务器超时";
		} else if (object instanceof MalformedURLException) {
			result = "Network error";// "URL地址错误";
		} else if (object instanceof IOException) {
			result = "Network error";// "网络异常";
		} else {
			result = "Network error";
		}
		return result;
	}

	// 检测网络连接是否正常
	public static boolean checkNetWork() {
        boolean isConnect = false;
        // Takes the Context from the application singleton instead of a parameter, unlike
        // NetWorkUtil.checkNetWork.
        Context context = MicroApplication.getInstance();
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
        // Counts as connected only when an active network exists and reports itself connected.
        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            isConnect = true;
        } else {
            isConnect = false;
        }
        return isConnect;
    }

}
