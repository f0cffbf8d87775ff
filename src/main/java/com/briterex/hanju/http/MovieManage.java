package com.briterex.hanju.http;

import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.entity.DataNum;
import com.briterex.hanju.entity.DiskListData;
import com.briterex.hanju.entity.FavData;
import com.briterex.hanju.entity.FavoriteMovies;
import com.briterex.hanju.entity.History;
import com.briterex.hanju.entity.IsFavorite;
import com.briterex.hanju.entity.JuPinListData;
import com.briterex.hanju.entity.MovieData;
import com.briterex.hanju.entity.MovieFavData;
import com.briterex.hanju.entity.MovieIndex;
import com.briterex.hanju.entity.MovieItemSource;
import com.briterex.hanju.entity.MovieList;
import com.briterex.hanju.entity.MoviePointData;
import com.briterex.hanju.entity.SaveHistory;
import com.briterex.hanju.entity.SearchList;
import com.briterex.hanju.entity.TopicDetail;
import com.briterex.hanju.entity.TopicList;
import com.briterex.hanju.entity.ZuiJu;
import com.briterex.hanju.ttkvod.HanJuApplication;

import java.util.Map;

/**
 * Requests for movies: home and find pages, lists, schedule, search, details, play sources,
 * favourites, history, ratings and the net-disk list. Movies are appid 1, posts 6, stars 10.
 */
public class MovieManage extends XyHttpManage {

	private static MovieManage mMovieManage;

	public static MovieManage getInstance() {
		if (mMovieManage == null) {
			mMovieManage = new MovieManage(mApplication);
		}
		return mMovieManage;
	}

	public MovieManage(HanJuApplication application) {
		super(application);
	}

	/**
	 * The home page; the kept copy answers first (isCache).
	 */
	public void homeIndex(OnHttpResponseListener listener) {
		requestGetCacheHttp(MovieIndex.class, XiangYueUrl.getActionUrl(1, "index.php?c=index&a=index"), listener);
	}

	/**
	 * The find page (stars, news, disk); the kept copy answers first (isCache).
	 */
	public void findIndex(OnHttpResponseListener listener) {
		requestGetCacheHttp(MovieIndex.class, XiangYueUrl.getActionUrl(1, "index.php?c=index&a=find"), listener);
	}

	/**
	 * A page of one type filtered by paramsMap (order, tag, area, year, page).
	 */
	public void movieList(Map<String, Object> paramsMap, int type, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		if (paramsMap != null) {
			map.putAll(paramsMap);
		}
		map.put("type", type);
		requestGetHttp(MovieList.class, XiangYueUrl.getParamActionUrl(1, "index.php?c=movie&a=list", map), listener);
	}

	/**
	 * type 1 the dramas ended lately, 2 those about to start.
	 */
	public void recentEnd(int type, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("type", type);
		requestGetHttp(MovieList.class, XiangYueUrl.getParamActionUrl(1, "index.php?c=movie&a=recentEnd", map), listener);
	}

	/**
	 * The airing schedule of one movie type.
	 */
	public void BingeWatching(int type, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("type", type);
		requestGetCacheHttp(ZuiJu.class, XiangYueUrl.getParamActionUrl(1, "index.php?c=movie&a=schedule", map), listener);
	}

	/**
	 * keywords searched with the given action (search index or association); type 0 all, 1-4 a
	 * movie type, 7 the net disk; fields limits the movie fields ("" all).
	 */
	public void search(String keywords, String fields, int type, String action, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("keywords", keywords);
		map.put("fields", fields);
		map.put("type", type);
		requestGetHttp(SearchList.class, XiangYueUrl.getParamActionUrl(1, action, map), listener);
	}

	/**
	 * Asks for a movie that a search did not find.
	 */
	public void searchNulMovieRecord(String name, int type, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("name", name);
		map.put("type", type);
		requestGetHttp(BaseEntity.class, XiangYueUrl.getParamActionUrl(1, "index.php?c=search&a=addRecord", map), listener);
	}

	/**
	 * A movie with its episodes, comments, cast and recommendations.
	 */
	public void movieInfo(int id, int flag, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("id", id);
		map.put("flag", flag);
		requestGetHttp(MovieData.class, XiangYueUrl.getParamActionUrl(1, "index.php?c=movie&a=item", map), listener);
	}

	/**
	 * The user's state for a movie: favourite, rating, counts, cast, GIFs.
	 */
	public void requestMovieInfoFav(int mid, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("mid", mid);
		requestGetHttp(MovieFavData.class, XiangYueUrl.getParamActionUrl(1, "index.php?c=movie&a=userData", map), listener);
	}

