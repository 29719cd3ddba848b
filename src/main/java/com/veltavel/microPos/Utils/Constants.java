package com.veltavel.microPos.Utils;

import android.os.Environment;

public class Constants {

    /** 裁剪后的头像文件, in the app's folder on external storage (the same one as the apk download) */
    public static final String IMG_PATH = Environment.getExternalStorageDirectory() + "/zqdc2/user_icon.jpg";
}
