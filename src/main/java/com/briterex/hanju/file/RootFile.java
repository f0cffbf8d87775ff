/*
 * Builds the app's folder tree under external storage, creating each folder on demand. It also
 * gives static helpers to write and read UTF-8 text in the cache folder, copy and delete files,
 * read a serialized object, find a storage volume, measure and format sizes, and hash text. Every
 * folder getter goes through getRootFilePath and the private folder helper, so no set-up call is
 * needed first. getFolderSize is the one instance method, reached through getFileObj. I/O errors
 * are caught and become "", null, false or a printed trace.
 */
package com.briterex.hanju.file;

import android.content.Context;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;

import com.briterex.hanju.comfig.HanJuVodConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.security.MessageDigest;
import java.util.List;

/**
 * The app's folders under external storage ("HANJU" and its sub-folders) and small file helpers.
 */
public class RootFile {

    public static final String ROOT_NAME = "HANJU";

    /**
     * &lt;external storage&gt;/HANJU, created when missing.
     */
    public static String getRootFilePath() {
        // Each call checks the folder and creates it when missing; the path comes back even if
        // creation failed.
        return folder(Environment.getExternalStorageDirectory().getPath() + "/" + ROOT_NAME).getPath();
    }

    private static File folder(String path) {
        // mkdirs also creates missing parents, and its result is ignored, so a failure shows up
        // only when a caller later writes.
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Each sub-folder getter recomputes the root path, so the folders are recreated if they were
     * deleted while the app ran.
     */
    public static File getXyCacheFiles() {
        return folder(getRootFilePath() + "/cache");
    }

    public static File getMusicCacheFiles() {
        return folder(getRootFilePath() + "/music");
    }

    public static File getGifFiles() {
        return folder(getRootFilePath() + "/gif");
    }

    public static File getDurationFiles() {
        return folder(getRootFilePath() + "/duration");
    }

    /**
     * The path of a mounted removable (or, with false, the primary) volume; "" when there is none.
     */
    public static String getStoragePath(boolean removable) {
        StorageManager manager = (StorageManager) HanJuVodConfig.getConfigContext()
                .getSystemService(Context.STORAGE_SERVICE);
        List<StorageVolume> volumes = manager.getStorageVolumes();
        for (StorageVolume volume : volumes) {
            // The first volume that matches wins. The null check skips volumes with no reachable
            // directory, so the loop moves on to the next candidate.
            if (volume.isRemovable() == removable && Environment.MEDIA_MOUNTED.equals(volume.getState())
                    && volume.getDirectory() != null) {
                return volume.getDirectory().getPath();
            }
        }
        return "";
    }

    public static void wirteCacheFiles(String name, String data) {
        // append false, so the file is overwritten.
        wirteCacheFiles(name, data, false);
    }

    /**
     * Writes data to name in the cache folder, appending when append is true.
     */
    public static void wirteCacheFiles(String name, String data, boolean append) {
        // With append false the file is truncated on open; try-with-resources closes the stream
        // even when write throws.
        try (OutputStream out = new FileOutputStream(new File(getXyCacheFiles(), name), append)) {
            out.write(data.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The content of name in the cache folder, or "" when it can't be read.
     */
    public static String readCacheFiles(String name) {
        File file = new File(getXyCacheFiles(), name);
        if (!file.exists()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the length seen now; the loop stops when the buffer is full
            // or the stream ends early.
            byte[] data = new byte[(int) file.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            in.close();
            // Only the bytes actually read are decoded, so a file that shrank after length() was
            // taken gives a shorter string, not trailing zeros.
            return new String(data, 0, read, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * The object serialized at path, or null.
     */
    public static Object readObject(String path) {
        try (FileInputStream fileIn = new FileInputStream(path);
             ObjectInputStream in = new ObjectInputStream(fileIn)) {
            Object object = in.readObject();
            in.close();
            return object;
        } catch (Exception e) {
            return null;
        }
    }

    public static boolean fileCopy(String from, String to) {
        try (InputStream in = new FileInputStream(from);
             OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the stream; it returns 0 only for an empty buffer,
            // which never happens with 8192 bytes.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            // The target is created or overwritten; a false return may leave it partly written.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean isExit(String path) {
        // A null path gives false instead of throwing.
        return path != null && new File(path).exists();
    }

    /**
     * Deletes what path holds; deleteThisPath also deletes path itself.
     */
    public static void deleteFolderFile(String path, boolean deleteThisPath) {
        File file = new File(path);
        // listFiles is null for a plain file or a missing path, which ends the recursion there;
        // delete failures are ignored.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolderFile(child.getPath(), true);
            }
        }
        // With false, the contents go but path remains, so deleteFolderFile(cacheDir, false)
        // empties the cache and keeps the folder.
        if (deleteThisPath) {
            file.delete();
        }
    }

    public static RootFile getFileObj() {
        // A fresh instance each time; it holds no state, so no instance needs to be kept.
        return new RootFile();
    }

    /**
     * Bytes held by folder, or by the root folder when folder is null.
     */
    public long getFolderSize(File folder) {
        if (folder == null) {
            // A null argument measures the whole HANJU tree.
            folder = new File(getRootFilePath());
        }
        if (folder.isFile()) {
            return folder.length();
        }
        long size = 0;
        // An unreadable or missing folder lists as null and counts as 0 bytes.
        File[] children = folder.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    /**
     * Bytes as B, KB, MB or GB with two decimals, e.g. 1536 gives "1.50KB".
     */
    public static String getFormatSize(long size) {
        String[] units = {"B", "KB", "MB", "GB"};
        double value = size;
        int unit = 0;
        // The loop divides until the value is under 1024 or GB is reached: 1536 gives 1.5 KB, and
        // 5497558138880 stops at 5120 GB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // BigDecimal rounds the double half-up to two places, so 500 gives "500.00B".
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of text.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // The mask turns the signed byte into 0 to 255; without it, byte -1 would become a
                // negative int and print as ffffffff instead of ff.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (Exception e) {
            // MD5 and UTF-8 are required on every Java platform, so this "" is returned only for a
            // null or unusable input.
            return "";
        }
    }
}
