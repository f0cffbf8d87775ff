/*
 * Pairs the cache list's screen with its logic: the presenter owns the adapter and the data and
 * pushes state into the view's setters (list emptiness, edit label, selected count, progress,
 * delete and storage bars), while the view forwards its buttons to the presenter's actions.
 */
package com.briterex.hanju.ttkvod.download.interfaces;

import com.briterex.hanju.ttkvod.download.MyCacheAdapter;

/**
 * The cache list's screen (View) and its logic (Presenter).
 */
public interface MyCacheContract {

    interface View {
        android.view.View getEmptyView();

        void listSetAdapter(MyCacheAdapter adapter);

        void showMessage(String message);

        void setListEmpty(boolean isEmpty);

        void setEditBtnContent(String content);

        void setSelectedNum(int num);

        void setEditEnable(boolean enable);

        void showProgress();

        void hideProgress();

        void setDeleteViewVisibility(boolean isVisibility);

        void setStorageViewVisibility(boolean isVisibility);
    }

    interface Presenter {
        void start();

        void clickEditer();

        void selectAll();

        void deleteSelectMovie();

        void resetData();

        /**
         * Undoes the event registration that start makes, so call it when the screen goes away.
         */
        void unRegisterDownloadEvent();
    }
}
