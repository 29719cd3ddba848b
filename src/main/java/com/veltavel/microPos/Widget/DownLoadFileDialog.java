/*
 * Offers an app update: showDialog presents the version name, size and change notes from a
 * DownLoadUpdateEntity, and its confirm button starts downloading the package into a fixed folder
 * on external storage. Progress comes back through a DownLoadProgress callback that rewrites a
 * custom notification layout. Once progress reaches 100 the notification becomes a tappable entry
 * that opens the saved file with the package installer. downLoadFile hands the transfer to
 * DownLoadThread, passing it THREADNUM and the path built from path and fileName.
 */
package com.veltavel.microPos.Widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.veltavel.microPos.Activity.MicroApplication;
import com.veltavel.microPos.Entity.StoreEntity.DownLoadUpdateEntity;
import com.veltavel.microPos.Interface.DownLoadProgress;
import com.veltavel.microPos.Network.DownLoadThread;
import com.veltavel.microPos.R;
import com.veltavel.microPos.Utils.TimeUtils;
import com.veltavel.microPos.Utils.ValuesUtil;
import com.veltavel.microPos.Utils.WinToast;

import java.io.File;
import java.math.BigDecimal;

public class DownLoadFileDialog {

    private final int THREADNUM = 5;
    private final String fileName = "zqdc.apk";
    // 记得跟新下载的保存的目录
    private String path = Environment.getExternalStorageDirectory() + "/zqdc2/";

    public DownLoadFileDialog() {

    }

    /**
     * 更新文件的dialog
     */
    public void showDialog(final Activity activity, final DownLoadUpdateEntity downLoadUpdateEntity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View view = inflater.inflate(R.layout.download_file_dialog, null);
        TextView tv_NewVersion = (TextView) view.findViewById(R.id.tv_NewVersion);
        tv_NewVersion.setText(String.format(
                ValuesUtil.getStringResources(MicroApplication.getApplication(), R.string.NewVersion),
                downLoadUpdateEntity.versionName));
        TextView tv_TargetSize = (TextView) view.findViewById(R.id.tv_TargetSize);
        tv_TargetSize.setText(String.format(
                ValuesUtil.getStringResources(MicroApplication.getApplication(), R.string.TargetSize),
                downLoadUpdateEntity.apkSize + "M"));
        TextView tv_update_Content = (TextView) view.findViewById(R.id.tv_update_Content);
        tv_update_Content.setText(downLoadUpdateEntity.verupContent);
        builder.setView(view);
        final AlertDialog dialog = builder.create();

        dialog.show();
        Window alertWindow = dialog.getWindow();
        WindowManager windowManager = activity.getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lParams = alertWindow.getAttributes();
        // The window is resized after show() to three quarters of the display width; e.g. a 1080
        // px wide display gives 810 px.
        lParams.width = (int) (display.getWidth() * 0.75);
        alertWindow.setAttributes(lParams);

        Button btn_PositiveButton = (Button) view.findViewById(R.id.btn_PositiveButton);
        btn_PositiveButton.setOnClickListener(new View.OnClickListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // 开始执行下载操作
                final NotificationManager nm = (NotificationManager) activity
                        .getSystemService(Context.NOTIFICATION_SERVICE);
                final Notification n = new Notification(R.mipmap.app_icon, "我是通知提示",
                        System.currentTimeMillis());
                // The ongoing flag keeps the progress notification from being swiped away while
                // the download runs.
                n.flags = Notification.FLAG_ONGOING_EVENT;
                final RemoteViews rv = new RemoteViews(activity.getPackageName(), R.layout.download_file_notify);
                n.contentView = rv;
                downLoadFile(new DownLoadProgress() {
                    @Override
                    public void withNumber(int progress, int allLength, int downloadLength) {
                        // Runs once per progress report and rewrites every field of the layout
                        // each time.
                        rv.setTextViewText(R.id.tv_notify_time, TimeUtils.getReportDataTime());
                        rv.setProgressBar(R.id.parbar_download_notify, 100, progress, false);
                        rv.setTextViewText(R.id.tv_download_notify, progress + "%");
                        // Byte counts become megabytes rounded half-up to two places; e.g.
                        // 3,670,016 of 10,485,760 bytes shows as "3.5MB/10.0MB".
                        BigDecimal decimal = new BigDecimal(downloadLength / 1024.0 / 1024.0);
                        float downloadedMb = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                        decimal = new BigDecimal(allLength / 1024.0 / 1024.0);
                        float totalMb = decimal.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
                        rv.setTextViewText(R.id.tv_download_length, downloadedMb + "MB/" + totalMb + "MB");
                        // Only an exact 100 switches the notification to its finished state: the
                        // label text and color change and a tap opens the downloaded file.
                        if (progress == 100) {
                            rv.setTextViewText(R.id.tv_download_notify, "点击安装");
                            rv.setTextColor(R.id.tv_download_notify,
                                    ValuesUtil.getColorResources(activity, R.color.text_color_f85a2f));
                            // 点击下载完成的通知时安装下载的文件
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW);
                            // Must point at the same path plus fileName that downLoadFile writes
                            // to, or the install tap opens a missing file.
                            intent.setDataAndType(Uri.fromFile(new File(path + fileName)), "application/vnd.android.package-archive");
                            PendingIntent pi = PendingIntent.getActivity(activity, 0, intent, 0);
                            n.contentIntent = pi;
                            // Replaces the ongoing flag so the finished notification can be
                            // dismissed and clears itself when tapped.
                            n.flags = Notification.FLAG_AUTO_CANCEL;
                        }
                        // Notification id 0 is reused, so each report replaces the previous
                        // notification instead of adding a new one.
                        nm.notify(0, n);
                    }
                }, downLoadUpdateEntity.down_apkPath);
            }
        });
        Button btn_NegativeButton = (Button) view.findViewById(R.id.btn_NegativeButton);
        btn_NegativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }


    /**  
     * 传入下载的路径  进行下载操作
     * @param downLoadProgress
     * @param downLoadurl
     */
    public void downLoadFile(DownLoadProgress downLoadProgress, String downLoadurl) {
        // An empty url shows an error toast and starts nothing; the url must not be null, since
        // equals is called on it.
        if (downLoadurl.equals("")) {
            WinToast.toast(MicroApplication.getApplication(), "下载地址错误");
            return;
        }
        File file = new File(path);
        if (!file.exists()) {
            //如果路径不存在，就穿件路径
            file.mkdir();
        }
        String filepath = path + fileName;
        // Each call starts a new thread writing to the same file path.
        DownLoadThread task = new DownLoadThread(downLoadProgress, downLoadurl, THREADNUM, filepath);
        task.start();
    }

}
