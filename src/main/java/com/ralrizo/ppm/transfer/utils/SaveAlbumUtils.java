/*
 * Copies images and videos into the device gallery under DCIM/<package name> and reports success
 * as a boolean. Image saves decode the file to a Bitmap and re-encode it as JPEG at quality 50,
 * while video saves copy the file bytes unchanged. Each public save method branches on the running
 * SDK. From Android Q onward it inserts a MediaStore row, writes through the returned URI and then
 * clears IS_PENDING; before Q it writes a file under the public DCIM folder and asks
 * MediaScannerConnection to index it. isImage and isVideo classify files by name suffix alone.
 */
package com.ralrizo.ppm.transfer.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.blankj.utilcode.util.FileUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

/**
 * 统一说明：Android sdk 版本 Q 之前版本保存图片是保存到公共文件夹下，需要权限
 * Android sdk 版本 Q 之后版本保存图片到公共文件夹，是不需要权限，
 * 保存到放在自己私有目录下不需要权限
 */
public class SaveAlbumUtils {
    private static final String TAG = "SaveUtils";

    /**
     * The upper-cased file name is matched against plain suffixes with no dot required, so case
     * doesn't matter and the file contents are never inspected.
     */
    public static boolean isImage(File file) {
        String upperCase = FileUtils.getFileName(file).toUpperCase();
        return upperCase.endsWith("JPG") || upperCase.endsWith("JPEG") || upperCase.endsWith("PNG") || upperCase.endsWith("GIF") ||
                upperCase.endsWith("BMP") || upperCase.endsWith("WEBP");
    }

    /**
     * Uses the same suffix rule as isImage, matched on the upper-cased name without a dot.
     */
    public static boolean isVideo(File file) {
        String upperCase = FileUtils.getFileName(file).toUpperCase();
        return upperCase.endsWith("MPEG") || upperCase.endsWith("MP4") ||
                upperCase.endsWith("QUICKTIME") || upperCase.endsWith("THREEGPP") ||
                upperCase.endsWith("THREEGPP2") || upperCase.endsWith("MKV") ||
                upperCase.endsWith("WEBM") || upperCase.endsWith("TS") ||
                upperCase.endsWith("AVI");
    }

    /**
     * 保存图片文件到相册
     */
    public static boolean saveImgFileToAlbum(Context mContext, String imageFile) {
        Log.d(TAG, "saveImgToAlbum() imageFile = [" + imageFile + "]");
        try {
            // decodeFile returns null for missing or undecodable files, and saveBitmapToAlbum
            // turns that into false.
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile);
            return saveBitmapToAlbum(mContext, bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 保存图片到相册
     */
    public static boolean saveBitmapToAlbum(Context mContext, Bitmap bitmap) {
        // A null bitmap fails at once without touching storage.
        if (bitmap == null) {
            return false;
        }
        // Takes the MediaStore route on Android 10 and later, and the public folder route before.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return saveBitmapToAlbumAfterQ(mContext, bitmap);
        }
        return saveBitmapToAlbumBeforeQ(mContext, bitmap);
    }

    /**
     * 保存bitmap 按照Android Q 新特性
     */
    private static boolean saveBitmapToAlbumAfterQ(Context mContext, Bitmap bitmap) {
        Uri insertUri = null;
        // Uses the external images collection when storage is mounted, otherwise the internal one.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            insertUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        } else {
            insertUri = MediaStore.Images.Media.INTERNAL_CONTENT_URI;
        }
        // 图片信息
        ContentValues values = getImageContentValues(mContext);
        // insert may return null; then nothing is written and the method returns false.
        Uri saveUri = mContext.getContentResolver().insert(insertUri, values);

        if (saveUri != null) {
            OutputStream os = null;
            try {
                // The JPEG is encoded at quality 50 straight into the new row's output stream.
                os = mContext.getContentResolver().openOutputStream(saveUri);
                //保存图片
                bitmap.compress(Bitmap.CompressFormat.JPEG, 50, os);
                // Clearing first makes the update below change only IS_PENDING instead of
                // rewriting the name, path and date columns.
                values.clear();
                // 注意：关键代码，刷新相册
                // 这里将is_pending的值更新为0时，相册中才会显示你保存的那张图片
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                mContext.getContentResolver().update(saveUri, values, null, null);
                return true;
            } catch (Exception e) {
                // Removes the pending row so a failed write leaves no empty entry in the gallery.
                if (saveUri != null) {
                    // 图片插入失败, 删除记载
                    mContext.getContentResolver().delete(saveUri, null, null);
                }
                e.printStackTrace();
            } finally {
                if (os != null) {
                    try {
                        os.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return false;
    }

    /**
     * 保存bitmap android10 之前
     */
    private static boolean saveBitmapToAlbumBeforeQ(Context mContext, Bitmap bitmap) {
        boolean result = false;
        OutputStream fileOutputStream = null;
        File file = Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_DCIM);
        // The file is named with the current time in milliseconds plus .jpg, inside DCIM/<package
        // name>.
        File targetFile = new File(file, mContext.getPackageName() + File.separator + System.currentTimeMillis() + ".jpg");

        try {
            if (!targetFile.exists()) {
                // Parent directories are created on first use; createNewFile only runs when the
                // target doesn't exist yet.
                targetFile.getParentFile().mkdirs();
                targetFile.createNewFile();
            }
            fileOutputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
            // result reflects whether compress succeeded; it stays false if an IOException was
            // thrown earlier.
            result = bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fileOutputStream);
            // The bitmap is recycled here, so on this pre-Q path the caller's Bitmap can't be
            // drawn or reused afterwards; the Q path leaves it intact.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // The scan is requested whatever result is and completes asynchronously; the callback only
        // logs.
        MediaScannerConnection.scanFile(mContext, new String[]{targetFile.getAbsolutePath()}, new String[]{"image/*"}, ((path, uri) -> {
            Log.d(TAG, "saveImgToAlbum: " + path + " " + uri);
        }));

        return result;
    }

    public static ContentValues getImageContentValues(Context mContext) {
        ContentValues values = new ContentValues();
        // RELATIVE_PATH places the image under DCIM/<package name>, the same folder the pre-Q path
        // writes to.
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + mContext.getPackageName());
        // 写入完成前标记为待处理，相册中暂不显示
        values.put(MediaStore.Images.Media.IS_PENDING, 1);
        values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis());
        values.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis());
        return values;
    }

