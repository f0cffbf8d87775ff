package com.briterex.hanju.file;

import java.io.File;

/**
 * File sizes in a chosen unit.
 */
public class FileSizeUtil {

    /**
     * The size of the file or folder at path in sizeType units (1 B, 2 KB, 3 MB, 4 GB).
     */
    public static double getFileOrFilesSize(String path, int sizeType) {
        long size = RootFile.getFileObj().getFolderSize(new File(path));
        return size / Math.pow(1024, sizeType - 1);
    }
}
