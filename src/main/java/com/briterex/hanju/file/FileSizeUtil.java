package com.briterex.hanju.file;

import java.io.File;

/**
 * File sizes in a chosen unit.
 */
public class FileSizeUtil {

    public static final int SIZETYPE_B = 1;
    public static final int SIZETYPE_KB = 2;
    public static final int SIZETYPE_MB = 3;
    public static final int SIZETYPE_GB = 4;

    /**
     * The size of the file or folder at path in sizeType units (1 B, 2 KB, 3 MB, 4 GB).
     */
    public static double getFileOrFilesSize(String path, int sizeType) {
        long size = RootFile.getFileObj().getFolderSize(new File(path));
        return size / Math.pow(1024, sizeType - 1);
    }
}
