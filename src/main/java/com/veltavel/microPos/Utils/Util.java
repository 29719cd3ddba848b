package com.veltavel.microPos.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Util {

    /** 格式化钱款, the same rule as ValuesUtil.formatMoneyStr */
    public static String formatMoneyStr(float money) {
        return ValuesUtil.formatMoneyStr(money);
    }

    /**
     * 格式化时间: "yyyy-MM-dd HH:mm:ss" becomes "MM月dd日 HH:mm" and "yyyy-MM-dd" becomes
     * "MM月dd日". Anything else is returned as it is.
     */
    public static String formatTimeStr(String time) {
        if (time == null) {
            return "";
        }
        try {
            // The pattern with the time is tried first. The date-only pattern would also accept a
            // full timestamp, since parse ignores trailing text, and the time would be lost.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(time.trim());
            return new SimpleDateFormat("MM月dd日 HH:mm", Locale.getDefault()).format(date);
        } catch (ParseException e) {
            // not a date with a time
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(time.trim());
            return new SimpleDateFormat("MM月dd日", Locale.getDefault()).format(date);
        } catch (ParseException e) {
            return time;
        }
    }

    /** 浮点数保留两位小数, for example 3.5 gives "3.50" and 0.25 gives "0.25" */
    public static String getFloat2Sting(float value) {
        // DecimalFormat rounds half to even, so 0.125 gives "0.12".
        return new DecimalFormat("0.00").format(value);
    }

    /** URL编码(UTF-8) */
    public static String string2Encode(String str) {
        try {
            // This is form encoding, so a space becomes "+", not "%20".
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported
            return str;
        }
    }

    /**
     * 生成二维码: a black on white QR code as wide as two thirds of the screen's short side. An
     * empty content, or one too long for a QR code, gives null (an empty ImageView).
     */
    public static Bitmap encodeQR(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        // For example, a 1080x1920 screen gives a 720 px code.
        int size = Math.min(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context)) * 2 / 3;
        Map<EncodeHintType, Object> hints = new HashMap<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A margin of 1 module instead of the usual 4 lets the code fill more of the image.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            LogUtils.e("encodeQR", e.toString());
            return null;
        }
        // The size comes from the matrix, because it can be larger than size when the code needs
        // more modules.
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Pixels are stored row by row, so the pixel at (x, y) is at index y * width + x.
                pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    /** 拨打电话: opens the dialer with the number filled in */
    public static void dialPhoneNumber(Activity activity, String phone) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        // ACTION_DIAL needs no call permission. Without a dialer app this throws
        // ActivityNotFoundException.
        activity.startActivity(intent);
    }
}