    /**
     * 保存视频到相册
     */
    public static boolean saveVideoToAlbum(Context mContext, final String videoFile) {
        Log.d(TAG, "saveVideoToAlbum() videoFile = [" + videoFile + "]");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return saveVideoToAlbumAfterQ(mContext, videoFile);
        }
        return saveVideoToAlbumBeforeQ(mContext, videoFile);
    }

    /**
     * Any exception, including one caused by a null URI from insert reaching the copy or update,
     * is caught and reported as false.
     */
    private static boolean saveVideoToAlbumAfterQ(Context mContext, final String videoFile) {
        try {
            ContentResolver resolver = mContext.getContentResolver();
            File video = new File(videoFile);
            long currentTime = System.currentTimeMillis();
            ContentValues values = getVideoContentValues(mContext, video, currentTime);
            Uri insertedUri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
            // The row is inserted before the bytes are copied; afterwards the pending flag is set
            // to 0 so the video becomes visible.
            copyFileAfterQ(mContext, resolver, video, insertedUri);
            values.clear();
            values.put(MediaStore.Video.Media.IS_PENDING, 0);
            mContext.getContentResolver().update(insertedUri, values, null, null);
            // Also broadcasts a scan request for the new content URI.
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, insertedUri));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private static boolean saveVideoToAlbumBeforeQ(Context mContext, final String videoFile) {
        File file = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        File video = new File(videoFile);
        // Keeps the source file name, so two videos with the same name target the same DCIM path.
        File targetFile = new File(file, mContext.getPackageName() + File.separator + video.getName());
        FileInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            inputStream = new FileInputStream(video);
            outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
            // Copies in 1 KiB blocks until read reports the end of the stream.
            byte[] bytes = new byte[1024];
            int didRead;
            while ((didRead = inputStream.read(bytes)) > 0) {
                outputStream.write(bytes, 0, didRead);
            }
            // The scan is requested inside the try, so it runs only if the copy finished without
            // an exception.
            MediaScannerConnection.scanFile(mContext, new String[]{targetFile.getAbsolutePath()}, new String[]{"video/*"}, ((path, uri) -> {
                Log.d(TAG, "saveVideoToAlbum: " + path + " " + uri);
            }));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    private static void copyFileAfterQ(Context context, ContentResolver resolver, File sourceFile, Uri targetUri) throws IOException {
        // Bytes are written only when the app's target SDK is Q or higher; for lower targets the
        // method returns without copying, and the caller still clears IS_PENDING and reports true.
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.Q) {
            OutputStream stream = resolver.openOutputStream(targetUri);
            Files.copy(sourceFile.toPath(), stream);
            stream.close();
        }
    }

    public static ContentValues getVideoContentValues(Context mContext, File video, long currentTime) {
        ContentValues values = new ContentValues();
        // Places the video under DCIM/<package name>, like images. The MIME type is fixed at
        // video/mp4 whatever the file's format, and one currentTime value fills all three date
        // columns.
        values.put(MediaStore.Video.Media.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + mContext.getPackageName());
        values.put(MediaStore.Video.Media.TITLE, video.getName());
        values.put(MediaStore.Video.Media.DISPLAY_NAME, video.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATE_TAKEN, currentTime);
        values.put(MediaStore.Video.Media.DATE_MODIFIED, currentTime);
        values.put(MediaStore.Video.Media.DATE_ADDED, currentTime);
        // SIZE comes from File.length(), which is 0 for a missing file.
        values.put(MediaStore.Video.Media.SIZE, video.length());
        return values;
    }
}
