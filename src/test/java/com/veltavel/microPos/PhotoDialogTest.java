/*
 * Robolectric tests of changing the drawer avatar in the main screen. Tapping the avatar shows
 * PhotoDialog. Its entries start the camera or the album for result, a camera result is sent on to
 * a crop activity, and the cropped bitmap is uploaded through employee/updateHead. The camera test
 * checks the stub server's employee row, the URL saved in preferences, the image served at that
 * URL and the drawer's drawable. The album test cancels and checks that nothing is uploaded and
 * the saved URL is unchanged. Solid-colour bitmaps let the test tell the camera image from the
 * cropped one.
 */
package com.veltavel.microPos;

import static com.veltavel.microPos.LoginTest.app;
import static com.veltavel.microPos.MainTest.requests;
import static com.veltavel.microPos.MainTest.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.veltavel.microPos.Activity.MainActivity;
import com.veltavel.microPos.Utils.UserSharedpreferences;
import com.veltavel.microPos.Widget.PhotoDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;

/** J13: the drawer avatar changed through PhotoDialog, CameraProxy (camera or album, then crop) and employee/updateHead. */
public class PhotoDialogTest extends AppTest {

    /** Taps the avatar, then the dialog's entry with this label. */
    private static void choose(MainActivity main, String label) {
        // Tapping the avatar has to show a PhotoDialog, or the assertion below fails the test.
        click(main, R.id.img_navigation_user_icon);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PhotoDialog && dialog.isShowing());
        // The entries are read as the children of the first view in the dialog's content, and each
        // one is cast to TextView.
        ViewGroup items = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < items.getChildCount(); i++) {
            if (((TextView) items.getChildAt(i)).getText().toString().equals(label)) {
                items.getChildAt(i).performClick();
            }
        }
        // Picking an entry dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    private static Bitmap square(int size, int color) {
        // ARGB_8888 keeps full colour, so the centre pixel can be tested after the picture makes
        // its way through the upload.
        Bitmap b = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        return b;
    }

    private static boolean red(Bitmap b) {
        // Only the centre pixel is sampled, with loose limits on each channel, so the check passes
        // without exact colour values.
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60;
    }

    @Test
    public void cameraPhotoIsCroppedUploadedAndShownInTheDrawer() throws Exception {
        // The user signs in with a phone number whose employee row is userId 103.
        MainActivity main = loginAs("16333333333");
        ImageView avatar = (ImageView) main.findViewById(R.id.img_navigation_user_icon);
        // The drawer first shows the default image, because the avatar URL saved at sign-in is not
        // served.
        waitUntil(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() == R.mipmap.default_img);
        choose(main, "拍照");
        Intent camera = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera answers with a 120-pixel blue bitmap in the data extra.
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", square(120, Color.BLUE)));
        // The camera result is not uploaded directly but is sent on to a crop request.
        Intent crop = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop is asked for an output 300 pixels wide.
        assertEquals(300, crop.getIntExtra("outputX", 0));
        // The crop returns a 300-pixel red square, different in size and colour from the camera
        // image, so the checks below show which one was uploaded.
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", square(300, Color.RED)));
        toasted(app(R.string.change_icon_success));
        // The upload stores a new photo URL on the employee's row in the stub server.
        String url = server.find("employees", "userId", "103").get("photoUrl").getAsString();
        // The same URL is saved in the user's preferences.
        assertEquals(url, UserSharedpreferences.getUserEmployeeLogo(main));
        try (InputStream in = new URL(url).openStream()) {
            Bitmap stored = BitmapFactory.decodeStream(in);
            // 300 pixels wide and red, so the stored picture is the cropped one, not the 120-pixel
            // blue camera image.
            assertEquals(300, stored.getWidth());
            assertTrue(red(stored));
        }
        // the drawer swaps the placeholder (the old url is not served) for the picture at the new url
        waitUntil(() -> shadowOf(avatar.getDrawable()).getCreatedFromResId() == -1);
        // The new avatar is a decoded bitmap, not a resource.
        assertTrue(avatar.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void cancelledAlbumUploadsNothing() {
        MainActivity main = loginAs("16333333333");
        choose(main, "从相册选择");
        Intent album = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // Cancelling the album answers with no data.
        shadowOf(main).receiveResult(album, Activity.RESULT_CANCELED, null);
        toasted("已取消");
        // No upload is made.
        assertEquals(0, requests("employee/updateHead"));
        // The saved avatar URL is still the one from sign-in.
        assertEquals("https://pos.vendor.example/files/emp103.png", UserSharedpreferences.getUserEmployeeLogo(main));
    }
}
