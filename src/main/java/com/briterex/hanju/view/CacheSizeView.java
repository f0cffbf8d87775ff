package com.briterex.hanju.view;

import android.content.Context;
import android.os.StatFs;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briterex.hanju.file.RootFile;
import com.briterex.hanju.services.DownloadVideoService;

import java.io.File;

/**
 * The storage line under the cache list: what the cached videos take and what is still free,
 * e.g. "已缓存 12.5MB，剩余 3.2GB 可用", with the used share drawn as a bar behind the text.
 * It reads the cache folder again whenever the list sets its layout (after each change).
 */
public class CacheSizeView extends TextView {

    public CacheSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        File folder = DownloadVideoService.getCacheFolder();
        setSize(RootFile.getFileObj().getFolderSize(folder), folder);
    }

    /**
     * used: bytes of the cached files; folder: the cache folder, whose volume gives the free space.
     */
    public void setSize(long used, File folder) {
        long free = 0;
        long total = 0;
        try {
            StatFs statFs = new StatFs(folder.getPath());
            free = statFs.getAvailableBytes();
            total = statFs.getTotalBytes();
        } catch (Exception e) {
            e.printStackTrace();
        }
        setText("已缓存 " + RootFile.getFormatSize(used) + "，剩余 " + RootFile.getFormatSize(free) + " 可用");
        int level = total > 0 ? (int) ((total - free) * 10000 / total) : 0;
        if (getBackground() != null) {
            getBackground().setLevel(level);
        }
    }
}
