/*
 * Opens the 商城 tab of a store boss's main screen and checks MallFragment: the store page and user
 * agent its WebView loads, a back button tied to history, pay requests that arrive over a
 * URL-scheme bridge and are answered with javascript: URLs, an orders button that clears the push
 * flag, the store QR dialog and sharing. openMallTab runs before each test; it resets
 * PaymentProvider, waits for the main screen's start-up requests and clears toasts, so later toast
 * checks see only this test's own. pageCalls imitates the page's script by handing a bridge queue
 * URL straight to the WebViewClient.
 */
package com.veltavel.microPos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TabHost;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.veltavel.microPos.Activity.MainActivity;
import com.veltavel.microPos.Activity.MallOnlineOrdersActivity;
import com.veltavel.microPos.Fragment.MallFragment;
import com.veltavel.microPos.Utils.UserSharedpreferences;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import payprovider.PaymentProvider;

/** J90–J93: the store mall page with its pay bridge, the orders button and push dot, the store QR, share. */
public class MallFragmentTest extends MallAppTest {

    /**
     * The page loaded for store 1; the QR and share checks expect this same text.
     */
    private static final String STORE_URL = "https://www.vendor.example/mall/store.html?storeId=1";
    private MainActivity main;
    private MallFragment mall;
    private WebView web;

