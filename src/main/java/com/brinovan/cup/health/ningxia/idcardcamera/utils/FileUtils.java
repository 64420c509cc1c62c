/*
 * Small file helpers: the external storage root, turning a path into a File while tolerating null
 * or blank input, creating a file together with any missing parent directories, and closing
 * several Closeables while logging any failures.
 */
package com.brinovan.cup.health.ningxia.idcardcamera.utils;

import android.os.Environment;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * 文件工具类
 */
public class FileUtils {

    /**
     * 外部存储的根目录
     */
    public static String getRootPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    public static File getFileByPath(String filePath) {
        // Blank means empty after trim, so "  " also gives null.
        return filePath == null || filePath.trim().isEmpty() ? null : new File(filePath);
    }

    /**
     * 文件存在时返回它是否为文件；不存在时建好上级目录再创建。
     */
    public static boolean createOrExistsFile(File file) {
        if (file == null) return false;
        if (file.exists()) return file.isFile();
        File dir = file.getParentFile();
        // A parent that already exists, or that mkdirs creates, is accepted; only a missing parent
        // that cannot be created returns false.
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void closeIO(Closeable... closeables) {
        if (closeables == null) return;
        // Null entries are skipped, and an IOException from one close does not stop the remaining
        // closes.
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
