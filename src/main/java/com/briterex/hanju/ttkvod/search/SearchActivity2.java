/*
 * Runs the search screen, which shows one of three panes: the main pane of hot words and history,
 * the suggestion list, or the result fragment. Typing asks for name suggestions and an empty box
 * returns to the main pane. search() is the one way into results, whether from the box, the search
 * button, a hot word, a suggestion or a history row. Hot words and suggestions live in lists that
 * their ArrayAdapters read directly, so they are refilled in place and then notified, and
 * isFilling lets code set the box text without the text watcher reacting.
 */
package com.briterex.hanju.ttkvod.search;

import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.briterex.hanju.R;
import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.HotMovie;
import com.briterex.hanju.entity.MovieInfo;
import com.briterex.hanju.entity.SearchHis;
import com.briterex.hanju.entity.SearchList;
import com.briterex.hanju.http.AbstractHttpRepsonse;
import com.briterex.hanju.http.ConfigManage;
import com.briterex.hanju.sql.model.SearchHisModel;
import com.briterex.hanju.ttkvod.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索: hot words and the search history until a word is typed, name suggestions while typing,
 * then the results (SearchResultFragment: movies and stars by tab). Extra type picks the result
 * tab first shown (4: OST).
 */
public class SearchActivity2 extends BaseActivity {

    /**
     * Read once in initialize and passed to the result fragment's setType.
     */
    public static final String EXTRA_TYPE = "type";

