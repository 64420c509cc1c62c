/*
 * Writes and reads UTF-8 text files whose path ends in ".txt". writeTextLine first makes sure the
 * file exists, creating missing parent directories, then appends to it or overwrites it with one
 * line. readTextLines reads the whole file into a list of lines.
 */
package com.brinovan.cup.health.ningxia.utils;

import android.text.TextUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;

public class TextFileUtils {
    private static final String CHARSET_NAME = "UTF-8";

    public static boolean writeTextLine(String path, String textLine, boolean append) {
        boolean result = false;
        // An empty path, a name without ".txt" or a null line returns false without touching the
        // disk.
        if (!TextUtils.isEmpty(path) && path.endsWith(".txt") && textLine != null) {
            File file = new File(path);
            if (ensureFileExists(file)) {
                FileOutputStream fos = null;
                BufferedWriter bw = null;
                try {
                    fos = new FileOutputStream(file, append);
                    bw = new BufferedWriter(new OutputStreamWriter(fos, CHARSET_NAME));
                    // The line break comes before the text, so a new file starts with an empty
                    // line; writing "a" and then "b" with append gives "\na\nb".
                    bw.newLine();
                    bw.write(textLine);
                    result = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (bw != null) {
                            // Closing the writer flushes the buffered text; the stream is closed
                            // after it.
                            bw.close();
                        }
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        return result;
    }

    public static List<String> readTextLines(String path) {
        // A path without ".txt" returns null; a null path throws NullPointerException.
        if (!path.endsWith(".txt")) {
            return null;
        } else {
            File file = new File(path);
            return com.blankj.utilcode.util.FileIOUtils.readFile2List(file, CHARSET_NAME);
        }
    }

    private static boolean ensureFileExists(File file) {
        boolean result = false;
        if (file != null) {
            if (file.exists()) {
                // If a directory already exists at the path, this returns false.
                result = file.isFile();
            } else {
                File parent = file.getParentFile();
                if (ensureDirExists(parent)) {
                    try {
                        result = file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    result = false;
                }
            }
        }
        return result;
    }

    private static boolean ensureDirExists(File dir) {
        boolean result = false;
        if (dir != null) {
            if (dir.exists()) {
                return dir.isDirectory();
            }

            // mkdirs creates every missing ancestor and returns false if it cannot.
            return dir.mkdirs();
        }
        // A null parent, as for a bare name like "log.txt", returns false, so the file is not
        // created.
        return result;
    }
}
