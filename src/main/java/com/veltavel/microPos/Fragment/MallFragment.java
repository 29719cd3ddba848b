/*
 * Shows the store's web page in a bridge WebView, with toolbar buttons for orders, a QR code
 * dialog and sharing, and a red dot for online-store pushes. onCreateView finds the views and
 * wires the toolbar. onActivityCreated then configures the WebView, which needs the views already
 * found, and registers a receiver for the push action. The page callbacks record the current URL
 * and page title for the share button and toggle the back button. The push receiver and onResume
 * both drive the red dot, and the order button clears the stored push flag and re-broadcasts the
 * same action.
 */
package com.veltavel.microPos.Fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.veltavel.microPos.Activity.MallOnlineOrdersActivity;
import com.veltavel.microPos.Interface.PushBroadcastInterface;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.ShareInitUtil;
import com.veltavel.microPos.Utils.UserSharedpreferences;
import com.veltavel.microPos.Utils.WebViewUtils;
import com.veltavel.microPos.WebView.BridgeWebView;
import com.veltavel.microPos.WebView.BridgeWebViewClient;
import com.veltavel.microPos.Widget.MallTwoCodeDialog;
import com.veltavel.microPos.receiver.PushBroadcastReceiver;

import org.apache.commons.lang.StringUtils;

/**
 * 商城
 */
public class MallFragment extends BaseFragment implements View.OnClickListener,PushBroadcastInterface {


    private BridgeWebView webview;
    private WebViewUtils webViewUtils;
    private ProgressBar progressBar;
    private TextView left;
    /**
     * URL of the page most recently passed to onPageStarted; it stays null until a page starts,
     * and sharing then falls back to the stored store URL.
     */
    private String currentUrl;
    private PushBroadcastReceiver mPushBroadcastReceiver;
    private ImageView title_push_red;
    /**
     * Title of the last finished page, used as both the title and the text of a share; it is null
     * until a page finishes.
     */
    private String shareTitle;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.mall_fragment_main,container,false);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        webview = (BridgeWebView) view.findViewById(R.id.web_view);
        initMallToolbar(view);
        return view;
    }

    private void initMallToolbar(View view) {

        view.findViewById(R.id.title_mall_order).setOnClickListener(this); //订单
        view.findViewById(R.id.title_mall_code).setOnClickListener(this); //二维码
        view.findViewById(R.id.title_mall_share).setOnClickListener(this); //分享
        title_push_red = (ImageView) view.findViewById(R.id.title_push_red);

        // Back button that steps the WebView back; it stays hidden until onPageFinished finds
        // history to go back to.
        left = (TextView) view.findViewById(R.id.tv_report_filter_cancel);
        left.setText(getString(R.string.mall_back));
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
        // Runs after onCreateView, so webview, progressBar and title_push_red are already set when
        // the WebView and receiver are set up.
        super.onActivityCreated(savedInstanceState);
        initWebView();
        initBroadcast();

    }


    public void initBroadcast(){
        // The receiver is given this fragment so its broadcasts can reach PushBroadcastInterface.
        mPushBroadcastReceiver = new PushBroadcastReceiver(this);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("jpush_massage");
        // Registered on the context here and unregistered in onDestroy, so the two calls must stay
        // paired.
        context.registerReceiver(mPushBroadcastReceiver, intentFilter);
    }

    public void initWebView() {
        // A maximum of 100 matches the 0 to 100 progress values that WebChromeClient reports.
        progressBar.setMax(100);
        webViewUtils = new WebViewUtils(context,webview);
        webViewUtils.initWebViewSetting();
        webViewUtils.setUserAgent();
        webViewUtils.registerHandler();
        webview.loadUrl(UserSharedpreferences.getUserStoreUrl(context));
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
        webview.setWebViewClient(new BridgeWebViewClient(webview) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Passes the field rather than the view argument; both refer to the WebView this
                // client is attached to.
                return super.shouldOverrideUrlLoading(webview, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Stored before the page loads, so sharing mid-load uses the new URL while
                // shareTitle still holds the previous page's title.
                currentUrl = url;
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Shows the back button only when the WebView has history, so the first page has
                // none.
                if (view.canGoBack()) {
                    left.setVisibility(View.VISIBLE);
                } else {
                    left.setVisibility(View.GONE);
                }
                shareTitle = view.getTitle();
                super.onPageFinished(view, url);

            }
        });
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_mall_order://订单
                openActivity(MallOnlineOrdersActivity.class,null);
                // Clears the stored flag so that onResume hides the red dot when the user comes
                // back from the orders screen.
                UserSharedpreferences.setOnlinePush(getActivity(),false);
                Intent it=new Intent();
                it.setAction("jpush_massage");
                // This broadcast carries no "type" extra, so PushBroadcastInterface reads it as 0,
                // which matches no case.
                context.sendBroadcast(it);
                break;
            case R.id.title_mall_code://二维码
                // The dialog gets the stored store URL, not the page currently shown.
                new MallTwoCodeDialog(getActivity(), UserSharedpreferences.getUserStoreUrl(context));
                break;
            case R.id.title_mall_share://分享
                // A null or empty currentUrl means no page has started yet, so the stored store
                // URL is shared instead.
                if(StringUtils.isEmpty(currentUrl)){
                    currentUrl = UserSharedpreferences.getUserStoreUrl(context);
                }
                ShareInitUtil.showShare(getActivity(), shareTitle,shareTitle,currentUrl, UserSharedpreferences.getUserStoreLogo(context));
                break;

        }
    }


    /**
     * The push type value that marks an online-store message; any other type is ignored.
     */
    private static final int ONLINE_PUSH = 2;
    @Override
    public void PushBroadcastInterface(Intent intent) {
        // Defaults to 0 when the extra is missing, which falls through the switch without effect.
        int type = intent.getIntExtra("type", 0);
        switch (type){
            case ONLINE_PUSH://在线商城消息
                if(title_push_red != null) {
                    // A push only ever shows the dot; hiding it is left to onResume once the
                    // stored flag is false.
                    title_push_red.setVisibility(View.VISIBLE);
                }
                break;

        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored flag is re-read on every resume, so a flag changed while this fragment was
        // hidden is shown correctly.
        if (UserSharedpreferences.getOnlinePush(getActivity())) {
            title_push_red.setVisibility(View.VISIBLE);
        } else {
            title_push_red.setVisibility(View.GONE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(mPushBroadcastReceiver);
    }
}
