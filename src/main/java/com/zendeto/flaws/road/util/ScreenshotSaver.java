/*
 * Writes a bitmap as a PNG with a unique "score_" name into the shared Pictures directory, then
 * asks the media scanner to index it. An IOException is logged and the method returns without a
 * file.
 */
package com.zendeto.flaws.road.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截图保存到公共图片目录
 */
public class ScreenshotSaver {

    public static void saveBitmap(Context context, Bitmap bitmap) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        // The result is ignored. If the directory still does not exist, createTempFile throws, and
        // the catch logs it.
        dir.mkdirs();
        try {
            // createTempFile is used here only to get a unique name. The file stays in place.
            File file = File.createTempFile("score_", ".png", dir);
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, null, null);
        } catch (IOException e) {
            Log.e("ScreenshotSaver", "saveBitmap", e);
        }
    }
}
