/*
 * Fixes the camera storage directory: dirPath is built once at class load from
 * FileUtils.getRootPath(), a separator, then dirName with its own trailing separator.
 */
package com.brinovan.cup.health.ningxia.idcardcamera.global;

import com.brinovan.cup.health.ningxia.idcardcamera.utils.FileUtils;

import java.io.File;

public class IdCardCameraConfig {
    public static final String dirName = "WildmaIDCardCamera";
    public static final String dirNameWithSeparator = dirName + File.separator;
    public static final String dirPath = FileUtils.getRootPath() + File.separator + dirNameWithSeparator;
}