	/**
	 * The play addresses of one episode (the PlayData id); parsed with MovieItemSource.analysis.
	 */
	public void getPlaySource(int id, boolean retry, final OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("id", id);
		map.put("retry", retry ? 1 : 0);
		String url = XiangYueUrl.getParamActionUrl(1, "index.php?c=play&a=source", map);
		OnHttpResponseListener sourceListener = new OnHttpResponseListener() {
			@Override
			public void onSucces(Object response, boolean isCache) {
				MovieItemSource source;
				try {
					source = MovieItemSource.analysis(String.valueOf(response));
				} catch (Exception e) {
					e.printStackTrace();
					if (listener != null) {
						listener.onError("parse MovieItemSource error");
					}
					return;
				}
				if (listener != null) {
					listener.onSucces(source, isCache);
				}
			}

			@Override
			public void onError(String error) {
				if (listener != null) {
					listener.onError(error);
				}
			}

			@Override
			public void onNetDisconnect() {
				if (listener != null) {
					listener.onNetDisconnect();
				}
			}
		};
		requestHttp(getStringRequest(url, sourceListener), sourceListener);
	}

	/**
	 * The movie's top commenters and the user's place among them.
	 */
	public void jupinList(int mid, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("mid", mid);
		requestGetHttp(JuPinListData.class, XiangYueUrl.getParamActionUrl(6, "index.php?c=post&a=jupinList", map), listener);
	}

	/**
	 * The rating the user gave the movie in a post.
	 */
	public void getUserToMidPoint(int mid, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("mid", mid);
		requestGetHttp(MoviePointData.class, XiangYueUrl.getParamActionUrl(6, "index.php?c=post&a=getUserPoint", map), listener);
	}

	/**
	 * The episode counts of the given movies.
	 */
	public void movieDataNum(int[] mids, OnHttpResponseListener listener) {
		StringBuilder ids = new StringBuilder();
		for (int i = 0; mids != null && i < mids.length; i++) {
			ids.append(i == 0 ? "" : ",").append(mids[i]);
		}
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("mids", ids.toString());
		requestGetHttp(DataNum.class, XiangYueUrl.getParamActionUrl(1, "index.php?c=movie&a=num", map), listener);
	}

	/**
	 * ac 1 adds the movie to the favourites, 2 removes it.
	 */
	public void favoriteMovie(int mid, int ac, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("mid", mid);
		map.put("ac", ac);
		requestGetHttp(FavData.class, XiangYueUrl.getParamActionUrl(1, "index.php?c=favorite&a=set", map), listener);
	}

	public void isFavorite(int mid, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("mid", mid);
		requestGetHttp(IsFavorite.class, XiangYueUrl.getParamActionUrl(1, "index.php?c=favorite&a=isFavorite", map), listener);
	}

	public void favoriteMovieList(OnHttpResponseListener listener) {
		requestGetHttp(FavoriteMovies.class, XiangYueUrl.getActionUrl(1, "index.php?c=favorite&a=list"), listener);
	}

	/**
	 * mids: movie ids separated by commas.
	 */
	public void deleteFavorite(String mids, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("mids", mids);
		requestGetHttp(BaseEntity.class, XiangYueUrl.getParamActionUrl(1, "index.php?c=favorite&a=delete", map), listener);
	}

	/**
	 * Saves the play position of the logged-in user (POST); answers the server's history id.
	 */
	public void requestSaveHistory(History history, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("mid", history.getId());
		map.put("movie_name", history.getMovie_name());
		map.put("movie_pic", history.getMovie_pic());
		map.put("his_type", history.getHis_type());
		map.put("duration", history.getDuration());
		map.put("position", history.getPosition());
		map.put("source_id", history.getSource_id());
		map.put("source_name", history.getSource_name());
		map.put("source_model", history.getSource_model());
		map.put("extra1", history.getExtra1());
		map.put("tag_time", history.getTag_time());
		requestPostHttp(map, SaveHistory.class, XiangYueUrl.getActionUrl(1, "index.php?c=history&a=save"), listener);
	}

	/**
	 * A page of the net-disk list; pageid is the last id shown (0 first).
	 */
	public void diskList(int pageid, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("pageid", pageid);
		requestGetHttp(DiskListData.class, XiangYueUrl.getParamActionUrl(1, "index.php?c=disk&a=list", map), listener);
	}

	public void diskReportError(int id, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("id", id);
		requestGetHttp(BaseEntity.class, XiangYueUrl.getParamActionUrl(1, "index.php?c=disk&a=reportError", map), listener);
	}

	/**
	 * A page of topics (专题), newest first; page from 1.
	 */
	public void topicList(int page, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("page", page);
		requestGetHttp(TopicList.class, XiangYueUrl.getParamActionUrl(1, "index.php?c=sp&a=list", map), listener);
	}

	/**
	 * A topic with its movies.
	 */
	public void topicInfo(int id, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("id", id);
		requestGetHttp(TopicDetail.class, XiangYueUrl.getParamActionUrl(1, "index.php?c=sp&a=item", map), listener);
	}

	/**
	 * A "+1" for a star.
	 */
	public void idolParse(int id, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("id", id);
		requestGetHttp(BaseEntity.class, XiangYueUrl.getParamActionUrl(10, "index.php?c=star&a=parse", map), listener);
	}
}
