/*
 * Lets the user attach either up to maxNum pictures or one GIF, shown in a grid backed by
 * pathList. Two sentinel entries with ids -1 and -2 sit after the real pictures and act as the
 * add-image and add-GIF cells. Tapping a sentinel opens the image picker or GifListActivity, and
 * tapping a picture opens ImageGalleryActivity. Each screen's result comes back through
 * onActivityResult, which rebuilds pathList and refreshes ImageAdapter, or for a GIF hides the
 * grid and animates the file from the loader's disk cache. Callers read the outcome through
 * getPathList and getGifPath.
 */
package com.briterex.hanju.ttkvod.tribe;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.nanchen.compresshelper.CompressHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.briterex.hanju.R;
import com.briterex.hanju.basefragment.BaseFragment;
import com.briterex.hanju.file.FileSizeUtil;
import com.briterex.hanju.file.RootFile;
import com.briterex.hanju.tools.BitmapCondense;
import com.briterex.hanju.view.crop.ImageGalleryActivity;
import com.yuyh.library.imgsel.ISNav;
import com.yuyh.library.imgsel.config.ISListConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifDrawableBuilder;
import pl.droidsonroids.gif.GifImageView;

public class SelectImageView extends BaseFragment {

    GridView gridImages;
    ImageAdapter adapter;

    /**
     * Index of the entry most recently removed through a delete button.
     */
    int deletePosition;

    public final static String TAG = "SelectImageView";
    public final static int REQUEST_IAMGE_CODE = 2421;
    public final static int REQUEST_GIF_CODE = 1145;

    List<ImagePath> pathList;

    public void setMaxNum(int maxNum) {
        this.maxNum = maxNum;
    }

    /**
     * Read again on every add, delete and picker launch, so a new value from setMaxNum applies to
     * later operations.
     */
    int maxNum = 5;

    int numColumns = 4;

    /**
     * These two instances are the only entries with ids -1 and -2 in pathList. The code finds,
     * inserts and removes them with indexOf, add and remove.
     */
    ImagePath addImagePath = new ImagePath();

    View gifParentLayout;
    GifImageView gifImageView;
    ImagePath gifPath;

    View deleteBtn;

    public void setMid(int mid) {
        this.mid = mid;
    }

    int mid;

    public ImagePath getGifPath() {
        return gifPath;
    }

    /**
     * Created when the first GIF finishes loading, then reused for later loads.
     */
    GifDrawableBuilder mGifDrawableBuilder;

    ImagePath addGifPath = new ImagePath();

    @Override
    public int getLayoutId() {
        return R.layout.fragment_select_image;
    }

