/*
 * Shares a title, text, link and optional image through the ShareSDK library, either via its
 * one-key share sheet or by posting straight to WeChat, WeChat Moments or Sina Weibo. Each entry
 * point initialises the SDK with the given context before building its parameters, so the methods
 * can be called in any order.
 */
package com.veltavel.microPos.Utils;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

public class ShareInitUtil {

    public static void showShare(Context context, String title, String content, String url, String imageUrl) {
        ShareSDK.initSDK(context);
        LogUtils.e("showShare",title+"\n"+content+"\n"+url+"\n");
        OnekeyShare oks = new OnekeyShare();
        // A null imageUrl leaves the image unset instead of passing null; the callback repeats the
        // same check.
        if (imageUrl != null) {
            oks.setImageUrl(imageUrl);
        }
        // The callback runs once the user picks a platform and rewrites the parameters for it.
        // Weibo gets content and URL joined as its text, and Moments gets them joined as its title
        // with a web-page share type. Every other platform gets the plain title with the URL as
        // its text.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {

            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if (SinaWeibo.NAME.equals(platform.getName())) {
                    paramsToShare.setText(content + url);
                } else if (WechatMoments.NAME.equals(platform.getName())) {
                    paramsToShare.setTitle(content + url);
                    paramsToShare.setTitleUrl(url);
                    if (imageUrl != null) {
                        paramsToShare.setImageUrl(imageUrl);
                    }
                    paramsToShare.setUrl(url);
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                } else {
                    paramsToShare.setTitle(title);
                    paramsToShare.setText(url);
                    paramsToShare.setTitleUrl(url);
                    if (imageUrl != null) {
                        paramsToShare.setImageUrl(imageUrl);
                    }
                    paramsToShare.setUrl(url);
                    paramsToShare.setShareType(Platform.SHARE_WEBPAGE);
                }
            }
        });
        oks.show(context);
    }
//微信分享
    public static void onWechatClick(Context context, String title, String content, String url, String logo) {
        ShareSDK.initSDK(context);
        // Posts directly to WeChat friends with no share sheet, using a Weibo ShareParams object
        // filled with a web-page share type.
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        sp.setUrl(url);
        sp.setImageUrl(logo);
        sp.setShareType(Platform.SHARE_WEBPAGE);
        Platform weixin = ShareSDK.getPlatform(context, Wechat.NAME);
        weixin.share(sp);
    }
//朋友圈分享
    public static void onFriendClick(Context context, String title, String content, String url, String logo) {
        ShareSDK.initSDK(context);
        // Uses the same parameters as onWechatClick, sent to the Moments platform instead.
        SinaWeibo.ShareParams wechatMoments = new SinaWeibo.ShareParams();
        wechatMoments.setImageUrl(logo);
        wechatMoments.setUrl(url);
        wechatMoments.setTitle(title);
        wechatMoments.setText(content);
        wechatMoments.setShareType(Platform.SHARE_WEBPAGE);
        Platform wechatMoment = ShareSDK.getPlatform(context, WechatMoments.NAME);
        wechatMoment.share(wechatMoments);
    }
// 微博分享
    public static void onSinaClick(Context context, String content, String url, String logo) {
        ShareSDK.initSDK(context);
        Platform weibo = ShareSDK.getPlatform(context, SinaWeibo.NAME);
        weibo.SSOSetting(true);
        // Weibo gets no title here: content and URL are joined into the post text, and the image
        // comes from logo.
        SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
        sp.setImageUrl(logo);
        sp.setText(content + url);
        weibo.share(sp);
    }
}
