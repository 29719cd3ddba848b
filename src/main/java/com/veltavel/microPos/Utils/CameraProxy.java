package com.veltavel.microPos.Utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Takes a picture with the camera app or picks one from the gallery, has the system crop app cut
 * a square out of it into the given file, and reports the file through CameraResult. The activity
 * hands every onActivityResult to onResult; results of other requests are ignored.
 */
public class CameraProxy {
    /**
     * onResult tells its own results apart by these codes, so they must differ from other request
     * codes the activity uses.
     */
    private static final int REQUEST_CAMERA = 201;
    private static final int REQUEST_ALBUM = 202;
    private static final int REQUEST_CROP = 203;
    private static final int CROP_SIZE = 300;
    private PhotoUtils.CameraResult cameraResult;
    private Activity activity;
    /** The file the cropped picture goes to. */
    private String path;

    public CameraProxy(PhotoUtils.CameraResult cameraResult, Activity activity) {
        this.cameraResult = cameraResult;
        this.activity = activity;
    }

    /**
     * 拍照. No output file is handed to the camera app (a file uri there makes newer systems run
     * it through the media scanner): the app returns the picture as a uri or a small bitmap.
     */
    public void getPhoto2CameraCrop(String path) {
        this.path = path;
        start(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA, "没有可用的相机");
    }

    /** 相册 */
    public void getPhoto2AlbumCrop(String path) {
        this.path = path;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        start(intent, REQUEST_ALBUM, "没有可用的相册");
    }

    public void onResult(int requestCode, int resultCode, Intent data) {
        // Results of other requests are not answered at all, not even with onFail.
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_ALBUM && requestCode != REQUEST_CROP) {
            return;
        }
        // Any result other than OK counts as a cancel, and that includes backing out of the crop
        // app.
        if (resultCode != Activity.RESULT_OK) {
            cameraResult.onFail("已取消");
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                if (data != null && data.getData() != null) {
                    crop(data.getData());
                } else if (data != null && data.getParcelableExtra("data") instanceof Bitmap) {
                    // The small picture is written next to path so the crop app can read it from a
                    // file uri. path itself stays free for the crop output.
                    File photo = new File(new File(path).getParentFile(), "camera_photo.jpg");
                    saveBitmap((Bitmap) data.getParcelableExtra("data"), photo.getPath());
                    crop(Uri.fromFile(photo));
                } else {
                    cameraResult.onFail("获取图片失败");
                }
                break;
            case REQUEST_ALBUM:
                if (data != null && data.getData() != null) {
                    crop(data.getData());
                } else {
                    cameraResult.onFail("获取图片失败");
                }
                break;
            case REQUEST_CROP:
                // A crop app may write path itself, or hand back a uri or a small bitmap instead.
                if (data != null && data.getData() != null) {
                    saveUri(data.getData());
                } else if (data != null && data.getParcelableExtra("data") instanceof Bitmap) {
                    saveBitmap((Bitmap) data.getParcelableExtra("data"), path);
                }
                // The crop app's result intent may be empty, so success is judged only by whether
                // path now exists.
                report();
                break;
        }
    }

    private void crop(Uri source) {
        File target = new File(path);
        // The old file is deleted first so that report cannot take a picture from an earlier run
        // for this crop's output.
        target.delete();
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        // The source may be another app's content uri, and the crop app needs read access to it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", CROP_SIZE);
        intent.putExtra("outputY", CROP_SIZE);
        // The cropped picture goes to the EXTRA_OUTPUT file rather than back as a bitmap in the
        // result.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(target));
        try {
            activity.startActivityForResult(intent, REQUEST_CROP);
        } catch (ActivityNotFoundException e) {
            // No crop app on this device: the whole picture is used.
            saveUri(source);
            report();
        }
    }

    private void start(Intent intent, int requestCode, String noAppMessage) {
        // The folder of path must exist before the camera, the crop app or saveBitmap write into
        // it.
        new File(path).getParentFile().mkdirs();
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            cameraResult.onFail(noAppMessage);
        }
    }

    private void report() {
        if (new File(path).exists()) {
            cameraResult.onSuccess(path);
        } else {
            cameraResult.onFail("获取图片失败");
        }
    }

    /** Decodes the picture behind the uri and writes it to path as JPEG. */
    private void saveUri(Uri uri) {
        InputStream in = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream gives null for data that is not an image. In that case nothing is
            // written and report fails.
            if (bitmap != null) {
                saveBitmap(bitmap, path);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(in);
        }
    }

    private void saveBitmap(Bitmap bitmap, String file) {
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // JPEG at quality 90. If writing fails, the file may be left missing and report turns
            // that into onFail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    private void close(Closeable stream) {
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
