/*
 * Shows the image paths or addresses passed in the starting intent as swipeable full-screen pages,
 * and keeps an "n/total" label in step with the current page. initView relies on initialize having
 * already filled images and canDelete, because the adapter, the label and the delete button all
 * read them. When deletion is allowed, the delete button removes the current entry from the same
 * list the adapter reads. finish then returns that list with RESULT_OK. Tapping a picture or the
 * back button also goes through finish, so the caller gets the trimmed list however the screen
 * closes.
 */
package com.briterex.hanju.view.crop;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.ArrayList;

/**
 * Full-screen pictures ("images": local paths or addresses) opened at EXTRA_POSITION. With
 * EXTRA_can_delete the shown picture can be removed, and the pictures left go back as "images".
 */
public class ImageGalleryActivity extends BaseActivity {

    public static final String EXTRA_IMAGES = "images";
    public static final String EXTRA_POSITION = "EXTRA_POSITION";
    public static final String EXTRA_CAN_DELETE = "EXTRA_can_delete";

    /**
     * Shared by the adapter, showIndex and finish: removing an entry here is what removes its
     * page, and finish hands this same list back.
     */
    ArrayList<String> images;
    boolean canDelete;
    ViewPager viewPager;
    TextView indexText;
    PagerAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_gallery;
    }

    @Override
    protected void initialize() {
        images = getIntent().getStringArrayListExtra(EXTRA_IMAGES);
        // A missing extra becomes an empty list, so getCount, showIndex and the delete guard never
        // meet null.
        if (images == null) {
            images = new ArrayList<>();
        }
        canDelete = getIntent().getBooleanExtra(EXTRA_CAN_DELETE, false);
    }

    @Override
    protected void initView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        indexText = (TextView) findViewById(R.id.indexText);
        View deleteBtn = findViewById(R.id.deleteBtn);
        deleteBtn.setVisibility(canDelete ? View.VISIBLE : View.GONE);
        adapter = new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView itself, because instantiateItem returns
                // the view it added.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(that);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                String url = images.get(position);
                ImageLoader.getInstance().displayImage(url.contains("://") ? url : "file://" + url, imageView,
                        application.disPlayOption());
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
                // The view must be added to the container here; destroyItem later removes the same
                // object.
                container.addView(imageView);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // POSITION_NONE makes notifyDataSetChanged rebuild every page, so after a removal
                // the later pages shift back by one instead of showing stale pictures.
                return POSITION_NONE;
            }
        };
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex();
            }
        });
        int position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        // Clamps the requested start into range: with 5 images, 9 becomes 4 and -2 becomes 0; with
        // none, min gives -1 and max lifts it to 0.
        viewPager.setCurrentItem(Math.max(0, Math.min(position, images.size() - 1)));
        // Sets the label once here even when setCurrentItem reports no page selection, as when the
        // start is already the current page.
        showIndex();
        findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guard keeps remove from being called on an empty list.
                if (images.size() > 0) {
                    // The index is read before notifying the adapter, so it still matches the
                    // entry that is on screen.
                    images.remove(viewPager.getCurrentItem());
                    adapter.notifyDataSetChanged();
                    // Deleting the last picture closes the screen, and the empty list is returned
                    // through finish.
                    if (images.size() == 0) {
                        finish();
                    } else {
                        showIndex();
                    }
                }
            }
        });
    }

    private void showIndex() {
        // Example: the third of five images shows 3/5; an empty list clears the text.
        indexText.setText(images.size() == 0 ? "" : (viewPager.getCurrentItem() + 1) + "/" + images.size());
    }

    @Override
    public void finish() {
        // Only a gallery that allows deletion sets a result; otherwise the caller gets the default
        // result.
        if (canDelete) {
            Intent intent = new Intent();
            intent.putStringArrayListExtra(EXTRA_IMAGES, images);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }
}