    @Before
    public void openMallTab() {
        PaymentProvider.reset();
        main = loginAs("16111111111");
        ((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("商城");
        shadowOf(Looper.getMainLooper()).idle();
        mall = (MallFragment) main.getSupportFragmentManager().findFragmentByTag("商城");
        web = (WebView) mall.getView().findViewById(R.id.web_view);
        settle(); // the main screen's own start-up requests
        // Start-up toasts are cleared so showedToast below only matches this test's.
        ShadowToast.reset();
    }

    private View view(int id) {
        return mall.getView().findViewById(id);
    }

    /** The page sends a message over the bridge, as its script does through the hidden frame. */
    private void pageCalls(String handler, JsonObject data) {
        // Same shape as a bridge message: handler name, data as a JSON string rather than an
        // object, and a callback id.
        JsonObject message = new JsonObject();
        message.addProperty("handlerName", handler);
        message.addProperty("data", data.toString());
        message.addProperty("callbackId", "js_cb_1");
        JsonArray queue = new JsonArray();
        queue.add(message);
        // The client must claim the microbridge URL by returning true, so the WebView does not
        // load it; the queue is URI-encoded because it travels inside the URL.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "microbridge://queue/" + Uri.encode(queue.toString())));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The three fields a pay request carries; the amount is a yuan string such as 12.30.
     */
    private static JsonObject payRequest(String payType, String money, String orderNo) {
        JsonObject o = new JsonObject();
        o.addProperty("payType", payType);
        o.addProperty("orderMoney", money);
        o.addProperty("orderNo", orderNo);
        return o;
    }

    @Test
    public void loadsTheStorePageWithTheAppAgentAndShowsBackWhileThereIsHistory() {
        assertEquals(STORE_URL, shadowOf(web).getLastLoadedUrl());
        // The agent keeps the system string and appends the app's marker.
        assertTrue(web.getSettings().getUserAgentString().endsWith("; wuxiang_app"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        View back = view(R.id.tv_report_filter_cancel);
        // With no history the back button is hidden.
        assertEquals(View.GONE, back.getVisibility());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // Two history entries give the WebView something to go back to, and onPageFinished then
        // shows the button.
        shadowOf(web).pushEntryToHistory(STORE_URL);
        shadowOf(web).pushEntryToHistory(STORE_URL + "&goods=7");
        client.onPageFinished(web, STORE_URL + "&goods=7");
        assertEquals(View.VISIBLE, back.getVisibility());
        back.performClick();
        // Back calls goBack on the WebView exactly once.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        // Back at the first entry there is no history left, so the next onPageFinished hides the
        // button again.
        client.onPageFinished(web, STORE_URL);
        assertEquals(View.GONE, back.getVisibility());
    }

    @Test
    public void pagePayRequestReachesTheProviderAndItsAnswerGoesBackToThePage() {
        shadowOf(web).getWebViewClient().onPageFinished(web, STORE_URL);
        pageCalls("testObjcCallback", payRequest("alipay", "12.30", "M1001"));
        // 12.30 yuan becomes 1230 cents; the body is fixed text that no field of the request
        // carries.
        PaymentProvider.Order order = PaymentProvider.getOrders().get(0);
        assertEquals("alipay", order.provider);
        assertEquals("M1001", order.orderNo);
        assertEquals(1230, order.amountCents);
        assertEquals("示例支付", order.body);
        // The answer is loaded as a javascript: URL calling the bridge's _receive with handler
        // testGetPayStatus; with no answer queued after reset the result is cancel. The data is
        // JSON nested as a string, hence the escaped quotes.
        String js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:WebViewJavascriptBridge._receive("));
        assertTrue(js, js.contains("\"handlerName\":\"testGetPayStatus\""));
        assertTrue(js, js.contains("\\\"result\\\":\\\"cancel\\\"") && js.contains("支付取消"));

        // With a paid answer queued, the weixin request gets success; 0.53 yuan becomes 53 cents.
        PaymentProvider.answerNextPayment(PaymentProvider.WECHAT, PaymentProvider.Answer.PAID);
        pageCalls("testObjcCallback", payRequest("weixin", "0.53", "M1002"));
        order = PaymentProvider.getOrders().get(1);
        assertEquals("weixin", order.provider);
        assertEquals(53, order.amountCents);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\\\"result\\\":\\\"success\\\""));
    }

    @Test
    public void payRequestWithoutOrderNumberOrAmountIsRefused() {
        // An empty order number and an empty amount are each refused with the same toast, and
        // neither reaches the provider.
        pageCalls("testObjcCallback", payRequest("alipay", "12.30", ""));
        assertTrue(ShadowToast.showedToast("支付订单异常"));
        ShadowToast.reset();
        pageCalls("testObjcCallback", payRequest("weixin", "", "M1003"));
        assertTrue(ShadowToast.showedToast("支付订单异常"));
        assertTrue(PaymentProvider.getOrders().isEmpty());
    }

    @Test
    public void ordersButtonOpensOnlineOrdersAndClearsThePushDot() {
        ImageView dot = (ImageView) view(R.id.title_push_red);
        assertEquals(View.GONE, dot.getVisibility());
        // A type 2 push received while the tab is shown lights the title's red dot and sets the
        // online flag.
        JPushInterface.deliver(main, JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"type\":2}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertTrue(UserSharedpreferences.getOnlinePush(main));

        // Opening the orders screen clears the flag and broadcasts jpush_massage without a type
        // extra.
        view(R.id.title_mall_order).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(MallOnlineOrdersActivity.class.getName(), opened.getComponent().getClassName());
        assertFalse(UserSharedpreferences.getOnlinePush(main));
        assertTrue(shadowOf(main.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "jpush_massage".equals(i.getAction()) && !i.hasExtra("type")));
        // After a pause and resume the dot is gone, matching the cleared flag.
        mall.onPause();
        mall.onResume();
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void storeCodeShowsTheStoreUrlAsQr() throws Exception {
        view(R.id.title_mall_code).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The QR is read from the latest dialog's image view.
        ImageView qr = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.qr_img);
        Bitmap b = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        // getPixels fills width × height ARGB values, the form RGBLuminanceSource takes, and ZXing
        // decodes them back to the store URL.
        int[] pixels = new int[b.getWidth() * b.getHeight()];
        b.getPixels(pixels, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), pixels)))).getText();
        assertEquals(STORE_URL, text);
    }

    @Test
    public void shareSendsThePageTitleUrlAndStoreLogo() {
        // onPageStarted tells the fragment which page is in view, so the share below uses the
        // goods page, not the store page.
        shadowOf(web).getWebViewClient().onPageStarted(web, STORE_URL + "&goods=7", null);
        view(R.id.title_mall_share).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Item 1 of the share menu sends to WeChat friends, whose recorded params are read next.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Platform.ShareParams shared = ShareSDK.getPlatform(main, Wechat.NAME).getLastShareParams();
        // URL and text are both the page URL, and the image is the store's logo URL.
        assertEquals(STORE_URL + "&goods=7", shared.getUrl());
        assertEquals(STORE_URL + "&goods=7", shared.getText());
        assertEquals("https://pos.vendor.example/files/store1.png", shared.getImageUrl());
        assertEquals(Platform.SHARE_WEBPAGE, shared.getShareType());
    }
}