    EditText searchEdit;
    View clearBtn, searchMainLayout, searchResultContent;
    GridView hotGridView;
    LinearLayout hisListLayout;
    View hisHeadLayout;
    ListView suggestListView;
    List<String> hotWords = new ArrayList<String>();
    List<String> suggestWords = new ArrayList<String>();
    ArrayAdapter<String> hotAdapter, suggestAdapter;
    SearchResultFragment resultFragment;
    SearchRequest searchRequest;
    /**
     * History of the current user id, added to by each search and read back by showHistory.
     */
    SearchHisModel searchHisModel;
    /**
     * Set while the box is filled from a chosen word, so no suggestions are asked for it.
     */
    boolean isFilling;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search2;
    }

    @Override
    protected void initialize() {
        searchRequest = new SearchRequest(that);
        searchHisModel = new SearchHisModel(that, HanJuVodConfig.getUserId());
        resultFragment = new SearchResultFragment();
        // Defaults to 0 when the intent has no type extra.
        resultFragment.setType(getIntent().getIntExtra(EXTRA_TYPE, 0));
        // commitNow attaches the fragment at once, so resultFragment can take searchMovie calls
        // without waiting for a later commit.
        getSupportFragmentManager().beginTransaction().add(R.id.searchResultContent, resultFragment).commitNow();
    }

    @Override
    protected void initView() {
        findViewById(R.id.backImage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        searchEdit = (EditText) findViewById(R.id.searchEdit);
        clearBtn = findViewById(R.id.clearBtn);
        searchMainLayout = findViewById(R.id.searchMainLayout);
        searchResultContent = findViewById(R.id.searchResultContent);
        hotGridView = (GridView) findViewById(R.id.hotGridView);
        hisHeadLayout = findViewById(R.id.hisHeadLayout);
        hisListLayout = (LinearLayout) findViewById(R.id.hisListLayout);
        suggestListView = (ListView) findViewById(R.id.suggestListView);

        hotAdapter = new ArrayAdapter<String>(that, R.layout.item_search_word, R.id.wordText, hotWords);
        hotGridView.setAdapter(hotAdapter);
        hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                search(hotWords.get(position));
            }
        });
        suggestAdapter = new ArrayAdapter<String>(that, R.layout.item_search_word, R.id.wordText, suggestWords);
        suggestListView.setAdapter(suggestAdapter);
        suggestListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                search(suggestWords.get(position));
            }
        });

        searchEdit.addTextChangedListener(new SimpleTextChangedListener() {
            @Override
            public void afterTextChanged(Editable s) {
                String word = s.toString().trim();
                // The clear button follows the text before the isFilling check, so it also matches
                // text set by search.
                clearBtn.setVisibility(word.isEmpty() ? View.GONE : View.VISIBLE);
                // setText calls this watcher at once, so text set by search or onBackPressed
                // returns here without asking for suggestions or changing panes.
                if (isFilling) {
                    return;
                }
                if (word.isEmpty()) {
                    showMain();
                } else {
                    requestSuggest(word);
                }
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    search(searchEdit.getText().toString());
                    return true;
                }
                return false;
            }
        });
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchEdit.setText("");
            }
        });
        findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(searchEdit.getText().toString());
            }
        });
        findViewById(R.id.clearHisBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchHisModel.deleteAll();
                showHistory();
            }
        });
        // Fills the history, asks for hot words in the background, and starts on the main pane.
        showHistory();
        requestHot();
        showMain();
    }

    /**
     * Searches word: keeps it in the history and shows its results.
     */
    public void search(String word) {
        // Trims, so "  abc " is searched and stored as "abc"; blank input only shows a prompt.
        word = word == null ? "" : word.trim();
        if (TextUtils.isEmpty(word)) {
            showMsg("请输入搜索内容");
            return;
        }
        isFilling = true;
        searchEdit.setText(word);
        // Puts the cursor at the end of the filled word.
        searchEdit.setSelection(word.length());
        isFilling = false;
        hideInputMethod();
        // History is written before showHistory, so the new word is among the redrawn rows.
        searchHisModel.insert(word);
        showHistory();
        // All three panes are set explicitly, so results show whichever pane was up before.
        searchMainLayout.setVisibility(View.GONE);
        suggestListView.setVisibility(View.GONE);
        searchResultContent.setVisibility(View.VISIBLE);
        resultFragment.searchMovie(word);
    }

    void showMain() {
        searchMainLayout.setVisibility(View.VISIBLE);
        suggestListView.setVisibility(View.GONE);
        searchResultContent.setVisibility(View.GONE);
    }

    void showHistory() {
        // Rows are rebuilt from the model on every call, and the header hides when there is no
        // history.
        hisListLayout.removeAllViews();
        List<SearchHis> his = searchHisModel.select();
        hisHeadLayout.setVisibility(his.isEmpty() ? View.GONE : View.VISIBLE);
        for (SearchHis item : his) {
            View row = getLayoutInflater().inflate(R.layout.item_search_word, hisListLayout, false);
            TextView wordText = (TextView) row.findViewById(R.id.wordText);
            wordText.setText(item.getName());
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the word back from the tapped row's own text, so the listener needs no
                    // captured item.
                    search(((TextView) v.findViewById(R.id.wordText)).getText().toString());
                }
            });
            hisListLayout.addView(row);
        }
    }

    void requestHot() {
        ConfigManage.getInstance().getHot(new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                HotMovie hotMovie = (HotMovie) response;
                // Only a response whose getS() is 1 and that carries data replaces the hot words;
                // otherwise the old ones stay.
                if (hotMovie.getS() != 1 || hotMovie.getD() == null || hotMovie.getD().getData() == null) {
                    return;
                }
                // Cleared and refilled in place because hotAdapter reads this same list object.
                hotWords.clear();
                for (MovieInfo info : hotMovie.getD().getData()) {
                    hotWords.add(info.getName());
                }
                hotAdapter.notifyDataSetChanged();
            }
        });
    }

    void requestSuggest(final String word) {
        searchRequest.searchName(word, "0", new AbstractHttpRepsonse() {
            @Override
            public void onSucces(Object response, boolean isCache) {
                SearchList searchList = (SearchList) response;
                // Replies can arrive after the box has changed; one for a word no longer in the
                // box is dropped, so typing "ab" then "abc" never ends with the suggestions for
                // "ab".
                if (!word.equals(searchEdit.getText().toString().trim()) || searchList == null || searchList.getS() != 1
                        || searchList.getD() == null) {
                    return;
                }
                suggestWords.clear();
                if (searchList.getD().getData() != null) {
                    for (MovieInfo info : searchList.getD().getData()) {
                        suggestWords.add(info.getName());
                    }
                }
                suggestAdapter.notifyDataSetChanged();
                // A late reply for the word whose results are already on screen leaves those
                // results up instead of switching to suggestions.
                boolean showing = searchResultContent.getVisibility() == View.VISIBLE
                        && word.equals(resultFragment.currentResultMovieName());
                if (!showing) {
                    searchMainLayout.setVisibility(View.GONE);
                    searchResultContent.setVisibility(View.GONE);
                    // With no suggestions, all three panes stay hidden until the text changes
                    // again.
                    suggestListView.setVisibility(suggestWords.isEmpty() ? View.GONE : View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first leaves results or suggestions for the main pane; only from the main pane does
        // it close the screen.
        if (searchMainLayout.getVisibility() != View.VISIBLE) {
            // isFilling keeps the watcher from reacting to the cleared box; showMain is called
            // directly instead.
            isFilling = true;
            searchEdit.setText("");
            isFilling = false;
            showMain();
        } else {
            super.onBackPressed();
        }
    }
}
