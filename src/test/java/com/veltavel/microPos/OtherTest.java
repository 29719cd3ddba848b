package com.veltavel.microPos;

import static com.veltavel.microPos.LoginTest.app;
import static com.veltavel.microPos.MainTest.open;
import static com.veltavel.microPos.MainTest.requests;
import static com.veltavel.microPos.MainTest.toasted;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.veltavel.microPos.Activity.MainActivity;
import com.veltavel.microPos.Activity.MicroApplication;
import com.veltavel.microPos.Activity.OtherActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

/** J16, J19, J152: OtherActivity's version and update check, the check at start, DownLoadFileDialog and DownLoadThread. */
public class OtherTest extends AppTest {

    private static JsonObject version() {
        return server.data.getAsJsonObject("version");
    }

    /** Waits until the server has had n version checks and the app has taken every reply. */
    private static void checked(int n) {
        // The version check runs on FULL_TASK_EXECUTOR. The server count alone can be reached
        // before the reply is handled, so the pool must also be idle with an empty queue.
        ThreadPoolExecutor pool = (ThreadPoolExecutor) MicroApplication.FULL_TASK_EXECUTOR;
        waitUntil(() -> requests("app/client/client_version.json") == n && pool.getActiveCount() == 0 && pool.getQueue().isEmpty());
        // Runs whatever the check posted to the main thread, such as a dialog or a toast.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The update dialogs shown so far. */
    private static List<Dialog> offers() {
        List<Dialog> offers = new ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Only dialogs with a version field count as offers. Other dialogs, such as a loading
            // dialog, are skipped.
            if (d.findViewById(R.id.tv_NewVersion) != null) {
                offers.add(d);
            }
        }
        return offers;
    }

    /** Waits for the n-th update dialog. */
    private static Dialog offered(int n) {
        waitUntil(() -> offers().size() == n);
        // The shown-dialogs list keeps every dialog shown, so the n-th offer stays at index n − 1
        // even after it is dismissed.
        return offers().get(n - 1);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void upToDateAppGetsNoOfferAtStartOrOnRequest() {
        MainActivity main = loginAs("16111111111");
        // The check at start is the first version request.
        checked(1);
        assertEquals(0, offers().size());
        OtherActivity other = open(main, R.id.main_menu4, OtherActivity.class);
        assertEquals(app(R.string.other_version) + "1.0", text(other, R.id.tv_other_update_version));
        // A versionCode of 0 is older than the installed app, so the check on request offers
        // nothing.
        version().addProperty("versionCode", 0);
        click(other, R.id.ll_other_check_update);
        checked(2);
        assertEquals(0, offers().size());
    }

    @Test
    public void unreadableVersionFileIsIgnoredAtStartAndOnRequest() {
        // A versionCode that is not a number must be ignored, both at start and on request.
        version().addProperty("versionCode", "new");
        MainActivity main = loginAs("16111111111");
        checked(1);
        OtherActivity other = open(main, R.id.main_menu4, OtherActivity.class);
        click(other, R.id.ll_other_check_update);
        checked(2);
        assertEquals(0, offers().size());
    }

    @Test
    public void newerVersionAtStartIsOfferedAndDownloaded() {
        version().addProperty("versionCode", 2);
        version().addProperty("versionName", "1.1");
        MainActivity main = loginAs("16111111111");
        Dialog dialog = offered(1);
        assertEquals("最新版本：1.1", text(dialog.getWindow().getDecorView(), R.id.tv_NewVersion));
        assertEquals("安装包大小：0.2M", text(dialog.getWindow().getDecorView(), R.id.tv_TargetSize));
        assertEquals(version().get("verupContent").getAsString(), text(dialog.getWindow().getDecorView(), R.id.tv_update_Content));
        dialog.findViewById(R.id.btn_PositiveButton).performClick();
        assertFalse(dialog.isShowing());
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits for contentIntent and not just the notification, so the notification is read only
        // once the download has finished.
        waitUntil(() -> shadowOf(nm).getNotification(0) != null && shadowOf(nm).getNotification(0).contentIntent != null);
        Notification n = shadowOf(nm).getNotification(0);
        // contentView is a RemoteViews. apply() inflates it so its progress bar and texts can be
        // read.
        View progress = n.contentView.apply(main, new FrameLayout(main));
        assertEquals(100, ((ProgressBar) progress.findViewById(R.id.parbar_download_notify)).getProgress());
        assertEquals("点击安装", text(progress, R.id.tv_download_notify));
        assertEquals("0.2MB/0.2MB", text(progress, R.id.tv_download_length));
        File apk = new File(Environment.getExternalStorageDirectory(), "zqdc2/zqdc.apk");
        Intent install = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The expected file has apkBytes bytes, byte i being (byte)(i × 31 + 7). For example, byte
        // 0 = 7, byte 1 = 38, and byte 9 = 286, which wraps to 30.
        byte[] expected = new byte[version().get("apkBytes").getAsInt()];
        for (int i = 0; i < expected.length; i++) {
            expected[i] = (byte) (i * 31 + 7);
        }
        try {
            assertArrayEquals(expected, Files.readAllBytes(apk.toPath()));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void checkOnRequestOffersANewerVersionAndReportsErrors() {
        MainActivity main = loginAs("16111111111");
        checked(1);
        OtherActivity other = open(main, R.id.main_menu4, OtherActivity.class);
        version().addProperty("versionCode", 2);
        click(other, R.id.ll_other_check_update);
        Dialog later = offered(1);
        // Choosing later closes the offer and starts no download.
        later.findViewById(R.id.btn_NegativeButton).performClick();
        assertFalse(later.isShowing());
        // an offer without a download address
        version().addProperty("down_apkPath", "");
        click(other, R.id.ll_other_check_update);
        offered(2).findViewById(R.id.btn_PositiveButton).performClick();
        toasted("下载地址错误");
        NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // No notification shows that no download was started.
        assertEquals(0, shadowOf(nm).size());
        // the version file cannot be reached without a network
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a network the check toasts at once, as with the order lists.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(other, R.id.ll_other_check_update);
        toasted("网络异常");
    }
}
