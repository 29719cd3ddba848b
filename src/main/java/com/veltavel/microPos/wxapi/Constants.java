/*
 * Static WeChat payment settings: app id, merchant id, API key and order-pay URL; the URL is not
 * final, so it can be reassigned.
 */
package com.veltavel.microPos.wxapi;

public class Constants {
	//appId
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	//商户号
	public static final String MCH_ID = "YOUR_MCH_ID";
	
	//API密钥，在商户平台设置
	public static final String API_KEY = "YOUR_API_KEY";

	public static String baseurlWePay = "https://pay.example:9801/wx/fund/appWeiXinOrderPay.do";
}
