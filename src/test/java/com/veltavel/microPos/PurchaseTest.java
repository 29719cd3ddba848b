package com.veltavel.microPos;

import static com.veltavel.microPos.TaskHomeTest.openTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** J177: the purchase tab's WebView: the site, its user agent, the cookie script and the back label. */
public class PurchaseTest extends AppTest {

    @Test
    public void purchaseSiteLoadsWithTheAppsAgentAndGetsTheCookieAfterEachPage() {
        View v = openTab(loginAs("16333333333"), "采购").getView();
        WebView web = (WebView) v.findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(web);
        String index = "https://www.vendor.example/purchase/index.html?storeId=1";
        assertEquals(index, shadow.getLastLoadedUrl());
        // The app's agent suffix is appended to the WebView's default user agent.
        assertTrue(web.getSettings().getUserAgentString().endsWith("; diankeyuan"));
        assertTrue(web.getSettings().getJavaScriptEnabled());
        assertNotNull(shadow.getJavascriptInterface("local_obj"));
        TextView back = (TextView) v.findViewById(R.id.tv_report_filter_cancel);
        assertEquals(View.GONE, back.getVisibility());

        // a link to another site opens in the browser; it is not loaded here and gets no cookie script
        WebViewClient client = shadow.getWebViewClient();
        String outside = "https://www.example.org/news.html";
        // Both kinds of link return true. They differ only in whether the WebView loads the page.
        assertTrue(client.shouldOverrideUrlLoading(web, outside));
        client.onPageFinished(web, outside);
        // Finishing the outside page injects nothing, so the last load is still the index.
        assertEquals(index, shadow.getLastLoadedUrl());
        // The browser is started from the application context, so its intent is found there rather
        // than on the activity.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " " + outside, browser.getAction() + " " + browser.getDataString());

        // a link is opened in the WebView itself; away from the index the back label shows
        String goods = "https://www.vendor.example/purchase/goods.html?id=7";
        assertTrue(client.shouldOverrideUrlLoading(web, goods));
        assertEquals(goods, shadow.getLastLoadedUrl());
        // The label follows onPageStarted/onPageFinished, not shouldOverrideUrlLoading.
        client.onPageStarted(web, goods, null);
        client.onPageFinished(web, goods);
        assertEquals(View.VISIBLE, back.getVisibility());
        assertEquals("返回", back.getText().toString());
        // After each page finishes, the cookie script is loaded as a javascript: url with userid
        // 9003 and a yyyy-MM-ddTHH:mm:ss time.
        assertTrue(shadow.getLastLoadedUrl(), shadow.getLastLoadedUrl().matches(
                "javascript:WX\\.cookieMod\\.setCookie\\('userid','9003','\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\d'\\)"));

        // the WebView's history now holds the two pages
        shadow.pushEntryToHistory(index);
        shadow.pushEntryToHistory(goods);
        back.performClick();
        assertEquals(1, shadow.getGoBackInvocations());
        // Starting the index page again hides the label.
        client.onPageStarted(web, index, null);
        assertEquals(View.GONE, back.getVisibility());
    }
}
