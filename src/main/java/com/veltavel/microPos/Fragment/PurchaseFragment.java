/*
 * Shows the purchase site in a plain WebView, starting at a URL read from stored preferences.
 * Before loading, initSetting turns on JavaScript, DOM storage, the app cache, file access and
 * cookies, adds a user-agent suffix and registers a JavaScript interface. The page client keeps
 * navigation on the purchase site's host and hides the back button on the index page. After each
 * purchase page finishes it also sets a page cookie from script. INDEX_URL is set in initWebView,
 * and isPurchaseSite and the page callbacks read it.
 */
package com.veltavel.microPos.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.TimeUtils;
import com.veltavel.microPos.Utils.UserSharedpreferences;
import com.veltavel.microPos.Utils.ValuesUtil;

public class PurchaseFragment extends BaseFragment {


    private WebView webview;
    /**
     * Start URL of the site; isPurchaseSite takes the reference host from it, and the back button
     * hides on this exact URL.
     */
    private String INDEX_URL;
    private ProgressBar progressBar;
    private TextView left;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.purchase_fragment_main, container, false);
        progressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
        webview =  (WebView) view. findViewById(R.id.web_view);

        initMallToolbar(view);
        return view;
    }


    private void initMallToolbar(View view) {

        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        TextView textView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        // The toolbar title is a fixed string resource.
        textView.setText(ValuesUtil.getStringResources(context, R.string.purchase));
        left = (TextView) toolbar.findViewById(R.id.tv_report_filter_cancel);
        left.setText(getString(R.string.mall_back));
        // Hidden at first; onPageStarted shows it for any page other than the index.
        left.setVisibility(View.GONE);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webview != null) {
                    webview.goBack();
                }
            }
        });

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initWebView();
    }

    public void initWebView() {
        initSetting();
        INDEX_URL = UserSharedpreferences.getUserReturnMain(context);
        webview.loadUrl(INDEX_URL);
        webview.setWebChromeClient(new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);

                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                }

            }
        });
        //设置在WebView内部点击链接跳转页面时生效
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Resets the bar and loads the purchase site's own links in this WebView; a web
                // link to any other site opens in the browser, away from the page scripts and the
                // customer id. Returns true so the default handling is skipped.
                if (!isPurchaseSite(url)) {
                    // URLs on another host whose scheme does not start with "http" are neither
                    // loaded here nor opened anywhere else.
                    if (url.startsWith("http")) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                    return true;
                }
                // Resets the bar to 0 so that progress from the previous page does not carry over.
                progressBar.setProgress(0);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // This is an exact string match, so any other URL, even one on the same host,
                // shows the back button.
                if(url != null && INDEX_URL != null && url.equals( INDEX_URL)){
                    left.setVisibility(View.GONE);
                }else{
                    left.setVisibility(View.VISIBLE);
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after every page of the purchase site finishes, setting the page-side
                // 'userid' cookie to the customer id and the current date string. %d requires that
                // getUserCustomerId2Int return an integer type.
                if (isPurchaseSite(url)) {
                    String setCookieJs = String.format("%s%d%s%s%s", "javascript:WX.cookieMod.setCookie('userid','",
                            UserSharedpreferences.getUserCustomerId2Int(context), "','", TimeUtils.getDateString(), "')");
                    view.loadUrl(setCookieJs);
                }
                super.onPageFinished(view, url);
            }
        });
    }

    /**
     * Whether the URL is on the host of the purchase index page.
     */
    private boolean isPurchaseSite(String url) {
        // getHost returns null for URLs with no authority part, and such URLs count as off-site.
        String host = Uri.parse(url).getHost();
        // Hosts are compared case-insensitively, so "Shop" and "shop" count as the same site.
        return host != null && INDEX_URL != null && host.equalsIgnoreCase(Uri.parse(INDEX_URL).getHost());
    }

    public void initSetting() {
        progressBar.setMax(100);
        WebSettings settings = webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true); // 用于设置启用或禁用DOM缓存。
        // The cache size limit is 8 MB, that is 8 × 1024 × 1024 = 8,388,608 bytes.
        settings.setAppCacheMaxSize(1024 * 1024 * 8);
        // The app cache is stored under the app's private cache directory.
        String appCachePath = context.getCacheDir().getAbsolutePath();
        settings.setAppCachePath(appCachePath);
        settings.setAllowFileAccess(true);
        settings.setAppCacheEnabled(true);
        // Page scripts can reach InJavaScriptLocalObj under the name "local_obj".
        webview.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
        // 设置cookie
        CookieManager cookieManager = CookieManager.getInstance();
		// CookieManager is a process-wide singleton, so this setting applies to every WebView in
		// the app.
		cookieManager.setAcceptCookie(true);
        //设置UserAgent
        String ua = webview.getSettings().getUserAgentString();
        // Appends a fixed marker to the default user-agent string, so every request from this
        // WebView carries it.
        webview.getSettings().setUserAgentString(ua + "; diankeyuan");
    }

    // JS 接口，当前不做处理
    final class InJavaScriptLocalObj {

        /**
         * On API 17 and later, page scripts can call only methods that carry this annotation.
         */
        @JavascriptInterface
        public void showSource(String imageId) {
            if (!TextUtils.isEmpty(imageId)) {
            }
        }
    }

}
