/*
 * Wraps the Universal Image Loader singleton so screens can show remote images with a placeholder
 * and disk caching, and turns a loaded picture into a rounded Toolbar navigation icon. The shared
 * mOptions object serves plain ImageView loads, while the mipmap overload and the Toolbar path
 * build fresh option objects on each call. Every path goes through ImageLoader.getInstance(), so
 * that loader must be configured and initialised before any of these methods runs.
 */
package com.veltavel.microPos.Utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;

import com.veltavel.microPos.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import org.apache.commons.lang.StringUtils;

public class ImageLoaderUtil {
    /**
     * Built once when the class is first loaded and reused by disPlayImage, so repeated list loads
     * do not rebuild the same options.
     */
    public static DisplayImageOptions mOptions= getOptions();

    /** 默认图片的加载配置 */
    private static DisplayImageOptions getOptions() {

        // One default image covers three cases: while the download runs, when the URL is null or
        // empty, and when loading fails. RGB_565 stores two bytes per pixel and drops alpha,
        // EXACTLY scales the decoded bitmap to the target size, and the fade-in lasts 200 ms.
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.default_img) // resource or
                // drawable
                .showImageForEmptyUri(R.mipmap.default_img) // resource or
                // drawable
                .showImageOnFail(R.mipmap.default_img)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(200)).build();
    }

    /** 给imageView加载图片 */
    public static void disPlayImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView, mOptions);
    }

    /** 给imageView加载图片(可设置缺省图) */
    public static void displayImage(String url, ImageView imageView, int mipmap) {
        // Unlike disPlayImage, this builds a new options object per call, so the caller's mipmap
        // id replaces the default image for the loading, empty and failed states.
        ImageLoader.getInstance().displayImage(url, imageView, getOptions(mipmap));
    }

    /** 指定缺省图的加载配置 */
    private static DisplayImageOptions getOptions(int mipmap) {

        return new DisplayImageOptions.Builder()
                .showImageOnLoading(mipmap) // resource or drawable
                .showImageForEmptyUri(mipmap) // resource or drawable
                .showImageOnFail(mipmap)
                .cacheOnDisk(true)
                .resetViewBeforeLoading(false)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).displayer(new FadeInBitmapDisplayer(200))
                .build();
    }

    /** 加载图片并设为Toolbar的圆角导航图标(地址为空或加载失败时用默认图标) */
    public static void loadImgBitmap(String url,final Context context,final Toolbar toolbar) {
        // An empty or null URL never reaches the loader; the bundled default_icon is decoded and
        // passed through getRoundedCornerBitmap twice before it becomes the navigation icon.
        if (StringUtils.isEmpty(url)) {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(),R.mipmap.default_icon);
            toolbar.setNavigationIcon(new BitmapDrawable(BitmapUtils.getRoundedCornerBitmap(
                    BitmapUtils.getRoundedCornerBitmap(bmp, context), context)));

        } else {
            // loadImage is used because there is no ImageView to bind; the result reaches the
            // Toolbar only through this listener, so the icon changes some time after this method
            // returns.
            ImageLoader.getInstance().loadImage(url, getOptions(),
                    new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // A failed download falls back to the same twice-rounded default_icon
                            // as the empty-URL branch.
                            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.default_icon);
                            toolbar.setNavigationIcon(new BitmapDrawable(BitmapUtils.getRoundedCornerBitmap(
                                    BitmapUtils.getRoundedCornerBitmap(bmp, context), context)));
                            bmp.recycle();
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            BitmapDrawable temp = new BitmapDrawable(BitmapUtils
                                    .getRoundedCornerBitmap(
                                            BitmapUtils.getRoundedCornerBitmap(bitmap, context), context));
                            toolbar.setNavigationIcon(temp);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {
                        }
                    });
        }
    }
}
