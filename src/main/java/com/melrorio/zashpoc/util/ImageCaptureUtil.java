package com.melrorio.zashpoc.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.afollestad.materialdialogs.MaterialDialog;
import com.melrorio.zashpoc.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks an image from the gallery or takes one with the camera, crops it to the aspect ratio set
 * with setAspectRatio (centre crop; 0,0 keeps the whole picture), scales it down to at most
 * 1024 px on its longer side and saves it as a JPEG in the app's external pictures folder. The
 * callback then gets a file Uri of that JPEG, whose path starts with "/storage" on a device, so the
 * screens know it must be uploaded.
 *
 * The owning activity asks for the permissions first and forwards onActivityResult here. Results
 * with other request codes are ignored. The caller's request code travels inside the request code
 * of the started activity, so it also survives the activity being recreated.
 */
public class ImageCaptureUtil {
    private static final String TAG = "ImageCaptureUtil";

    public interface ImageCaptureCallback {
        void onImageSelected(int requestCode, Uri uri);
    }

    private static final int REQUEST_GALLERY_BASE = 0x6100;
    private static final int REQUEST_CAMERA_BASE = 0x6200;
    private static final int REQUEST_MASK = 0xFF;

    private static final int MAX_IMAGE_SIDE = 1024;
    private static final String CAMERA_FILE_NAME = "camera_capture.jpg";

    private final Activity activity;
    private final ImageCaptureCallback callback;
    private int aspectX;
    private int aspectY;

    public ImageCaptureUtil(Activity activity, ImageCaptureCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Crop ratio, e.g. 16, 9 for a logo or 1, 1 for an avatar. 0, 0 keeps the whole picture.
     */
    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
    }

    /**
     * Camera or gallery, chosen by the user.
     */
    public void showChoiceDialog(final int requestCode) {
        new MaterialDialog.Builder(activity)
                .items(activity.getString(R.string.label_camera), activity.getString(R.string.label_gallery))
                .itemsCallback((dialog, itemView, position, text) -> {
                    if (position == 0) {
                        takePictureFromCamera(requestCode);
                    } else {
                        takePictureFromGallery(requestCode);
                    }
                })
                .negativeText(R.string.nav_cancel)
                .show();
    }

    public void takePictureFromGallery(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        start(intent, REQUEST_GALLERY_BASE + (requestCode & REQUEST_MASK));
    }

    /**
     * The full-size photo is written to a fixed file through the app's FileProvider. Without a
     * configured provider the camera's small preview bitmap is used instead.
     */
    private void takePictureFromCamera(int requestCode) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File cameraFile = getCameraFile();
        if (cameraFile.exists() && !cameraFile.delete()) {
            Log.e(TAG, "Cannot delete " + cameraFile);
        }
        try {
            Uri outputUri = FileProvider.getUriForFile(activity,
                    activity.getPackageName() + ".fileprovider", cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "No FileProvider for " + cameraFile + ", using the camera preview");
        }
        start(intent, REQUEST_CAMERA_BASE + (requestCode & REQUEST_MASK));
    }

    private void start(Intent intent, int requestCode) {
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (ActivityNotFoundException e) {
            CommonUtil.showToast(R.string.error_something);
        } catch (SecurityException e) {
            CommonUtil.showToast(R.string.error_permission);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean isGallery = (requestCode & ~REQUEST_MASK) == REQUEST_GALLERY_BASE;
        boolean isCamera = (requestCode & ~REQUEST_MASK) == REQUEST_CAMERA_BASE;
        if (!isGallery && !isCamera) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        Bitmap bitmap = null;
        if (isGallery) {
            Uri uri = data != null ? data.getData() : null;
            if (uri != null) {
                bitmap = decode(uri);
            }
        } else {
            File cameraFile = getCameraFile();
            if (cameraFile.exists() && cameraFile.length() > 0) {
                bitmap = decode(Uri.fromFile(cameraFile));
                cameraFile.delete();
            } else if (data != null && data.getExtras() != null) {
                Bundle extras = data.getExtras();
                Object preview = extras.get("data");
                if (preview instanceof Bitmap) {
                    bitmap = (Bitmap) preview;
                }
            }
        }
        if (bitmap == null) {
            CommonUtil.showToast(R.string.error_something);
            return;
        }

        File imageFile = save(scaleDown(crop(bitmap)));
        if (imageFile == null) {
            CommonUtil.showToast(R.string.error_something);
            return;
        }
        callback.onImageSelected(requestCode & REQUEST_MASK, Uri.fromFile(imageFile));
    }

    /**
     * Decodes with a sample size that keeps the bitmap near the target size, and applies the EXIF
     * rotation of camera photos.
     */
    private Bitmap decode(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
                return null;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= MAX_IMAGE_SIDE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                return null;
            }
            int rotation = 0;
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                if (in != null) {
                    rotation = toDegrees(new ExifInterface(in).getAttributeInt(
                            ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL));
                }
            } catch (IOException | RuntimeException e) {
                rotation = 0;
            }
            if (rotation != 0) {
                Matrix matrix = new Matrix();
                matrix.postRotate(rotation);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }
            return bitmap;
        } catch (IOException | SecurityException e) {
            Log.e(TAG, "" + e.getMessage());
            return null;
        }
    }

    private static int toDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Centre crop to aspectX:aspectY; unchanged when no ratio is set.
     */
    private Bitmap crop(Bitmap bitmap) {
        if (aspectX <= 0 || aspectY <= 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int cropWidth = width;
        int cropHeight = (int) ((long) width * aspectY / aspectX);
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = (int) ((long) height * aspectX / aspectY);
        }
        if (cropWidth <= 0 || cropHeight <= 0 || (cropWidth == width && cropHeight == height)) {
            return bitmap;
        }
        return Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
    }

    private Bitmap scaleDown(Bitmap bitmap) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer <= MAX_IMAGE_SIDE) {
            return bitmap;
        }
        float factor = (float) MAX_IMAGE_SIDE / longer;
        return Bitmap.createScaledBitmap(bitmap,
                Math.max(1, Math.round(bitmap.getWidth() * factor)),
                Math.max(1, Math.round(bitmap.getHeight() * factor)), true);
    }

    private File save(Bitmap bitmap) {
        File file = new File(getImageDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                return null;
            }
            return file;
        } catch (IOException e) {
            Log.e(TAG, "" + e.getMessage());
            return null;
        }
    }

    private File getCameraFile() {
        return new File(getImageDir(), CAMERA_FILE_NAME);
    }

    /**
     * The app's external pictures folder (under /storage on a device), or an "images" folder in
     * internal storage when no external storage is available.
     */
    private File getImageDir() {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "images");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            Log.e(TAG, "Cannot create " + dir);
        }
        return dir;
    }
}
