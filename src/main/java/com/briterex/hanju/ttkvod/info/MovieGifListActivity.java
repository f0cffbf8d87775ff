/*
 * Shows one movie's GIF clips in a list paged through CommentManage.getGif, opened with the movie
 * id and the index of the clip to start at. requestEmit fetches the current page, clearing lists
 * on page 1 and appending otherwise. The scroll listener bumps page and requests again at the end
 * of the list, guarded by isLoading and isEnd, and every failure undoes that bump. After the first
 * page loads, the list jumps to the starting clip if it falls within that page.
 */
package com.briterex.hanju.ttkvod.info;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.briterex.hanju.R;
import com.briterex.hanju.entity.GIfListData;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.CommentManage;
import com.briterex.hanju.ttkvod.BaseActivity;
import com.briterex.hanju.ttkvod.tribe.ImagePath;

import java.util.ArrayList;
import java.util.List;

/**
 * The GIF clips cut from one movie (extra_movie_id), opened at the clip tapped on the detail
 * screen (extraPosition). The next page loads when the list is scrolled to its end.
 */
public class MovieGifListActivity extends BaseActivity {

    public static final String EXTRA_MOVIE_ID = "extra_movie_id";
    public static final String EXTRA_POSITION = "extraPosition";

    /**
     * position is the clip to show first; page is the 1-based number of the last page requested.
     */
    int movieId, position, page = 1;
    boolean isLoading, isEnd;
    List<ImagePath> lists = new ArrayList<ImagePath>();
    ListView gifListView;
    View emptyView;
    GifAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_movie_gif_list;
    }

    @Override
    protected void initialize() {
        movieId = getIntent().getIntExtra(EXTRA_MOVIE_ID, 0);
        // Missing extras leave movieId and position at 0, and position 0 needs no scroll.
        position = getIntent().getIntExtra(EXTRA_POSITION, 0);
    }

    @Override
    protected void initView() {
        ((TextView) findViewById(R.id.actionTitle)).setText("GIF");
        findViewById(R.id.backImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emptyView = findViewById(R.id.emptyView);
        gifListView = (ListView) findViewById(R.id.gifListView);
        adapter = new GifAdapter();
        gifListView.setAdapter(adapter);
        gifListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Requests the next page once the last row shows, e.g. first 5 plus 3 visible
                // reaching 8 of 8. The flags keep one request in flight and stop after an empty
                // page.
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && !isLoading && !isEnd) {
                    page++;
                    requestEmit();
                }
            }
        });
        requestEmit();
    }

    private void requestEmit() {
        // Set first so onScroll ignores the end of the list until this answer arrives.
        isLoading = true;
        CommentManage.getInstance().getGif(page, movieId, new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                isLoading = false;
                GIfListData data = (GIfListData) response;
                if (data.getS() != 1) {
                    // Undo the page++ so the failed page is asked for again; page 1 stays.
                    if (page > 1) page--;
                    showMsg(data.getErr_str());
                    return;
                }
                // Page 1 replaces whatever the list held; later pages append.
                if (page == 1) {
                    lists.clear();
                }
                List<ImagePath> more = data.getD() == null ? null : data.getD().getData();
                if (more == null || more.isEmpty()) {
                    isEnd = true;
                } else {
                    lists.addAll(more);
                }
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(lists.isEmpty() ? View.VISIBLE : View.GONE);
                // Only the first page scrolls to the starting clip. A position beyond it, say 25
                // when 20 clips came back, leaves the list at the top.
                if (page == 1 && position > 0 && position < lists.size()) {
                    gifListView.setSelection(position);
                }
            }

            @Override
            public void onError(String error) {
                isLoading = false;
                if (page > 1) page--;
            }

            @Override
            public void onNetDisconnect() {
                isLoading = false;
                if (page > 1) page--;
            }
        });
    }

    class GifAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return lists.size();
        }

        @Override
        public ImagePath getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.item_movie_gif, parent, false);
            }
            ImagePath path = getItem(position);
            ImageView gifImage = (ImageView) convertView.findViewById(R.id.gifImage);
            int width = getScreenWidth();
            // Keeps the clip's aspect ratio at full screen width: a 400×300 clip on a 1080 px
            // screen becomes 1080·300/400 = 810 px high. A width of 0 falls back to 16:9,
            // 1080·9/16 = 607.
            gifImage.getLayoutParams().height = path.getWidth() > 0 ? width * path.getHeight() / path.getWidth() : width * 9 / 16;
            // Set on every getView because rows are recycled and convertView may still show
            // another clip.
            ImageLoader.getInstance().displayImage(path.getUrl(), gifImage, application.imageOption());
            return convertView;
        }
    }
}
