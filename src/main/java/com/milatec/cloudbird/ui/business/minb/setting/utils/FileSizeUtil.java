/*
 * Sums the bytes of a file or of every file under a directory, then converts the total to the
 * requested unit.
 */
package com.milatec.cloudbird.ui.business.minb.setting.utils;

import java.io.File;

/**
 * 文件或文件夹大小
 */
public class FileSizeUtil {
    /**
     * @param sizeType 1 B, 2 KB, 3 MB, 4 GB
     * @return 保留两位小数
     */
    public static double getFileOrFilesSize(String filePath, int sizeType) {
        double size = getSize(new File(filePath));
        // 1572864 bytes with sizeType 3 is divided twice, giving 1.5.
        for (int i = 1; i < sizeType; i++) {
            size /= 1024;
        }
        return Math.round(size * 100) / 100.0;
    }

    private static long getSize(File file) {
        File[] files = file.listFiles();
        // A null listing marks a plain file, so its own length is counted.
        if (files == null) {
            return file.length();
        }
        long size = 0;
        for (File f : files) {
            size += getSize(f);
        }
        return size;
    }
}
