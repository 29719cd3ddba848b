/*
 * Performs blocking GET and POST requests with HttpURLConnection and returns the whole response
 * body as one string. Both request methods apply 20-second connect and read timeouts, add caller
 * headers through addHeaders, and return the marker "Connect_server_error" for any status other
 * than 200. Exceptions are rethrown so HttpAsyncTask can classify them. appendKeyValue builds the
 * key=value text used as the GET query and the form POST body.
 */
package com.veltavel.microPos.Network;

import com.veltavel.microPos.Utils.LogUtils;
import com.veltavel.microPos.Utils.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * Post 或是 Get 提交连接
 */
public class HttpConnection {
	public static final int REQUEST_TIME_OUT = 20000;// 请求连接时间
	public static final int READ_TIME_OUT = 20000;// 读取数据时间

	/**
	 * 用GET方式向Web服务器请求数据
	 * 
	 * @param paramURL
	 *            web地址
	 * @param headHashMap
	 *            请求头
	 * @param methodHashMap
	 *            参数
	 * @return 响应内容
	 */
	public static String getConnection(String paramURL, HashMap<String, String> headHashMap,
			HashMap<String, String> methodHashMap) throws Exception {
		HttpURLConnection connection = null;
		BufferedReader reader = null;
		// A null map adds nothing; a non-null map appends the pairs directly, so paramURL must
		// already end where the query starts, as getUrlStringDO's "?" does.
		String url = paramURL + appendKeyValue(methodHashMap);
		LogUtils.e("url:" + url);
		try {
			URL realURL = new URL(url);
			connection = (HttpURLConnection) realURL.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(REQUEST_TIME_OUT);
			connection.setReadTimeout(READ_TIME_OUT);
			connection =  addHeaders(connection, headHashMap);
			StringBuilder sbResult = new StringBuilder();
			// Only 200 counts as success; any other status becomes the marker that HttpAsyncTask
			// reports as a server connection error.
			if (connection != null && connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
				String lines;
				// readLine strips line terminators, so a multi-line body is joined without
				// newlines.
				while ((lines = reader.readLine()) != null) {
					sbResult.append(lines);
				}
				return sbResult.toString();
			} else {
				return "Connect_server_error";// 服务器连接异常
			}
		} catch (Exception e) {
			// thrown as it is, so that getException can tell a timeout by its type
			throw e;
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					// A failure to close the reader is rethrown wrapped, which replaces any value
					// the try block was returning.
					throw new Exception(e);
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * 用POST方式向Web服务器请求数据
	 * 
	 * @param url
	 *            web地址
	 * @param bodyHashMap
	 *            参数
	 * @param headerHasMap
	 *            HTTP KEY
	 * @return 字符串
	 */
	public static String postConnection(String url, HashMap<String, String> bodyHashMap,
			HashMap<String, String> headerHasMap, boolean isJson) throws Exception {
		PrintWriter out = null;
		BufferedReader in = null;
		HttpURLConnection conn = null;
		StringBuilder responseResult = new StringBuilder();
		String param = "";
		// In JSON mode the body map must carry the serialised JSON under the key "json"; its other
		// entries are ignored.
		if(isJson){
			param = bodyHashMap.get("json");
			LogUtils.e("param:"+param);
		}else{
			param = appendKeyValue(bodyHashMap);
		}
		
		try {
			URL realUrl = new URL(url);
			conn = (HttpURLConnection) realUrl.openConnection();
			conn.setConnectTimeout(REQUEST_TIME_OUT);
			conn.setReadTimeout(READ_TIME_OUT);
			// These defaults are set before addHeaders, so a caller header with the same name
			// replaces them.
			conn.setRequestProperty("accept", "*/*");
			conn.setRequestProperty("connection", "Keep-Alive");
			if (isJson) {
				conn.setRequestProperty("Content-type", "application/json");
			}
			conn =  addHeaders(conn, headerHasMap);
			// Output must be enabled before getOutputStream, which also opens the connection.
			conn.setDoOutput(true);
			conn.setDoInput(true);
			OutputStream os = conn.getOutputStream();
			if (os != null) {
				out = new PrintWriter(os);
			} 
			else {
				throw new Exception();
			}
			out.write(param);
			// The PrintWriter buffers, so this flush sends the body before getResponseCode waits
			// for the reply.
			out.flush();
			int responseCode = conn.getResponseCode();
			LogUtils.e("EEE", responseCode + "");
			if (responseCode == HttpURLConnection.HTTP_OK) {
				in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line;
				while ((line = in.readLine()) != null) {
					responseResult.append(line);
				}
				return responseResult.toString();
			} else {
				return "Connect_server_error";
			}
		} catch (Exception e) {
			// thrown as it is, so that getException can tell a timeout by its type
			throw e;
		} finally {
			assert conn != null;
			conn.disconnect();
			try {
				if (out != null) {
					out.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException ex) {
				ex.printStackTrace();
			}
		}
	}

	/**
	 * 使数据用key=value&key=value的形式来显示, each value URL-encoded (UTF-8)
	 * 
	 * @param methodHashMap
	 * @return 拼接后的字符串，参数为null时返回空串
	 */
	public static String appendKeyValue(HashMap<String, String> methodHashMap) {
		// Keys are written as given and only values are encoded; pair order follows HashMap
		// iteration, not insertion, e.g. {a=1, b=2} gives "a=1&b=2" or "b=2&a=1".
		String sResult = "";
		if (methodHashMap != null) {
			Set<String> set = methodHashMap.keySet();
			Iterator<String> iter = set.iterator();
			boolean ifInsertAnd = false;
			StringBuilder sb = new StringBuilder();
			while (iter.hasNext()) {
				String key = iter.next();
				String value = methodHashMap.get(key);
				if (ifInsertAnd) {
					sb.append("&");
				}
				// String.valueOf turns a null value into the text "null" instead of failing.
				sb.append(key).append("=").append(Util.string2Encode(String.valueOf(value)));
				ifInsertAnd = true;
			}
			sResult = sb.toString();
		}
		return sResult;
	}

	/**
	 * Returns the same connection object, untouched for a null map; it must run before the
	 * connection opens, since request properties cannot be set afterwards.
	 */
	public static HttpURLConnection addHeaders(HttpURLConnection conn, HashMap<String, String> headerHasMap) {
		if (headerHasMap != null) {
			Set<String> set = headerHasMap.keySet();
			Iterator<String> iter = set.iterator();
			while (iter.hasNext()) {
				String key = iter.next();
				String value = headerHasMap.get(key);
				conn.setRequestProperty(key, value);
			}
		}
		return conn;
	}
}
