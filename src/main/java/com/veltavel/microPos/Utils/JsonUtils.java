/*
 * Reads one field from a JSON text and returns a fallback (null or the caller's default) instead
 * of throwing on unparseable text or a missing or mistyped key.
 */
package com.veltavel.microPos.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	
	public static String jsonString(String json, String key) { 
		String string = null;
		try {
			JSONObject dataJson = new JSONObject(json);
			String sr = dataJson.optString(key);
			// A JSON null comes back from optString as the text "null" and is returned as Java
			// null; a missing key gives an empty string.
			if(!"null".equals(sr)){
				string = sr;
			}
		} catch (Exception e) {
			
		}
		
		return string;
	}
	
	public static int jsonInt(String json, String key, int num) {
		int si = num;
		try {
			JSONObject dataJson = new JSONObject(json);
			try {
				si = dataJson.getInt(key);
			} catch (Exception e) {
				
			}
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return si;
	}
	
	public static Long jsonLong(String json, String key) { 
		Long si = null;
		try {
			JSONObject dataJson = new JSONObject(json);
			si = dataJson.getLong(key);
		} catch (Exception e) {
		}
		return si;
	}
}