    @Override
    protected void initialize() {
        pathList = new ArrayList<>();

        addImagePath.setId(-1);
        addGifPath.setId(-2);

        adapter = new ImageAdapter(baseActivity, pathList, new ImageAdapter.OnDeleteListener() {
            @Override
            public void onDelete(int index) {
                // Sentinel cells are ignored here even though their delete button is hidden.
                if (adapter.getItem(index).getId() != -1 && adapter.getItem(index).getId() != -2) {
                    deletePosition = index;
                    pathList.remove(deletePosition);
                    // Brings back the add-image cell once the list drops below maxNum. E.g. five
                    // pictures with no add cell, minus one, gives four pictures plus the add cell.
                    if (pathList.size() < maxNum && pathList.indexOf(addImagePath) == -1) {
                        pathList.add(addImagePath);
                    }

                    // E.g. [a, addImage] with a deleted leaves [addImage], and appending the GIF
                    // cell restores the starting grid [addImage, addGif].
                    if (pathList.size() == 1) {
                        pathList.add(addGifPath);
                    }
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    protected void initView() {
        gridImages = (GridView) findViewById(R.id.gridImages);
        gridImages.setNumColumns(numColumns);
        gifParentLayout = findViewById(R.id.gifParentLayout);
        gifImageView = (GifImageView) findViewById(R.id.gifImageView);
        deleteBtn = findViewById(R.id.deleteBtn);
        // On a fresh fragment pathList is empty here, so both add cells are appended and the grid
        // starts with only them.
        if (pathList.size() < maxNum) {
            pathList.add(addImagePath);
            pathList.add(addGifPath);
        }
        gridImages.setAdapter(adapter);
        gridImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


                if (adapter.getItem(i).getId() == -1) {
                    // The picker limit is maxNum while the GIF cell is still present, which means
                    // no pictures have been added. Otherwise it is maxNum minus (size - 1), where
                    // the 1 discounts the add-image cell. E.g. max 5 with [a, b, addImage] allows
                    // 3 more.
                    ISListConfig config = new ISListConfig.Builder()
                            .rememberSelected(false)
                            .btnTextColor(baseActivity.getResources().getColor(R.color.home_tab_selected))
                            // 状态栏颜色
                            .statusBarColor(Color.GRAY)
                            // 标题
                            .title("图片")
                            // 标题文字颜色
                            .titleColor(baseActivity.getResources().getColor(R.color.action_text_color))
                            // TitleBar背景色
                            .titleBgColor(Color.WHITE)
                            .needCamera(true)
                            // 最大选择图片数量
                            .maxNum(maxNum - (pathList.indexOf(addGifPath) == -1 ? (pathList.size() - 1) : 0))
                            .backResId(R.drawable.image_back)
                            .build();
                    // onActivityResult matches request code 1229 for this picker.
                    ISNav.getInstance().toListActivity(baseActivity, config, 1229);

                } else if (adapter.getItem(i).getId() == -2) {//选择表情

                    Intent intent = new Intent(baseActivity, GifListActivity.class);
                    intent.putExtra("extraMovieId", mid);
                    baseActivity.startActivityForResult(intent, REQUEST_GIF_CODE);
                } else {
                    // Collects the picture URLs in grid order. The clicked position i also indexes
                    // this list, because the real pictures are kept ahead of the sentinel cells.
                    ArrayList<String> p = new ArrayList<String>();
                    for (ImagePath imagePath : pathList) {
                        if (imagePath.getId() == -1 || imagePath.getId() == -2) {
                            continue;
                        }
                        p.add(imagePath.getUrl());
                    }
                    Intent intent = new Intent(baseActivity, ImageGalleryActivity.class);
                    intent.putStringArrayListExtra("images", p);
                    intent.putExtra("EXTRA_POSITION", i);
                    intent.putExtra("EXTRA_can_delete", true);
                    baseActivity.startActivityForResult(intent, REQUEST_IAMGE_CODE);
                }
            }
        });

        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Brings back the grid and drops the chosen GIF; pathList is left as it was.
                gifParentLayout.setVisibility(View.GONE);
                gridImages.setVisibility(View.VISIBLE);
                gifPath = null;
            }
        });
    }

    /**
     * Inserts the picture just before the add-image cell so that cell stays last, or at the front
     * when it is absent.
     */
    private void addImagePath(String filePath) {

        // Width and height come from the original file and are recorded before any compression.
        int[] wh = BitmapCondense.computOriginalSize(filePath);
        ImagePath imagePath = new ImagePath();
        imagePath.setUrl(filePath);
        imagePath.setWidth(wh[0]);
        imagePath.setHeight(wh[1]);

        // 大于1MB的图片先压缩
        if (FileSizeUtil.getFileOrFilesSize(imagePath.getUrl(), 3) > 1) {

            // Writes a quality-80 copy, named after the current time, into the cache directory;
            // the entry then points at the copy.
            File file = new CompressHelper
                    .Builder(baseActivity)
                    .setQuality(80)
                    .setFileName("/" + System.currentTimeMillis()) // 设置你需要修改的文件名
                    .setDestinationDirectoryPath(RootFile.getXyCacheFiles().getPath())
                    .build()
                    .compressToFile(new File(imagePath.getUrl()));
            imagePath.setUrl(file.getAbsolutePath());
        }

        if (pathList.indexOf(addImagePath) != -1) {
            pathList.add(pathList.indexOf(addImagePath), imagePath);
        } else {
            pathList.add(0, imagePath);
        }
        // Counts entries without the GIF cell. E.g. max 5 with [a, b, c, d, addImage] plus e gives
        // [a, b, c, d, e, addImage], whose size of 6 is over 5, so the add cell is removed.
        if (pathList.size() - (pathList.indexOf(addGifPath) != -1 ? 1 : 0) > maxNum) {
            pathList.remove(addImagePath);
        }
        // Adding any picture removes the GIF option, so the grid never offers a GIF once pictures
        // are chosen.
        if (pathList.indexOf(addGifPath) != -1) {
            pathList.remove(addGifPath);
        }
    }

    /**
     * Reads the first four bytes and the last byte and compares them. Any exception, including a
     * missing file, yields false.
     */
    public static boolean isGifFile(File f) {
        FileInputStream fis = null;
        try {
            fis = new FileInputStream(f);
            int byte0 = fis.read(); // read the first bytes
            int byte1 = fis.read();
            int byte2 = fis.read();
            int byte3 = fis.read();
            fis.skip(fis.available() - 1); // skip to the end of the file
            int last = fis.read(); // read last byte as int
            fis.close();
            // "GIF8" header and ';' trailer
            if (byte0 == 71 && byte1 == 73 && byte2 == 70 && byte3 == 56 && last == 59) {
                return true;
            }
            return false;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the live list, including any sentinel entries still in it; callers must skip ids -1
     * and -2.
     */
    public List<ImagePath> getPathList() {
        return pathList;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 1229 && resultCode == baseActivity.RESULT_OK && data != null) {

            List<String> stringExtra = data.getStringArrayListExtra("result");

            // Each path goes through addImagePath, so compression and the maxNum limit apply per
            // picture, and the adapter is notified once after all of them.
            for (String str : stringExtra) {
                addImagePath(str);
            }

            adapter.notifyDataSetChanged();
            return;
        }

        if (requestCode == REQUEST_IAMGE_CODE && resultCode == baseActivity.RESULT_OK && data != null) {
            ArrayList<String> images = data.getStringArrayListExtra("images");
            // An empty result means every picture was removed in the gallery, so the grid resets
            // to the two starting add cells.
            if (images == null || images.size() == 0) {
                pathList.clear();
                pathList.add(addImagePath);
                pathList.add(addGifPath);
                adapter.notifyDataSetChanged();
                return;
            }
            // Rebuilds the list in the order the gallery returned. Each matched entry is removed
            // from pathList, and count and i step back so the shifted next entry is still checked.
            // Entries whose URL matches no returned string are dropped by the clear. The add-image
            // cell is appended again if there is room, but the GIF cell is not.
            List<ImagePath> tempList = new ArrayList<ImagePath>();
            for (String str : images) {
                int count = pathList.size();
                for (int i = 0; i < count; i++) {
                    if (str.equals(pathList.get(i).getUrl())) {
                        tempList.add(pathList.get(i));
                        pathList.remove(i);
                        count--;
                        i--;
                    }
                }
            }
            pathList.clear();
            pathList.addAll(tempList);
            if (pathList.size() < maxNum) {
                pathList.add(addImagePath);
            }
            adapter.notifyDataSetChanged();
            return;
        }

        if (requestCode == REQUEST_GIF_CODE && resultCode == baseActivity.RESULT_OK && data != null) {

            // The chosen GIF replaces the grid; the deleteBtn handler reverses this.
            gifPath = (ImagePath) data.getSerializableExtra("extraImagePath");
            gifParentLayout.setVisibility(View.VISIBLE);
            deleteBtn.setVisibility(View.VISIBLE);
            gridImages.setVisibility(View.GONE);
            // The GIF is decoded from the disk-cached file once loading completes, the same way
            // GifListAdapter does it.
            ImageLoader.getInstance().displayImage(gifPath.getUrl(), gifImageView, imageOption(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    try {
                        if (mGifDrawableBuilder == null) {
                            mGifDrawableBuilder = new GifDrawableBuilder();
                        }
                        GifImageView cavAnim = (GifImageView) view;
                        File cacheFile = DiskCacheUtils.findInCache(imageUri, ImageLoader.getInstance().getDiskCache());
                        if (cacheFile == null) return;

                        // Reuse old gif frames and buffers
                        Drawable oldDrawable = cavAnim.getDrawable();
                        if (oldDrawable instanceof GifDrawable) {
                            mGifDrawableBuilder.with((GifDrawable) oldDrawable);
                        } else {
                            mGifDrawableBuilder.with(null);
                        }
                        mGifDrawableBuilder.from(cacheFile);

                        cavAnim.setScaleType(ImageView.ScaleType.FIT_XY);
                        cavAnim.setImageDrawable(mGifDrawableBuilder.build());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {

                }
            });
        }
    }

    /**
     * Same settings as GifListAdapter.imageOption. Disk caching is what lets onLoadingComplete
     * find the GIF file.
     */
    public DisplayImageOptions imageOption() {

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageForEmptyUri(R.drawable.empty_image)
                .showImageOnFail(R.drawable.empty_image)
                .showImageOnLoading(R.drawable.empty_image)
                .cacheOnDisk(true).cacheInMemory(true)
                .bitmapConfig(Bitmap.Config.ALPHA_8)
                .imageScaleType(ImageScaleType.EXACTLY)
                .considerExifParams(true);
        return builder.build();
    }
}
