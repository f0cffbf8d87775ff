/*
 * Shows an actor's works in a three-column grid, together with an empty placeholder, a work count,
 * the actor's introduction and a link to the actor's info page. Data can arrive through setLists
 * before or after the view is created. Before, it is only stored, and initView replays it once the
 * views exist. Each setLists call made while the views exist rebuilds the grid's layout manager
 * and adapter from the stored copy.
 */
package com.briterex.hanju.ttkvod.user.actor;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.basefragment.BaseFragment;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.ttkvod.user.MovieRecyleAdapter;
import com.briterex.hanju.ttkvod.user.actor.http.PLookActor;

import java.util.ArrayList;
import java.util.List;

public class ActorMovieFragment extends BaseFragment {
    RecyclerView listView;
    View emptyView;
    View startInfoText;
    TextView desText,startMovieNumText;
    ImageView emptyImage;
    TextView emptyText;
    MovieRecyleAdapter adapter;
    List<MovieInfo> lists;
    PLookActor actor;

    /**
     * Copies the given movies into this fragment's own list, so later changes to the caller's list
     * do not reach the grid. Any exception while filling the views is printed and swallowed.
     */
    public void setLists(List<MovieInfo> lists,final PLookActor actor) {
        try {
        this.actor = actor;
        if(this.lists==null) {
            this.lists = new ArrayList<MovieInfo>();
        }
            this.lists.clear();
        this.lists.addAll(lists);
        if(listView==null)return;// before the view exists: initView shows them
        // An empty list shows the placeholder, using the empty image and text set in initView.
        if(this.lists.size()==0) {
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        listView.setLayoutManager(gridLayoutManager);
        adapter = new MovieRecyleAdapter(baseActivity, this.lists,actor);
        listView.setAdapter(adapter);
        // The count is read from the argument list, which holds the same number of items as the
        // copy.
        startMovieNumText.setText(lists.size()+"");
            if(actor!=null) {
                // A null introduction shows as empty text, and newline characters are stripped
                // from it.
                desText.setText(actor.getIntroduction() == null ? "" : actor.getIntroduction().replaceAll("\\n", ""));
                // The info link is wired only when an actor is known, and it passes that actor's
                // id as extraId.
                startInfoText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(baseActivity, StartInfoActivity.class);
                        intent.putExtra("extraId", actor.getId());
                        baseActivity.startActivity(intent);
                    }
                });
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {

    }


    @Override
    public int getLayoutId() {
        return R.layout.fragment_actor_movie;
    }

    @Override
    protected void initialize() {
        // Keeps a list already filled by an earlier setLists instead of replacing it.
        if(lists==null)lists = new ArrayList<MovieInfo>();
        adapter = new MovieRecyleAdapter(baseActivity, lists,actor);
    }

    @Override
    protected void initView() {
        listView = (RecyclerView) findViewById(R.id.listView);
        emptyView = findViewById(R.id.emptyView);

        startInfoText = findViewById(R.id.startInfoText);

        emptyImage = (ImageView) findViewById(R.id.emptyImage);
        emptyImage.setImageResource(R.drawable.acotr_empty_movie);
        emptyText = (TextView) findViewById(R.id.emptyText);

        desText = (TextView) findViewById(R.id.desText);
        startMovieNumText = (TextView) findViewById(R.id.startMovieNumText);


        emptyText.setText("暂无作品");
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        listView.setLayoutManager(gridLayoutManager);
        listView.setAdapter(adapter);
        if(lists.size()==0) {
            emptyView.setVisibility(View.VISIBLE);
        }else{
            emptyView.setVisibility(View.GONE);
        }
        // Replays the stored data now that the views exist. A copy is passed because setLists
        // clears this.lists before adding, which would empty it if the same list were passed.
        if(actor!=null)setLists(new ArrayList<MovieInfo>(lists),actor);
    }

    /**
     * Adds a top gap of space pixels above every item except the one at adapter position 0.
     */
    public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        private int space;
        public SpaceItemDecoration(int space) {
            this.space = space;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildPosition(view) != 0)
                outRect.top = space;
        }
    }


}
