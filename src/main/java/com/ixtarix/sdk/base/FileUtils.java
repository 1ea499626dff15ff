/*
 * Makes an asset available as a real file under the app's internal files directory and returns its
 * absolute path. getModelFilePath first calls copyFileIfNeed, which rewrites the file only when
 * its length differs from the asset's size. IOExceptions are printed, and then null is returned
 * instead of the path.
 */
package com.ixtarix.sdk.base;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {
    /**
     * 将assets中的文件拷贝到内部存储
     * 注意：拷贝到内部存储的文件路径：/data/user/0/包名/files
     */
    private static boolean copyFileIfNeed(Context context, String fileName) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            //将asset中的文件拷贝到内部存储
            File modelFile = new File(context.getFilesDir(), fileName);
            inputStream = context.getAssets().open(fileName);
            // available() serves as the asset's size. A missing target has length 0, so it is
            // always copied unless the asset reports 0 bytes.
            int size = inputStream.available();
            if (modelFile.length() != size) { // 如果文件大小不想等，则再次拷贝
                outputStream = new FileOutputStream(modelFile);
                byte[] data = new byte[1024];
                int count;
                // Copies in 1024-byte chunks. Opening FileOutputStream truncates the target, so a
                // longer old file leaves no stale bytes behind.
                while ((count = inputStream.read(data)) > 0) {
                    outputStream.write(data, 0, count);
                }
                outputStream.flush();
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The streams are closed in separate try blocks, so a failure closing the output still
            // lets the input close.
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static String getModelFilePath(Context context, String fileName) {
        if (!copyFileIfNeed(context, fileName)) { // 拷贝文件，文件大小相同则不会再拷贝
            return null;
        }
        // 获取文件路径
        return context.getFilesDir().getAbsolutePath() + File.separator + fileName;
    }
}
