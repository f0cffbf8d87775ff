package com.briterex.hanju.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The backend's data and rules: the catalogue read from data/*.json (movies with their episodes,
 * stars, OSTs with tracks, MVs, news, topics, net-disk links, seed accounts, posts and comments)
 * and what the app sends, kept in memory. {@link #answer} computes each answer from the request
 * in the JSON shapes the app's entity classes parse ({"s":1,"d":..}, or s 0 with err_str).
 */
public class Backend {

	/** Key of episode pdids, as MoviePlayData.PlayData decodes them. */
	static final String PDID_KEY = "06a5ac9504e3a3c83";
	/** Key of play_data, as the parse page request decodes it. */
	static final String PLAY_DATA_KEY = "PLAY_DATA_KEY_PLACEHOLDER";
	/** Key of the parse/music and parse/mv bodies, as OSTHttpManage.parseMusic decodes them. */
	static final String MUSIC_KEY = "DECODE_KEY_PLACEHOLDER";
	static final String SIGN_SALT = "SIGN_SALT_PLACEHOLDER";
	static final int PAGE_SIZE = 10;

	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();

	final List<JsonObject> movies = new ArrayList<JsonObject>();
	final List<JsonObject> stars = new ArrayList<JsonObject>();
	final List<JsonObject> osts = new ArrayList<JsonObject>();
	final List<JsonObject> mvs = new ArrayList<JsonObject>();
	final List<JsonObject> news = new ArrayList<JsonObject>();
	final List<JsonObject> topics = new ArrayList<JsonObject>();
	final List<JsonObject> disks = new ArrayList<JsonObject>();
	final List<JsonObject> notices = new ArrayList<JsonObject>();
	/** The newest version (data/update.json): version code, type (1 download in the app, 2 browser), desc, file. */
	final JsonObject update;

	final Map<Integer, JsonObject> users = new LinkedHashMap<Integer, JsonObject>();
	final List<JsonObject> posts = new ArrayList<JsonObject>();
	final List<JsonObject> comments = new ArrayList<JsonObject>();
	final List<JsonObject> points = new ArrayList<JsonObject>();
	final List<JsonObject> gifs = new ArrayList<JsonObject>();
	final List<JsonObject> feedback = new ArrayList<JsonObject>();
	final List<JsonObject> searchRecords = new ArrayList<JsonObject>();
	final Map<Integer, LinkedHashMap<Integer, Integer>> favorites = new HashMap<Integer, LinkedHashMap<Integer, Integer>>();
	final Map<String, JsonObject> history = new HashMap<String, JsonObject>();
	final Map<Integer, List<Integer>> fans = new HashMap<Integer, List<Integer>>();
	final Map<Integer, Set<Integer>> praises = new HashMap<Integer, Set<Integer>>();
	final Map<Integer, Map<Integer, Set<Integer>>> yins = new HashMap<Integer, Map<Integer, Set<Integer>>>();
	final Map<String, Integer> counters = new HashMap<String, Integer>();
	final Set<String> once = new HashSet<String>();
	final Map<String, String> verifies = new HashMap<String, String>();
	/** The SMS codes that the SMS service (the app's stand-in) reports having sent, by phone. */
	final Map<String, String> smsCodes = new HashMap<String, String>();
	private int nextId = 1000;

	public Backend(File dataDir) throws IOException {
		addAll(movies, read(dataDir, "movies.json"));
		addAll(stars, read(dataDir, "stars.json"));
		JsonObject music = read(dataDir, "music.json").getAsJsonObject();
		addAll(osts, music.get("osts"));
		addAll(mvs, music.get("mvs"));
		JsonObject newsData = read(dataDir, "news.json").getAsJsonObject();
		addAll(news, newsData.get("news"));
		addAll(topics, newsData.get("topics"));
		addAll(disks, newsData.get("disks"));
		JsonObject community = read(dataDir, "community.json").getAsJsonObject();
		List<JsonObject> seedUsers = new ArrayList<JsonObject>();
		addAll(seedUsers, community.get("users"));
		for (JsonObject user : seedUsers) {
			users.put(i(user, "id"), user);
		}
		addAll(posts, community.get("posts"));
		addAll(comments, community.get("comments"));
		addAll(notices, community.get("notices"));
		update = read(dataDir, "update.json").getAsJsonObject();
	}

	private static JsonElement read(File dir, String name) throws IOException {
		return new JsonParser().parse(new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8));
	}

	private static void addAll(List<JsonObject> into, JsonElement array) {
		for (JsonElement e : array.getAsJsonArray()) {
			into.add(e.getAsJsonObject());
		}
	}

	/** One request: its parameters, the address the client used and the user it names. */
	class Req {
		final Map<String, String> p;
		final String base;
		final int uid;

		Req(Map<String, String> p, String base) {
			this.p = p;
			this.base = base;
			int id = i("uid", 0);
			this.uid = users.containsKey(id) ? id : 0;
		}

		int i(String key, int def) {
			try {
				return Integer.parseInt(p.get(key).trim());
			} catch (Exception e) {
				return def;
			}
		}

		String s(String key) {
			String value = p.get(key);
			return value == null ? "" : value.trim();
		}

		String img(String name) {
			return base + "img/" + name;
		}

		String media(String name) {
			return base + "media/" + name + ".wav";
		}
	}

	/**
	 * The body for a path and its parameters, or null for an unknown path.
	 */
	public synchronized String answer(String path, Map<String, String> params, String base) {
		Req r = new Req(params, base);
		JsonElement out;
		if (path.equals("/config.txt")) {
			out = config(r);
		} else if (path.equals("/adconfig.txt")) {
			out = adConfig();
		} else if (path.equals("/version.txt")) {
			out = obj("version", "0", "status", 0);
		} else if (path.equals("/app/up/android.txt")) {
			out = obj("version", i(update, "version"), "type", i(update, "type"), "desc", s(update, "desc"),
					"surl", base + "app/up/" + s(update, "file"), "rurl", base);
		} else if (path.equals("/sms/code")) {
			smsCodes.put(r.s("phone"), r.s("code"));
			out = ok(null);
		} else if (path.matches("/app\\d+/(index\\.php)?")) {
			String action = r.s("c") + "/" + r.s("a");
			if (action.equals("parse/music") || action.equals("parse/mv")) {
				return encode(MUSIC_KEY, gson.toJson(parse(r, action.equals("parse/music"))));
			}
			out = dispatch(action, r);
		} else {
			return null;
		}
		return gson.toJson(out);
	}

	private JsonElement dispatch(String action, Req r) {
		switch (action) {
			// movies, home, search (appid 1)
			case "index/index": return homeIndex(r);
			case "index/find": return findIndex(r);
			case "index/launch": return ok(obj("pic", r.img("launch.png"), "url", "", "time", 3));
			case "index/discory310": return discory(r);
			case "movie/list": return movieList(r);
			case "movie/recentEnd": return recentEnd(r);
			case "movie/schedule": return schedule(r);
			case "movie/item": return movieItem(r);
			case "movie/userData": return movieUserData(r);
			case "movie/num": return movieNum(r);
			case "play/source": return playSource(r);
			case "search/index": return search(r, false);
			case "search/association": return search(r, true);
			case "search/hot": return ok(obj("data", movieArray(top(movies, "views", 6), r, "")));
			case "search/addRecord": return searchRecord(r);
			case "favorite/set": return favoriteSet(r);
			case "favorite/isFavorite": return ok(obj("is_favorite", isFavorite(r.uid, r.i("mid", 0)) ? 1 : 0));
			case "favorite/list": return favoriteList(r);
			case "favorite/delete": return favoriteDelete(r);
			case "history/save": return historySave(r);
			case "sp/list": return topicList(r);
			case "sp/item": return topicItem(r);
			case "disk/list": return diskList(r);
			case "disk/reportError": return diskReport(r);
			case "notify/list": return notifyList(r);
			// account, points, feedback (appid 2)
			case "user/register": return register(r);
			case "user/login": return login(r);
			case "user/thirdLogin": return thirdLogin(r);
			case "user/bindPhone": return bindPhone(r);
			case "user/checkPhoneBinded": return userByPhone(r.s("phone")) == null ? fail("该手机号未绑定") : ok(null);
			case "user/detail": return userDetail(r);
			case "user/updateDevice": return updateUser(r, "device");
			case "user/updateBasic": return updateBasic(r);
			case "user/updateAvatar": return updateUser(r, "avatar");
			case "user/updateBg": return updateUser(r, "personal_bg");
			case "user/checkVerify": return checkVerify(r);
			case "user/findPassword": return findPassword(r);
			case "user/editPassword": return editPassword(r);
			case "integral/add": return integralAdd(r);
			case "integral/list": return integralList(r);
			case "feedback/add": case "feedback/send": return feedbackAdd(r);
			case "user/replyList": return commentList(r, 0);
			// posts (appid 6)
			case "post/publish": return publish(r);
			case "post/list": return postList(r);
			case "post/starList": return starPostList(r);
			case "post/self": return selfPostList(r);
			case "post/getHotPostList": return hotPostList(r);
			case "post/item": return postItem(r);
			case "post/report": return postCount(r, "report_num");
			case "post/reward": return postReward(r);
			case "post/delete": return postDelete(r);
			case "post/addYin": return addYin(r);
			case "post/jupinList": return jupinList(r);
			case "post/getUserPoint": return ok(obj("point", userPoint(r.uid, r.i("mid", 0))));
			case "post/addGif": return addGif(r);
			case "post/getUserGif": return userGifs(r);
			case "post/addComment": return addComment(r, 1);
			case "other/getLastPushTime": return ok(obj("last_push_time", now()));
			// comments (appid 7, 15)
			case "comment/post": return tribeComments(r, 1);
			case "comment/mv": return tribeComments(r, 2);
			case "comment/news": return tribeComments(r, 3);
			case "comment/replyList": return tribeComments(r, -1);
			case "comment/sendList": return tribeComments(r, -2);
			case "comment/add": return addComment(r, 0);
			case "comment/praise": case "mv/praiseComment": return praise(r);
			case "comment/getMovieComment": return commentList(r, 4);
			case "comment/getReplyList": return replyMessages(r);
			case "comment/getPraiseMe": return praiseMessages(r);
			case "other/getNewMsg": return newMsg(r);
			case "mv/getComment": return commentList(r, 2);
			case "mv/addComment": return addComment(r, 2);
			// stars (appid 10)
			case "star/list": return ok(obj("data", starArray(page(stars, r.i("page", 1), r.i("pagesize", 20)), r)));
			case "star/my": return myStars(r);
			case "star/setFollow": return setFollow(r);
			case "star/item": return starItem(r);
			case "star/signDesc": case "star/getStarInfo": return starInfo(r);
			case "star/getRankList": return starRank(r);
			case "star/addStarValue": return addStarValue(r);
			case "star/getStarValueDesc": return starValueDesc(r);
			case "star/parse": return idolParse(r);
			// OST and MV (appid 11, 13), news (15)
			case "ost/list": return ostList(r);
			case "ost/item": return ostItem(r);
			case "mv/list": return mvList(r);
			case "mv/item": return mvItem(r);
			case "news/list": return newsList(r);
			case "news/item": return newsItem(r);
			default: return fail("未知的请求: " + action);
		}
	}

	// ---------------------------------------------------------------- config

	private JsonElement config(Req r) {
		JsonArray cates = new JsonArray();
		// 3 (动漫) too: the category pager opens it from an ad of open type "dongman".
		for (int type : new int[]{1, 2, 3, 4}) {
			Set<String> tags = new LinkedHashSet<String>();
			tags.add("全部");
			Set<Integer> years = new java.util.TreeSet<Integer>(Collections.reverseOrder());
			for (JsonObject m : movies) {
				if (i(m, "type") == type) {
					tags.add(s(m, "tag"));
					years.add(i(m, "year"));
				}
			}
			List<String> yearList = new ArrayList<String>();
			yearList.add("不限年份");
			for (int year : years) {
				yearList.add(String.valueOf(year));
			}
			yearList.add("其他");
			cates.add(obj("type", type, "tags", strings(tags), "years", strings(yearList)));
		}
		JsonObject share = new JsonObject();
		for (String kind : new String[]{"item", "ost", "sp", "mv", "news"}) {
			share.addProperty(kind, r.base + "share/" + kind + "?id=");
		}
		JsonObject ad = obj("tb_key", "", "movie_index_ad", new JsonArray(), "movie_list_ad", new JsonArray(),
				"movie_item_ad", new JsonArray());
		return obj("function_urls", new JsonObject(), "movie_cate", cates, "share", share, "ad", ad);
	}

	private JsonElement adConfig() {
		JsonObject config = new JsonObject();
		for (String place : new String[]{"index_primordial", "content_primordial", "focus_map", "search", "download",
				"discovery_focus_map", "open_screen", "play_before", "index_primordial_1"}) {
			config.add(place, obj("type", "gdt", "app_id", "", "position_id", "", "title", "", "show_title", false));
		}
		return config;
	}

	// ---------------------------------------------------------------- movies

	JsonObject movieById(int id) {
		return byId(movies, id);
	}

	/**
	 * A MovieInfo; fields (comma separated, "" all) limits the keys. status as the app reads it:
	 * 1 on the shelf (ended ones too), 3 coming soon (nothing aired yet).
	 */
	JsonObject movieJson(JsonObject m, Req r, String fields) {
		int id = i(m, "id");
		int type = i(m, "type");
		int aired = i(m, "aired");
		int episodes = i(m, "episodes");
		// as the app reads it: films a label, variety shows the issue, series the bare episode count
		String mark = type == 1 ? "HD" : type == 4 ? "第" + aired + "期" : String.valueOf(aired);
		JsonObject info = obj("id", id, "name", s(m, "name"), "pic", r.img("movie_" + id + ".png"), "type", type,
				"tag", s(m, "tag"), "mark", mark, "status", aired == 0 ? 3 : 1,
				"is_end", i(m, "is_end"), "update_mark_time", i(m, "release") + aired * 7 * 86400,
				"point", m.get("point").getAsFloat(), "directors", s(m, "directors"), "actors", s(m, "actors"),
				"description", s(m, "description"), "playtime", type == 1 ? "120分钟" : "60分钟", "year", i(m, "year"),
				"episode", episodes, "release_time", i(m, "release"), "is_favorite", isFavorite(r.uid, id) ? 1 : 0,
				"favorite_count_num", favoriteCount(id), "comm_num", count(comments, "type", 4, "dataid", id),
				"post_num", count(posts, "type", 1, "target_id", id));
		if (fields == null || fields.isEmpty()) {
			return info;
		}
		JsonObject limited = new JsonObject();
		// the card's label reads mark with is_end and status
		for (String field : (fields.contains("mark") ? fields + ",is_end,status" : fields).split(",")) {
			if (info.has(field.trim())) {
				limited.add(field.trim(), info.get(field.trim()));
			}
		}
		return limited;
	}

	JsonArray movieArray(Collection<JsonObject> list, Req r, String fields) {
		JsonArray array = new JsonArray();
		for (JsonObject m : list) {
			array.add(movieJson(m, r, fields));
		}
		return array;
	}

	private List<JsonObject> moviesOfType(int type) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject m : movies) {
			if (type == 0 || i(m, "type") == type) {
				list.add(m);
			}
		}
		return list;
	}

	/** The episodes aired so far, as MoviePlayData.PlayData. */
	JsonArray playData(JsonObject m, Req r) {
		JsonArray array = new JsonArray();
		int type = i(m, "type");
		for (int num = 1; num <= i(m, "aired"); num++) {
			int id = i(m, "id") * 100 + num;
			String extra = type == 1 ? "正片" : type == 4 ? "第" + num + "期" : String.valueOf(num);
			array.add(obj("num", num, "id", id, "pdid", encode(PDID_KEY, String.valueOf(id)),
					"play_data", encode(PLAY_DATA_KEY, r.media("ep_" + id)), "source", 1, "is_need_share", 0,
					"extra", extra));
		}
		return array;
	}

	/**
	 * Banner slides of the home and find pages: movies whose type is the slide's kind, 0 (a tap
	 * opens the movie; 1 would be an ad, 2 a topic).
	 */
	private JsonArray bannerArray(List<JsonObject> list, Req r) {
		JsonArray array = movieArray(list, r, "");
		for (JsonElement slide : array) {
			slide.getAsJsonObject().addProperty("type", 0);
		}
		return array;
	}

	/** The home page: banners, and per section up to 12 movies (the app shows 6 at a time). */
	private JsonElement homeIndex(Req r) {
		JsonObject d = obj("hot", movieArray(top(movies, "views", 6), r, ""),
				"top", bannerArray(top(movies, "point", 3), r),
				"dianshiju", movieArray(top(moviesOfType(2), "release", 12), r, ""),
				"teleplay", movieArray(top(moviesOfType(2), "views", 6), r, ""),
				"dianying", movieArray(top(moviesOfType(1), "release", 12), r, ""),
				"movie", movieArray(top(moviesOfType(1), "views", 6), r, ""),
				"anime", movieArray(top(moviesOfType(3), "release", 6), r, ""),
				"zongyi", movieArray(top(moviesOfType(4), "release", 12), r, ""),
				"variety", movieArray(top(moviesOfType(4), "views", 6), r, ""),
				"dianshiju_news", newsArray(newsOfCate(1), r),
				"dianying_news", newsArray(newsOfCate(3), r),
				"zongyi_news", newsArray(newsOfCate(2), r),
				"star", starsAsMovies(stars, r), "disk", diskArray(disks, r));
		for (String kind : new String[]{"sp", "sp_movie", "sp_tv", "sp_hot"}) {
			JsonArray items = new JsonArray();
			for (JsonObject t : topics) {
				if (s(t, "kind").equals(kind)) {
					items.add(obj("id", i(t, "id"), "name", s(t, "name"), "pic", r.img("topic_" + i(t, "id") + ".png")));
				}
			}
			d.add(kind, items);
		}
		return ok(d);
	}

	private JsonObject topicJson(JsonObject t, Req r) {
		return obj("id", i(t, "id"), "name", s(t, "name"), "pic", r.img("topic_" + i(t, "id") + ".png"));
	}

	/** Topics (专题), newest (highest id) first, page from 1, pagesize. */
	private JsonElement topicList(Req r) {
		List<JsonObject> list = new ArrayList<JsonObject>(topics);
		sortDesc(list, "id");
		JsonArray data = new JsonArray();
		for (JsonObject t : page(list, r.i("page", 1), r.i("pagesize", PAGE_SIZE))) {
			data.add(topicJson(t, r));
		}
		return ok(obj("data", data));
	}

	/** A topic and its movies, in the topic's order. */
	private JsonElement topicItem(Req r) {
		JsonObject t = byId(topics, r.i("id", 0));
		if (t == null) {
			return fail("专题不存在");
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement mid : t.getAsJsonArray("movies")) {
			JsonObject m = movieById(mid.getAsInt());
			if (m != null) {
				list.add(m);
			}
		}
		return ok(obj("info", topicJson(t, r), "data", movieArray(list, r, "")));
	}

	private JsonElement findIndex(Req r) {
		List<JsonObject> rank = ranked(2);
		return ok(obj("star", starsAsMovies(rank, r), "hot", movieArray(top(movies, "views", 6), r, ""),
				"dianshiju_news", newsArray(newsOfCate(1), r), "dianying_news", newsArray(newsOfCate(3), r),
				"zongyi_news", newsArray(newsOfCate(2), r), "disk", diskArray(disks, r)));
	}

	/**
	 * type, tag ("" all), area ("" all), year (1 all, 0 before the listed ones), order (6 newest,
	 * 1 most watched, 5 best rated), page from 1, pagesize.
	 */
	private JsonElement movieList(Req r) {
		String tag = r.s("tag");
		String area = r.s("area");
		int year = r.i("year", 1);
		int oldest = Integer.MAX_VALUE;
		for (JsonObject m : movies) {
			oldest = Math.min(oldest, i(m, "year"));
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject m : moviesOfType(r.i("type", 0))) {
			boolean keep = (tag.isEmpty() || tag.equals("全部") || s(m, "tag").equals(tag))
					&& (area.isEmpty() || s(m, "area").equals(area))
					&& (year == 1 || (year == 0 ? i(m, "year") < 2015 : i(m, "year") == year));
			if (keep) {
				list.add(m);
			}
		}
		int order = r.i("order", 6);
		sortDesc(list, order == 1 ? "views" : order == 5 ? "point" : "release");
		return ok(obj("data", movieArray(page(list, r.i("page", 1), r.i("pagesize", 12)), r, "")));
	}

	/** type 1 ended dramas, latest first; 2 dramas that have not started. */
	private JsonElement recentEnd(Req r) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject m : moviesOfType(2)) {
			if (r.i("type", 1) == 1 ? i(m, "is_end") == 1 : i(m, "aired") == 0) {
				list.add(m);
			}
		}
		sortDesc(list, "release");
		return ok(obj("data", movieArray(list, r, "")));
	}

	/** The airing (not ended) movies of a type, grouped by their broadcast slot or weekday. */
	private JsonElement schedule(Req r) {
		JsonObject d = new JsonObject();
		for (String slot : new String[]{"yuehuo", "shuimu", "jinyao", "jintu", "turi", "riri", "mon", "tue", "wed",
				"thu", "fri", "sat", "sun"}) {
			List<JsonObject> list = new ArrayList<JsonObject>();
			for (JsonObject m : moviesOfType(r.i("type", 2))) {
				if (slot.equals(s(m, "schedule")) && i(m, "is_end") == 0) {
					list.add(m);
				}
			}
			d.add(slot, movieArray(list, r, ""));
		}
		return ok(d);
	}

	private JsonElement movieItem(Req r) {
		JsonObject m = movieById(r.i("id", 0));
		if (m == null) {
			return fail("影片不存在");
		}
		int id = i(m, "id");
		m.addProperty("views", i(m, "views") + 1);
		List<JsonObject> same = new ArrayList<JsonObject>();
		for (JsonObject other : top(moviesOfType(i(m, "type")), "views", 5)) {
			if (other != m && same.size() < 4) {
				same.add(other);
			}
		}
		List<JsonObject> movieDisks = new ArrayList<JsonObject>();
		for (JsonObject disk : disks) {
			if (s(disk, "name").contains(s(m, "name"))) {
				movieDisks.add(disk);
			}
		}
		JsonObject d = obj("info", movieJson(m, r, ""), "play_data", playData(m, r),
				"comment", commentD(r, 4, id, 0, 10), "disk", diskArray(movieDisks, r),
				"actors", starsAsMovies(starsOf(m), r), "recommend", movieArray(same, r, ""));
		for (JsonObject ost : osts) {
			if (i(ost, "movie_id") == id) {
				d.add("ost", ostJson(ost, r));
			}
		}
		return ok(d);
	}

	private JsonElement movieUserData(Req r) {
		int mid = r.i("mid", 0);
		JsonObject m = movieById(mid);
		if (m == null) {
			return fail("影片不存在");
		}
		float point = userPoint(r.uid, mid);
		return ok(obj("is_favorite", isFavorite(r.uid, mid) ? 1 : 0, "is_point", point > 0 ? 1 : 0,
				"point", averagePoint(m), "post_num", count(posts, "type", 1, "target_id", mid),
				"comm_num", count(comments, "type", 4, "dataid", mid), "actors", starsAsMovies(starsOf(m), r),
				"gifList", gifArray(userGifList(r.uid, mid), r)));
	}

	private JsonElement movieNum(Req r) {
		JsonArray data = new JsonArray();
		for (String mid : r.s("mids").split(",")) {
			JsonObject m = mid.isEmpty() ? null : movieById(Integer.parseInt(mid.trim()));
			if (m != null) {
				data.add(obj("mid", i(m, "id"), "num", i(m, "aired")));
			}
		}
		return ok(obj("data", data));
	}

	/** The play addresses of an episode (movie id * 100 + number) or of a news video (news id). */
	private JsonElement playSource(Req r) {
		int id = r.i("id", 0);
		JsonObject m = movieById(id / 100);
		boolean episode = m != null && id % 100 >= 1 && id % 100 <= i(m, "aired");
		JsonObject item = byId(news, id);
		if (!episode && (item == null || !item.get("video").getAsBoolean())) {
			return fail("没有找到播放地址");
		}
		String url = r.media(episode ? "ep_" + id : "news_" + id);
		JsonArray list = strings(Collections.singletonList(url));
		return ok(obj("url", url, "type", 1, "play_source", obj("sd", list, "normal", list, "high", list,
				"user_agent", "", "headers", "{}")));
	}

	/** type 0 all, 1-4 movies of that type, 5 OSTs, 7 net disk; association gives names only. */
	private JsonElement search(Req r, boolean association) {
		String keywords = r.s("keywords").toLowerCase();
		if (keywords.isEmpty()) {
			return fail("请输入关键字");
		}
		int type = r.i("type", 0);
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject m : movies) {
			String text = (s(m, "name") + " " + s(m, "actors") + " " + s(m, "directors")).toLowerCase();
			if (text.contains(keywords) && (type == 0 || type == i(m, "type"))) {
				found.add(m);
			}
		}
		sortDesc(found, "views");
		JsonObject d = obj("data", type <= 4 ? movieArray(found, r, association ? "id,name" : r.s("fields")) : new JsonArray());
		if (!association) {
			List<JsonObject> foundStars = new ArrayList<JsonObject>();
			List<JsonObject> foundOsts = new ArrayList<JsonObject>();
			List<JsonObject> foundDisks = new ArrayList<JsonObject>();
			for (JsonObject star : stars) {
				if (type == 0 && s(star, "name").toLowerCase().contains(keywords)) {
					foundStars.add(star);
				}
			}
			// OSTs only for the OST tab (type 5): the search screen lists OSTs in place of the
			// movies whenever any come, so the all tab gets movies and stars.
			for (JsonObject ost : osts) {
				if (type == 5 && s(ost, "name").toLowerCase().contains(keywords)) {
					foundOsts.add(ost);
				}
			}
			for (JsonObject disk : disks) {
				if (type == 7 && s(disk, "name").toLowerCase().contains(keywords)) {
					foundDisks.add(disk);
				}
			}
			d.add("star", starArray(foundStars, r));
			JsonArray ostArray = new JsonArray();
			for (JsonObject ost : foundOsts) {
				ostArray.add(ostJson(ost, r));
			}
			d.add("ost", ostArray);
			d.add("disk", diskArray(foundDisks, r));
		}
		return ok(d);
	}

	private JsonElement searchRecord(Req r) {
		if (r.s("name").isEmpty()) {
			return fail("片名不能为空");
		}
		searchRecords.add(obj("name", r.s("name"), "type", r.i("type", 0), "uid", r.uid, "time", now()));
		return ok(null);
	}

	// ---------------------------------------------------------------- favourites, history

	private boolean isFavorite(int uid, int mid) {
		return favorites.containsKey(uid) && favorites.get(uid).containsKey(mid);
	}

	private int favoriteCount(int mid) {
		int n = 0;
		for (LinkedHashMap<Integer, Integer> map : favorites.values()) {
			n += map.containsKey(mid) ? 1 : 0;
		}
		return n;
	}

	/** ac 1 adds, 2 removes; the first add of a movie gives 1 point. */
	private JsonElement favoriteSet(Req r) {
		if (r.uid == 0) {
			return fail("请先登录");
		}
		int mid = r.i("mid", 0);
		if (movieById(mid) == null) {
			return fail("影片不存在");
		}
		LinkedHashMap<Integer, Integer> map = favorites.get(r.uid);
		if (map == null) {
			map = new LinkedHashMap<Integer, Integer>();
			favorites.put(r.uid, map);
		}
		int first = 0;
		if (r.i("ac", 1) == 1) {
			map.put(mid, now());
			if (once.add("collect|" + r.uid + "|" + mid)) {
				first = 1;
				addPoints(r.uid, 3, 1, "追剧", "《" + s(movieById(mid), "name") + "》");
			}
		} else {
			map.remove(mid);
		}
		return ok(obj("isFirst_collect", first, "score", first));
	}

	/** Oldest first. */
	private JsonElement favoriteList(Req r) {
		if (r.uid == 0) {
			return fail("请先登录");
		}
		JsonArray data = new JsonArray();
		LinkedHashMap<Integer, Integer> map = favorites.get(r.uid);
		if (map != null) {
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
				JsonObject info = movieJson(movieById(entry.getKey()), r, "");
				info.addProperty("favorite_time", entry.getValue());
				info.addProperty("favTime", entry.getValue());
				data.add(info);
			}
		}
		return ok(obj("data", data));
	}

	private JsonElement favoriteDelete(Req r) {
		if (r.uid == 0) {
			return fail("请先登录");
		}
		LinkedHashMap<Integer, Integer> map = favorites.get(r.uid);
		for (String mid : r.s("mids").split(",")) {
			if (map != null && !mid.trim().isEmpty()) {
				map.remove(Integer.parseInt(mid.trim()));
			}
		}
		return ok(null);
	}

	/** One record per user and movie; answers its id. */
	private JsonElement historySave(Req r) {
		if (r.uid == 0) {
			return fail("请先登录");
		}
		String key = r.uid + "|" + r.i("mid", 0);
		JsonObject record = history.get(key);
		if (record == null) {
			record = obj("id", ++nextId);
			history.put(key, record);
		}
		for (Map.Entry<String, String> entry : r.p.entrySet()) {
			record.addProperty(entry.getKey(), entry.getValue());
		}
		record.addProperty("id", i(record, "id"));
		return ok(obj("id", i(record, "id")));
	}

	// ---------------------------------------------------------------- net disk, notices

	JsonArray diskArray(List<JsonObject> list, Req r) {
		JsonArray array = new JsonArray();
		for (JsonObject disk : list) {
			array.add(obj("id", i(disk, "id"), "name", s(disk, "name"), "mark", s(disk, "mark"), "code", s(disk, "code"),
					"link", r.base + "share/disk?id=" + i(disk, "id"), "create_at", i(disk, "create_at")));
		}
		return array;
	}

	/** Newest first, 10 after the id pageid (0 first page). */
	private JsonElement diskList(Req r) {
		List<JsonObject> list = new ArrayList<JsonObject>(disks);
		sortDesc(list, "create_at");
		return ok(obj("data", diskArray(after(list, r.i("pageid", 0), PAGE_SIZE), r)));
	}

	private JsonElement diskReport(Req r) {
		JsonObject disk = byId(disks, r.i("id", 0));
		if (disk == null) {
			return fail("资源不存在");
		}
		if (!once.add("disk|" + r.uid + "|" + i(disk, "id") + "|" + r.s("device"))) {
			return fail("已经报过错了");
		}
		bump(disk, "error_num", 1);
		return ok(null);
	}

	/** The notices and, for a user, one per favourite movie that is still airing. */
	private JsonElement notifyList(Req r) {
		JsonArray data = new JsonArray();
		for (JsonObject notice : notices) {
			data.add(notice);
		}
		LinkedHashMap<Integer, Integer> map = favorites.get(r.uid);
		if (map != null) {
			for (int mid : map.keySet()) {
				JsonObject m = movieById(mid);
				if (i(m, "is_end") == 0 && i(m, "aired") > 0) {
					data.add(obj("id", mid, "title", s(m, "name"), "summary",
							"《" + s(m, "name") + "》更新至" + i(m, "aired") + "集", "create_time", now()));
				}
			}
		}
		return ok(obj("data", data));
	}

	// ---------------------------------------------------------------- accounts and points

	/** A TTKAccount (without the password). */
	JsonObject account(JsonObject user, Req r) {
		int id = i(user, "id");
		String last = "";
		LinkedHashMap<Integer, Integer> map = favorites.get(id);
		if (map != null) {
			for (int mid : map.keySet()) {
				JsonObject m = movieById(mid);
				if (i(m, "is_end") == 0 && i(m, "aired") > 0) {
					last = "《" + s(m, "name") + "》更新至" + i(m, "aired") + "集";
				}
			}
		}
		String avatar = user.has("avatar") ? s(user, "avatar") : r.img("user_" + id + ".png");
		return obj("id", id, "uid", id, "nickname", s(user, "nickname"), "avatar", avatar, "username", s(user, "phone"),
				"phone", s(user, "phone"), "sign", user.has("sign") ? s(user, "sign") : "", "regtime", i(user, "regtime"),
				"status", 1, "bind_status", 1, "score", score(id), "last_update_info", last,
				"personal_bg", user.has("personal_bg") ? s(user, "personal_bg") : r.img("bg_" + id + ".png"));
	}

	private JsonObject userByPhone(String phone) {
		for (JsonObject user : users.values()) {
			if (phone.isEmpty()) {
				break;
			}
			if (s(user, "phone").equals(phone)) {
				return user;
			}
		}
		return null;
	}

	/** phone of 11 digits, password of 6 or more, the code last sent to it; gives 10 points. */
	private JsonElement register(Req r) {
		String phone = r.s("phone");
		if (!phone.matches("1\\d{10}")) {
			return fail("手机号格式不正确");
		}
		if (r.s("password").length() < 6) {
			return fail("密码至少6位");
		}
		if (userByPhone(phone) != null) {
			return fail("该手机号已注册");
		}
		if (!smsCodeMatches(phone, r.s("code"))) {
			return fail("验证码错误");
		}
		smsCodes.remove(phone);
		int id = ++nextId;
		JsonObject user = obj("id", id, "phone", phone, "password", r.s("password"),
				"nickname", "韩剧迷" + phone.substring(7), "regtime", now());
		users.put(id, user);
		addPoints(id, 9, 10, "手机注册", "");
		return ok(account(user, r));
	}

	private JsonElement login(Req r) {
		String name = r.s("account");
		for (JsonObject user : users.values()) {
			if (name.isEmpty() || r.s("password").isEmpty()) {
				break;
			}
			if ((s(user, "phone").equals(name) || s(user, "nickname").equals(name))
					&& s(user, "password").equals(r.s("password"))) {
				return ok(account(user, r));
			}
		}
		return fail("账号或密码错误");
	}

	/** platform and openid name the account; the first login makes it. */
	private JsonElement thirdLogin(Req r) {
		if (r.s("openid").isEmpty() || r.s("access_token").isEmpty()) {
			return fail("授权失败");
		}
		String key = r.s("platform") + ":" + r.s("openid");
		for (JsonObject user : users.values()) {
			if (key.equals(s(user, "third"))) {
				return ok(account(user, r));
			}
		}
		int id = ++nextId;
		JsonObject user = obj("id", id, "third", key, "phone", "", "nickname", "韩剧迷" + id, "regtime", now());
		users.put(id, user);
		return ok(account(user, r));
	}

	private JsonElement bindPhone(Req r) {
		if (r.uid == 0) {
			return fail("请先登录");
		}
		if (!r.s("phone").matches("1\\d{10}") || !smsCodeMatches(r.s("phone"), r.s("code"))) {
			return fail("手机号或验证码错误");
		}
		if (userByPhone(r.s("phone")) != null) {
			return fail("该手机号已绑定其他账号");
		}
		smsCodes.remove(r.s("phone"));
		users.get(r.uid).addProperty("phone", r.s("phone"));
		return ok(null);
	}

	private JsonElement userDetail(Req r) {
		JsonObject user = users.get(r.i("user_id", r.uid));
		return user == null ? fail("用户不存在") : ok(account(user, r));
	}

	private JsonElement updateUser(Req r, String key) {
		if (r.uid == 0) {
			return fail("请先登录");
		}
		users.get(r.uid).addProperty(key, r.s(key).isEmpty() ? r.s("device") : r.s(key));
		return ok(null);
	}

	/** nickname (2 or more), avatar, description, personal_bg; the first edit gives 5 points. */
	private JsonElement updateBasic(Req r) {
		if (r.uid == 0) {
			return fail("请先登录");
		}
		JsonObject user = users.get(r.uid);
		if (r.p.containsKey("nickname")) {
			if (r.s("nickname").length() < 2) {
				return fail("昵称至少2个字");
			}
			user.addProperty("nickname", r.s("nickname"));
		}
		for (String[] keys : new String[][]{{"avatar", "avatar"}, {"description", "sign"}, {"personal_bg", "personal_bg"}}) {
			if (r.p.containsKey(keys[0])) {
				user.addProperty(keys[1], r.s(keys[0]));
			}
		}
		int first = 0;
		if (once.add("edit|" + r.uid)) {
			first = 1;
			addPoints(r.uid, 8, 5, "完善资料", "");
		}
		return ok(obj("isFirst_edit_userInfo", first));
	}

	private JsonElement checkVerify(Req r) {
		if (userByPhone(r.s("phone")) == null) {
			return fail("该手机号未注册");
		}
		if (!smsCodeMatches(r.s("phone"), r.s("code"))) {
			return fail("验证码错误");
		}
		String verify = md5(r.s("phone") + "|" + r.s("code") + "|" + now());
		verifies.put(r.s("phone"), verify);
		return ok(obj("verify", verify));
	}

	private JsonElement findPassword(Req r) {
		JsonObject user = userByPhone(r.s("phone"));
		if (user == null || r.s("verify").isEmpty() || !r.s("verify").equals(verifies.get(r.s("phone")))) {
			return fail("验证已失效，请重新获取验证码");
		}
		if (r.s("password").length() < 6) {
			return fail("密码至少6位");
		}
		user.addProperty("password", r.s("password"));
		verifies.remove(r.s("phone"));
		smsCodes.remove(r.s("phone"));
		return ok(null);
	}

	/** The code last sent to phone, if any, is code. */
	private boolean smsCodeMatches(String phone, String code) {
		return !code.isEmpty() && code.equals(smsCodes.get(phone));
	}

	/** The logged-in user's password: old_password must match, password 6 or more. */
	private JsonElement editPassword(Req r) {
		if (r.uid == 0) {
			return fail("请先登录");
		}
		JsonObject user = users.get(r.uid);
		if (!s(user, "password").equals(r.s("old_password"))) {
			return fail("旧密码错误");
		}
		if (r.s("password").length() < 6) {
			return fail("密码至少6位");
		}
		user.addProperty("password", r.s("password"));
		return ok(null);
	}

	int score(int uid) {
		int total = 0;
		for (JsonObject point : points) {
			total += i(point, "uid") == uid ? i(point, "score") : 0;
		}
		return total;
	}

	private void addPoints(int uid, int type, int score, String desc, String name) {
		points.add(obj("id", ++nextId, "uid", uid, "type", type, "score", score, "desc", desc, "name", name,
				"create_time", now()));
	}

	/**
	 * type 1 play (1 point), 2 download (1), 4 share (2), 8 settings (2): once a day for each
	 * thing; 0 points when already given.
	 */
	private JsonElement integralAdd(Req r) {
		if (r.uid == 0) {
			return fail("请先登录");
		}
		int type = r.i("type", 0);
		int score = type == 4 || type == 8 ? 2 : type == 1 || type == 2 ? 1 : 0;
		if (score == 0) {
			return fail("未知的类型");
		}
		String key = "points|" + r.uid + "|" + type + "|" + r.i("source_id", 0) + "|" + r.i("target_type", 0)
				+ "|" + now() / 86400;
		if (!once.add(key)) {
			score = 0;
		} else {
			String[] names = {"", "观看", "下载", "", "分享", "", "", "", "设置"};
			addPoints(r.uid, type, score, names[type], r.s("name"));
		}
		return ok(obj("score", score));
	}

	/** The total and a page (from 1) of the history, newest first. */
	private JsonElement integralList(Req r) {
		if (r.uid == 0) {
			return fail("请先登录");
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject point : points) {
			if (i(point, "uid") == r.uid) {
				list.add(0, point);
			}
		}
		return ok(obj("integral", score(r.uid), "data", toArray(page(list, r.i("page", 1), PAGE_SIZE))));
	}

	private JsonElement feedbackAdd(Req r) {
		if (r.s("content").isEmpty() && r.s("msg").isEmpty()) {
			return fail("请输入内容");
		}
		JsonObject item = new JsonObject();
		for (Map.Entry<String, String> entry : r.p.entrySet()) {
			item.addProperty(entry.getKey(), entry.getValue());
		}
		feedback.add(item);
		return ok(null);
	}

	// ---------------------------------------------------------------- posts

	/** A TribeInfo; new_yin: the stamps the asking user gave it. */
	JsonObject postJson(JsonObject post, Req r) {
		JsonObject user = users.get(i(post, "uid"));
		int type = i(post, "type");
		JsonObject target = type == 1 ? movieById(i(post, "target_id")) : byId(stars, i(post, "target_id"));
		JsonArray pics = new JsonArray();
		int n = 0;
		for (JsonElement e : post.getAsJsonArray("pics")) {
			JsonObject pic = e.getAsJsonObject();
			String url = s(pic, "url");
			pics.add(obj("id", ++n, "url", url.contains("://") ? url : r.img(url), "width", i(pic, "width"),
					"height", i(pic, "height"), "type", i(pic, "type"), "isgif", i(pic, "isgif") == 1 ? 1 : 2,
					"duration", i(pic, "duration"), "extra", s(pic, "extra"), "isHttp", 1));
		}
		JsonArray mine = new JsonArray();
		Map<Integer, Set<Integer>> stamps = yins.get(i(post, "id"));
		int yinNum = 0;
		if (stamps != null) {
			for (Map.Entry<Integer, Set<Integer>> entry : stamps.entrySet()) {
				yinNum += entry.getValue().size();
				if (entry.getKey() == r.uid) {
					for (int t : entry.getValue()) {
						mine.add(t);
					}
				}
			}
		}
		String name = target == null ? "" : s(target, "name");
		return obj("id", i(post, "id"), "uid", i(post, "uid"), "nickname", user == null ? "" : s(user, "nickname"),
				"avatar", r.img("user_" + i(post, "uid") + ".png"), "title", s(post, "title"), "content", s(post, "content"),
				"time", i(post, "time"), "type", type, "target_id", i(post, "target_id"), "extra", name, "name", name,
				"pics", pics, "yin_num", yinNum, "reward_num", i(post, "reward_num"),
				"comment_num", count(comments, "type", 1, "dataid", i(post, "id")), "point", i(post, "point"),
				"grade", type == 2 ? grade(starValue(i(post, "uid"), i(post, "target_id"))) : Math.min(12, 1 + score(i(post, "uid")) / 50),
				"new_yin", mine);
	}

	JsonArray postArray(List<JsonObject> list, Req r) {
		JsonArray array = new JsonArray();
		for (JsonObject post : list) {
			array.add(postJson(post, r));
		}
		return array;
	}

	private List<JsonObject> postsOf(int type, int targetId, int uid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject post : posts) {
			if ((type == 0 || i(post, "type") == type) && (targetId == 0 || i(post, "target_id") == targetId)
					&& (uid == 0 || i(post, "uid") == uid)) {
				list.add(post);
			}
		}
		sortDesc(list, "time");
		return list;
	}

	/** title, content, type (1 movie, 2 star), target_id, point (1-10), pics (JSON list). */
	private JsonElement publish(Req r) {
		if (r.uid == 0) {
			return fail("请先登录");
		}
		int type = r.i("type", 1);
		int targetId = r.i("target_id", 0);
		if (r.s("content").isEmpty()) {
			return fail("请输入内容");
		}
		if ((type == 1 ? movieById(targetId) : byId(stars, targetId)) == null) {
			return fail("发布的对象不存在");
		}
		JsonArray pics = new JsonArray();
		if (!r.s("pics").isEmpty()) {
			try {
				pics = new JsonParser().parse(r.s("pics")).getAsJsonArray();
			} catch (RuntimeException e) {
				return fail("图片格式错误");
			}
		}
		int id = ++nextId;
		posts.add(obj("id", id, "uid", r.uid, "type", type, "target_id", targetId, "title", r.s("title"),
				"content", r.s("content"), "point", Math.max(0, Math.min(10, r.i("point", 0))), "time", now(),
				"pics", pics));
		int publishPost = 0;
		if (type == 1 && once.add("publish|" + r.uid + "|" + now() / 86400)) {
			publishPost = 1;
			addPoints(r.uid, 5, 10, "发布剧评", "《" + s(movieById(targetId), "name") + "》");
		}
		int task = pics.size() == 0 ? 5 : pics.toString().contains("\"isgif\":1") ? 7 : 6;   // text, picture, GIF post
		int[] star = type == 2 ? starTask(r.uid, targetId, task) : new int[]{0, 0};
		return ok(obj("postid", id, "publish_post", publishPost, "isAddStarValue", star[0], "is_up", star[1],
				"type", pics.size() == 0 ? 0 : 1));
	}

	/** A TribeListData page: posts after pageid, with counts and the movie's top commenters. */
	private JsonElement postPage(List<JsonObject> list, Req r, int movieId, int starId) {
		int pic = 0;   // the star's posts with pictures and with GIFs (the 有图 and 视频 tabs)
		int video = 0;
		for (JsonObject post : postsOf(2, starId, 0)) {
			pic += post.getAsJsonArray("pics").size() > 0 ? 1 : 0;
			video += post.getAsJsonArray("pics").toString().contains("\"isgif\":1") ? 1 : 0;
		}
		JsonArray jupin = new JsonArray();
		if (movieId > 0) {
			for (JsonObject user : commenterRank(movieId)) {
				if (jupin.size() < 5) {
					jupin.add(account(user, r));
				}
			}
		}
		return ok(obj("data", postArray(after(list, r.i("pageid", 0), PAGE_SIZE), r),
				"moviePostNum", movieId > 0 ? postsOf(1, movieId, 0).size() : 0,
				"starPostNum", starId > 0 ? postsOf(2, starId, 0).size() : 0,
				"hasPic", pic, "hasVideo", video, "jupin", jupin));
	}

	private JsonElement postList(Req r) {
		int type = r.i("type", 0);
		int target = r.i("target_id", 0);
		return postPage(postsOf(type, target, 0), r, type == 1 ? target : 0, type == 2 ? target : 0);
	}

	/** sort 1 newest, 2 most stamped and commented, 3 with pictures, 4 with GIFs. */
	private JsonElement starPostList(Req r) {
		int star = r.i("star_uid", 0);
		int sort = r.i("sort", 1);
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject post : postsOf(2, star, 0)) {
			boolean pics = post.getAsJsonArray("pics").size() > 0;
			boolean gif = post.getAsJsonArray("pics").toString().contains("\"isgif\":1");
			if (sort == 3 ? pics : sort != 4 || gif) {
				list.add(post);
			}
		}
		if (sort == 2) {
			sortByHeat(list, r);
		}
		return postPage(list, r, 0, star);
	}

	private JsonElement selfPostList(Req r) {
		if (r.uid == 0) {
			return fail("请先登录");
		}
		JsonObject page = postPage(postsOf(r.i("type", 0) > 2 ? 0 : r.i("type", 0), 0, r.uid), r, 0, 0).getAsJsonObject();
		// my totals of movie and star posts (the tabs' badges)
		page.getAsJsonObject("d").addProperty("moviePostNum", postsOf(1, 0, r.uid).size());
		page.getAsJsonObject("d").addProperty("starPostNum", postsOf(2, 0, r.uid).size());
		return page;
	}

	/** A movie's posts by stamps and comments, page from 1. */
	private JsonElement hotPostList(Req r) {
		List<JsonObject> list = postsOf(1, r.i("mid", 0), 0);
		sortByHeat(list, r);
		return ok(obj("data", postArray(page(list, r.i("page", 1), r.i("pagesize", PAGE_SIZE)), r),
				"moviePostNum", list.size()));
	}

	private void sortByHeat(List<JsonObject> list, final Req r) {
		Collections.sort(list, (a, b) -> heat(postJson(b, r)) - heat(postJson(a, r)));
	}

	private static int heat(JsonObject info) {
		return i(info, "yin_num") + i(info, "comment_num");
	}

	private JsonElement postItem(Req r) {
		JsonObject post = byId(posts, r.i("post_id", 0));
		return post == null ? fail("帖子不存在或已删除") : ok(postJson(post, r));
	}

	private JsonElement postCount(Req r, String key) {
		JsonObject post = byId(posts, r.i("postid", 0));
		if (post == null) {
			return fail("帖子不存在或已删除");
		}
		if (!once.add(key + "|" + r.uid + "|" + i(post, "id"))) {
			return fail("已经举报过了");
		}
		bump(post, key, 1);
		return ok(null);
	}

	/** Moves 5 points from the rewarding user to the post's author, as the app's dialog says. */
	private JsonElement postReward(Req r) {
		JsonObject post = byId(posts, r.i("postid", 0));
		if (r.uid == 0) {
			return fail("请先登录");
		}
		if (post == null) {
			return fail("帖子不存在或已删除");
		}
		if (score(r.uid) < 5) {
			return fail("软妹值不足");
		}
		addPoints(r.uid, 6, -5, "打赏", s(post, "title"));
		addPoints(i(post, "uid"), 6, 5, "获得打赏", s(post, "title"));
		bump(post, "reward_num", 5);
		return ok(null);
	}

	private JsonElement postDelete(Req r) {
		JsonObject post = byId(posts, r.i("post_id", 0));
		if (post == null) {
			return fail("帖子不存在或已删除");
		}
		if (i(post, "uid") != r.uid) {
			return fail("只能删除自己的帖子");
		}
		posts.remove(post);
		return ok(null);
	}

	/** A stamp of a type on a post, once per type and user. */
	private JsonElement addYin(Req r) {
		if (r.uid == 0) {
			return fail("请先登录");
		}
		JsonObject post = byId(posts, r.i("post_id", 0));
		if (post == null) {
			return fail("帖子不存在或已删除");
		}
		Map<Integer, Set<Integer>> stamps = yins.get(i(post, "id"));
		if (stamps == null) {
			stamps = new HashMap<Integer, Set<Integer>>();
			yins.put(i(post, "id"), stamps);
		}
		if (!stamps.containsKey(r.uid)) {
			stamps.put(r.uid, new LinkedHashSet<Integer>());
		}
		if (!stamps.get(r.uid).add(r.i("type", 1))) {
			return fail("已经盖过这个章了");
		}
		int[] star = postTask(r.uid, post, 3);
		return ok(obj("isAddStarValue", star[0], "is_up", star[1]));
	}

	/** Users by the number of posts on the movie. */
	private List<JsonObject> commenterRank(int movieId) {
		final Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
		for (JsonObject post : postsOf(1, movieId, 0)) {
			Integer n = counts.get(i(post, "uid"));
			counts.put(i(post, "uid"), n == null ? 1 : n + 1);
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (int uid : counts.keySet()) {
			list.add(users.get(uid));
		}
		Collections.sort(list, (a, b) -> counts.get(i(b, "id")) - counts.get(i(a, "id")));
		return list;
	}

	private JsonElement jupinList(Req r) {
		int mid = r.i("mid", 0);
		List<JsonObject> rank = commenterRank(mid);
		JsonArray data = new JsonArray();
		JsonObject me = null;
		for (int n = 0; n < rank.size(); n++) {
			JsonObject account = account(rank.get(n), r);
			account.addProperty("sort", n + 1);
			account.addProperty("score", postsOf(1, mid, i(rank.get(n), "id")).size() * 10);
			data.add(account);
			if (i(rank.get(n), "id") == r.uid) {
				me = account;
			}
		}
		if (me == null && r.uid > 0) {
			me = account(users.get(r.uid), r);
			me.addProperty("sort", 0);
			me.addProperty("score", 0);
		}
		return ok(obj("data", data, "user", me));
	}

	private float userPoint(int uid, int mid) {
		for (JsonObject post : postsOf(1, mid, uid)) {
			if (uid > 0 && i(post, "point") > 0) {
				return i(post, "point");
			}
		}
		return 0;
	}

	private float averagePoint(JsonObject m) {
		float sum = m.get("point").getAsFloat();
		int n = 1;
		for (JsonObject post : postsOf(1, i(m, "id"), 0)) {
			if (i(post, "point") > 0) {
				sum += i(post, "point");
				n++;
			}
		}
		return Math.round(sum / n * 10) / 10f;
	}

	// ---------------------------------------------------------------- GIFs

	private List<JsonObject> userGifList(int uid, int mid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject gif : gifs) {
			if (uid > 0 && i(gif, "uid") == uid && (mid == 0 || i(gif, "mid") == mid)) {
				list.add(0, gif);
			}
		}
		return list;
	}

	private JsonArray gifArray(List<JsonObject> list, Req r) {
		JsonArray array = new JsonArray();
		for (JsonObject gif : list) {
			array.add(obj("id", i(gif, "id"), "url", s(gif, "url"), "width", i(gif, "width"), "height", i(gif, "height"),
					"type", 2, "isgif", i(gif, "isgif"), "duration", i(gif, "duration"), "extra", s(gif, "extra"),
					"isHttp", 1));
		}
		return array;
	}

	private JsonElement addGif(Req r) {
		if (r.uid == 0) {
			return fail("请先登录");
		}
		if (r.s("url").isEmpty()) {
			return fail("地址不能为空");
		}
		gifs.add(obj("id", ++nextId, "uid", r.uid, "mid", r.i("mid", 0), "url", r.s("url"), "width", r.i("width", 0),
				"height", r.i("height", 0), "isgif", r.i("isgif", 1), "duration", r.i("duration", 0),
				"extra", r.s("extra")));
		return ok(null);
	}

	private JsonElement userGifs(Req r) {
		if (r.uid == 0) {
			return fail("请先登录");
		}
		return ok(obj("data", gifArray(page(userGifList(r.uid, r.i("mid", 0)), r.i("page", 1), PAGE_SIZE), r)));
	}

	// ---------------------------------------------------------------- comments

	/** A TribeCommentInfo, with the comment it answers. */
	JsonObject commentJson(JsonObject c, Req r, boolean withReply) {
		JsonObject user = users.get(i(c, "uid"));
		Set<Integer> liked = praises.get(i(c, "id"));
		JsonObject info = obj("id", i(c, "id"), "uid", i(c, "uid"), "dataid", i(c, "dataid"),
				"parent_commid", i(c, "parent_commid"), "type", i(c, "type"), "create_time", i(c, "create_time"),
				"up", liked == null ? 0 : liked.size(), "is_praise", liked != null && liked.contains(r.uid) ? 1 : 0,
				"nickname", user == null ? "" : s(user, "nickname"), "avatar", r.img("user_" + i(c, "uid") + ".png"),
				"content", s(c, "content"));
		JsonObject parent = byId(comments, i(c, "parent_commid"));
		if (withReply && parent != null) {
			info.add("reply_content", commentJson(parent, r, false));
		}
		return info;
	}

	/**
	 * type 1 post, 2 MV, 3 news comments of dataid; -1 replies to the user, -2 the user's own;
	 * newest first, pagesize after maxid.
	 */
	private JsonElement tribeComments(Req r, int type) {
		if (type < 0 && r.uid == 0) {
			return fail("请先登录");
		}
		List<JsonObject> list = selectComments(r, type, r.i("dataid", 0));
		JsonArray data = new JsonArray();
		for (JsonObject c : after(list, r.i("maxid", 0), r.i("pagesize", PAGE_SIZE))) {
			data.add(commentJson(c, r, true));
		}
		return ok(obj("data", data));
	}

	private List<JsonObject> selectComments(Req r, int type, int dataid) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject c : comments) {
			JsonObject parent = byId(comments, i(c, "parent_commid"));
			boolean keep = type == -1 ? parent != null && i(parent, "uid") == r.uid && i(c, "uid") != r.uid
					: type == -2 ? i(c, "uid") == r.uid
					: i(c, "type") == type && i(c, "dataid") == dataid;
			if (keep) {
				list.add(c);
			}
		}
		sortDesc(list, "id");
		return list;
	}

	/** CommentList.D of a movie (4), an MV (2), or the replies to the user (0). */
	private JsonObject commentD(Req r, int type, int dataid, int maxid, int size) {
		List<JsonObject> list = selectComments(r, type == 0 ? -1 : type, dataid);
		JsonArray data = new JsonArray();
		for (JsonObject c : after(list, maxid, size)) {
			data.add(commentJson(c, r, true));
		}
		List<JsonObject> hot = new ArrayList<JsonObject>(list);
		Collections.sort(hot, (a, b) -> sizeOf(praises.get(i(b, "id"))) - sizeOf(praises.get(i(a, "id"))));
		JsonArray hotArray = new JsonArray();
		for (JsonObject c : hot.subList(0, Math.min(3, hot.size()))) {
			hotArray.add(commentJson(c, r, true));
		}
		JsonObject m = type == 4 ? movieById(dataid) : null;
		return obj("data", data, "last", data, "hot", hotArray, "info", obj("point", m == null ? 0f : averagePoint(m),
				"comm_num", list.size(), "is_point", m != null && userPoint(r.uid, dataid) > 0 ? 1 : 0,
				"is_favorite", isFavorite(r.uid, dataid) ? 1 : 0));
	}

	private JsonElement commentList(Req r, int type) {
		if (type == 0 && r.uid == 0) {
			return fail("请先登录");
		}
		int dataid = r.i("mid", r.i("dataid", 0));
		return ok(commentD(r, type, dataid, r.i("maxid", r.i("id", 0)), r.i("pagesize", PAGE_SIZE)));
	}

	/**
	 * A new comment: dataid (or mid, target_id), content (or msg), reply_commid (or commid), ctype
	 * 1 post, 2 MV, 3 news; the old movie form (mid without ctype) is a movie comment (4).
	 */
	private JsonElement addComment(Req r, int fixedType) {
		if (r.uid == 0) {
			return fail("请先登录");
		}
		String content = r.p.containsKey("content") ? r.s("content") : r.s("msg");
		if (content.isEmpty()) {
			return fail("评论内容不能为空");
		}
		int type = fixedType != 0 ? fixedType : r.p.containsKey("ctype") ? r.i("ctype", 1) : 4;
		int dataid = r.i("dataid", r.i("mid", r.i("target_id", 0)));
		boolean exists = type == 1 ? byId(posts, dataid) != null : type == 2 ? byId(mvs, dataid) != null
				: type == 3 ? byId(news, dataid) != null : movieById(dataid) != null;
		if (!exists) {
			return fail("评论的内容不存在");
		}
		int id = ++nextId;
		comments.add(obj("id", id, "uid", r.uid, "type", type, "dataid", dataid,
				"parent_commid", r.i("reply_commid", r.i("commid", 0)), "content", content, "create_time", now()));
		JsonObject post = type == 1 ? byId(posts, dataid) : null;
		int[] star = postTask(r.uid, post, 4);
		return ok(obj("commid", id, "isAddStarValue", star[0], "is_up", star[1]));
	}

	/** status 1 liked, -1 liked before. */
	private JsonElement praise(Req r) {
		if (r.uid == 0) {
			return fail("请先登录");
		}
		JsonObject c = byId(comments, r.i("commid", 0));
		if (c == null) {
			return fail("评论不存在");
		}
		Set<Integer> liked = praises.get(i(c, "id"));
		if (liked == null) {
			liked = new LinkedHashSet<Integer>();
			praises.put(i(c, "id"), liked);
		}
		boolean added = liked.add(r.uid);
		if (added) {
			once.add("praisetime|" + i(c, "id") + "|" + r.uid + "|" + now());
		}
		return ok(obj("status", added ? 1 : -1, "up", liked.size()));
	}

	/** CommentMsgInfo of a comment: content, and desc the user's comment it answers or likes. */
	private JsonObject messageJson(JsonObject c, JsonObject fromUser, String content, JsonObject mine, Req r) {
		return obj("id", i(c, "id"), "type", i(c, "type"), "dataid", i(c, "dataid"),
				"nickname", s(fromUser, "nickname"), "avatar", r.img("user_" + i(fromUser, "id") + ".png"),
				"content", content, "desc", s(mine, "content"), "desc_type", 1, "time", i(c, "create_time"),
				"create_time", i(c, "create_time"));
	}

	private JsonElement replyMessages(Req r) {
		if (r.uid == 0) {
			return fail("请先登录");
		}
		JsonArray data = new JsonArray();
		for (JsonObject c : after(selectComments(r, -1, 0), r.i("maxid", 0), PAGE_SIZE)) {
			data.add(messageJson(c, users.get(i(c, "uid")), s(c, "content"), byId(comments, i(c, "parent_commid")), r));
		}
		return ok(obj("data", data));
	}

	private List<JsonObject[]> likesOfMine(int uid) {
		List<JsonObject[]> list = new ArrayList<JsonObject[]>();
		for (JsonObject c : comments) {
			Set<Integer> liked = praises.get(i(c, "id"));
			if (i(c, "uid") == uid && liked != null) {
				for (int from : liked) {
					if (from != uid) {
						list.add(0, new JsonObject[]{c, users.get(from)});
					}
				}
			}
		}
		return list;
	}

	private JsonElement praiseMessages(Req r) {
		if (r.uid == 0) {
			return fail("请先登录");
		}
		JsonArray data = new JsonArray();
		for (JsonObject[] like : page(likesOfMine(r.uid), r.i("page", 1), PAGE_SIZE)) {
			data.add(messageJson(like[0], like[1], "赞了你的评论", like[0], r));
		}
		return ok(obj("data", data));
	}

	private JsonElement newMsg(Req r) {
		if (r.uid == 0) {
			return fail("请先登录");
		}
		JsonObject d = new JsonObject();
		List<JsonObject> replies = selectComments(r, -1, 0);
		if (!replies.isEmpty()) {
			JsonObject c = replies.get(0);
			d.add("comment", obj("nickname", s(users.get(i(c, "uid")), "nickname"), "content", s(c, "content"),
					"create_time", i(c, "create_time")));
		}
		List<JsonObject[]> likes = likesOfMine(r.uid);
		if (!likes.isEmpty()) {
			d.add("praise", obj("nickname", s(likes.get(0)[1], "nickname"), "content", s(likes.get(0)[0], "content")));
		}
		if (!notices.isEmpty()) {
			JsonObject notice = notices.get(notices.size() - 1);
			d.add("notify", obj("summary", s(notice, "summary"), "create_time", i(notice, "create_time")));
		}
		return ok(d);
	}

	// ---------------------------------------------------------------- stars

	private boolean follows(int uid, int star) {
		return fans.containsKey(star) && fans.get(star).contains(uid);
	}

	private List<JsonObject> starsOf(JsonObject m) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement id : m.getAsJsonArray("stars")) {
			list.add(byId(stars, id.getAsInt()));
		}
		return list;
	}

	/** A PLookActor, with the asking user's follow, sign and task state. */
	JsonObject starJson(JsonObject star, Req r) {
		int id = i(star, "id");
		StringBuilder names = new StringBuilder();
		for (JsonObject m : movies) {
			for (JsonElement e : m.getAsJsonArray("stars")) {
				if (e.getAsInt() == id) {
					names.append(names.length() == 0 ? "" : "、").append(s(m, "name"));
				}
			}
		}
		JsonArray signs = new JsonArray();
		int day = now() / 86400;
		int signNum = 0;
		for (int k = 6; k >= 0; k--) {
			boolean signed = counter("task|" + r.uid + "|" + id + "|1|" + (day - k)) > 0;
			signNum += signed ? 1 : 0;
			signs.add(obj("day", 7 - k, "is_sign", signed ? 1 : 0, "value", 5));
		}
		int notFinished = 0;
		for (int[] task : TASKS) {
			notFinished += counter("task|" + r.uid + "|" + id + "|" + task[0] + "|" + day) < task[2] ? 1 : 0;
		}
		List<JsonObject> rank = ranked(2);
		JsonObject info = obj("id", id, "name", s(star, "name"), "pic", r.img("star_" + id + ".png"),
				"sort", rank.indexOf(star) + 1, "up", rankValue(star, 1), "is_follow", follows(r.uid, id) ? 1 : 0,
				"is_sign", signs.get(6).getAsJsonObject().get("is_sign").getAsInt(), "sign_num", signNum,
				"today_value", counter("value|" + r.uid + "|" + id + "|" + day),
				"starValue_notFinish_num", notFinished, "sign_desc", signs, "movies", names.toString());
		for (String key : new String[]{"introduction", "achieve", "birthday", "height", "weight", "constellation",
				"bloodType", "profession"}) {
			info.addProperty(key, s(star, key));
		}
		return info;
	}

	JsonArray starArray(List<JsonObject> list, Req r) {
		JsonArray array = new JsonArray();
		for (JsonObject star : list) {
			array.add(starJson(star, r));
		}
		return array;
	}

	/** Stars in MovieInfo lists: id, name, pic, follow state, star value and place this week. */
	private JsonArray starsAsMovies(List<JsonObject> list, Req r) {
		List<JsonObject> week = ranked(2);
		JsonArray array = new JsonArray();
		for (JsonObject star : list) {
			array.add(obj("id", i(star, "id"), "name", s(star, "name"), "pic", r.img("star_" + i(star, "id") + ".png"),
					"is_follow", follows(r.uid, i(star, "id")) ? 1 : 0, "up", rankValue(star, 1),
					"sort", week.indexOf(star) + 1));
		}
		return array;
	}

	private JsonElement myStars(Req r) {
		if (r.uid == 0) {
			return fail("请先登录");
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject star : stars) {
			if (follows(r.uid, i(star, "id"))) {
				list.add(star);
			}
		}
		return ok(obj("data", starArray(list, r)));
	}

	/** status 1 follows (answers how many fans were there before the user), 0 stops. */
	private JsonElement setFollow(Req r) {
		if (r.uid == 0) {
			return fail("请先登录");
		}
		JsonObject star = byId(stars, r.i("id", 0));
		if (star == null) {
			return fail("明星不存在");
		}
		List<Integer> list = fans.get(i(star, "id"));
		if (list == null) {
			list = new ArrayList<Integer>();
			fans.put(i(star, "id"), list);
		}
		if (r.i("status", 1) == 1) {
			if (!list.contains(r.uid)) {
				list.add(r.uid);
			}
			return ok(obj("number", list.indexOf(r.uid)));
		}
		list.remove(Integer.valueOf(r.uid));
		return ok(obj("number", 0));
	}

	private JsonElement starItem(Req r) {
		JsonObject star = byId(stars, r.i("id", 0));
		if (star == null) {
			return fail("明星不存在");
		}
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject m : movies) {
			if (starsOf(m).contains(star)) {
				list.add(m);
			}
		}
		return ok(obj("meta", starJson(star, r), "data", movieArray(list, r, "")));
	}

	private JsonElement starInfo(Req r) {
		JsonObject star = byId(stars, r.i("id", 0));
		return star == null ? fail("明星不存在") : ok(starJson(star, r));
	}

	/**
	 * By the star value its fans earned: type 2 this week, 3 this month, else all time; sort is
	 * the place and up the value (a ranking row shows it as 星心值N).
	 */
	private JsonElement starRank(Req r) {
		final int type = r.i("type", 1);
		List<JsonObject> list = ranked(type);
		JsonArray data = starArray(list, r);
		for (int n = 0; n < data.size(); n++) {
			data.get(n).getAsJsonObject().addProperty("sort", n + 1);
			data.get(n).getAsJsonObject().addProperty("up", rankValue(list.get(n), type));
		}
		return ok(obj("data", data));
	}

	private List<JsonObject> ranked(final int type) {
		List<JsonObject> list = new ArrayList<JsonObject>(stars);
		Collections.sort(list, (a, b) -> rankValue(b, type) - rankValue(a, type));
		return list;
	}

	/** What the fans earned by the tasks, and a "+1" counts one on its day. */
	private int rankValue(JsonObject star, int type) {
		int id = i(star, "id");
		LocalDate today = LocalDate.ofEpochDay(now() / 86400);
		LocalDate from = type == 2 ? today.with(DayOfWeek.MONDAY) : type == 3 ? today.withDayOfMonth(1) : null;
		if (from == null) {
			int total = counter("up|" + id);
			for (int uid : users.keySet()) {
				total += starValue(uid, id);
			}
			return total;
		}
		int total = 0;
		for (long day = from.toEpochDay(); day <= today.toEpochDay(); day++) {
			total += counter("up|" + id + "|" + day);
			for (int uid : users.keySet()) {
				total += counter("value|" + uid + "|" + id + "|" + day);
			}
		}
		return total;
	}

	/**
	 * Tasks: {type, value, times a day}, in the order of the app's task rows: 1 sign, 2 watch a
	 * video, 3 stamp a post, 4 comment on a post, 5 text post, 6 picture post, 7 video (GIF) post,
	 * 8 a post stamped, 9 a post commented on (by others).
	 */
	static final int[][] TASKS = {{1, 5, 1}, {2, 2, 3}, {3, 2, 5}, {4, 2, 5}, {5, 5, 3}, {6, 5, 3}, {7, 5, 3},
			{8, 1, 10}, {9, 1, 10}};

	private int starValue(int uid, int star) {
		return counter("value|" + uid + "|" + star);
	}

	/** Level 1-12: 50 * (level - 1)^2 star value reaches it. */
	static int grade(int value) {
		int g = 1;
		while (g < 12 && value >= 50 * g * g) {
			g++;
		}
		return g;
	}

	/**
	 * Does a task for a followed star: {value added (0 when done for today or not a fan), new level
	 * or 0}.
	 */
	private int[] starTask(int uid, int star, int type) {
		if (!follows(uid, star)) {
			return new int[]{0, 0};
		}
		for (int[] task : TASKS) {
			String key = "task|" + uid + "|" + star + "|" + type + "|" + now() / 86400;
			if (task[0] == type && counter(key) < task[2]) {
				int before = grade(starValue(uid, star));
				counters.put(key, counter(key) + 1);
				counters.put("value|" + uid + "|" + star, starValue(uid, star) + task[1]);
				String today = "value|" + uid + "|" + star + "|" + now() / 86400;
				counters.put(today, counter(today) + task[1]);
				int after = grade(starValue(uid, star));
				return new int[]{task[1], after > before ? after : 0};
			}
		}
		return new int[]{0, 0};
	}

	/** A star post's task (3 stamp, 4 comment) for the user, and the author's (8, 9) when another does it. */
	private int[] postTask(int uid, JsonObject post, int type) {
		if (post == null || i(post, "type") != 2) {
			return new int[]{0, 0};
		}
		if (i(post, "uid") != uid) {
			starTask(i(post, "uid"), i(post, "target_id"), type + 5);
		}
		return starTask(uid, i(post, "target_id"), type);
	}

	/** type (a task), star_uid; the user must follow the star. */
	private JsonElement addStarValue(Req r) {
		if (r.uid == 0) {
			return fail("请先登录");
		}
		int star = r.i("star_uid", 0);
		if (byId(stars, star) == null) {
			return fail("明星不存在");
		}
		if (!follows(r.uid, star)) {
			return fail("请先关注");
		}
		int[] done = starTask(r.uid, star, r.i("type", 1));
		return ok(obj("isAddStarValue", done[0], "is_up", done[1]));
	}

	private JsonElement starValueDesc(Req r) {
		JsonObject star = byId(stars, r.i("id", 0));
		if (star == null) {
			return fail("明星不存在");
		}
		int id = i(star, "id");
		int value = starValue(r.uid, id);
		int g = grade(value);
		int next = Math.min(12, g + 1);
		JsonArray tasks = new JsonArray();
		String[] names = {"", "签到", "看视频", "盖印", "评论", "发文字帖", "发图片帖", "发视频帖", "帖子被盖印", "帖子被评论"};
		for (int[] task : TASKS) {
			int num = counter("task|" + r.uid + "|" + id + "|" + task[0] + "|" + now() / 86400);
			tasks.add(obj("type", task[0], "name", names[task[0]], "value", task[1], "num", num, "totalNum", task[2],
					"isFinish", num >= task[2] ? 1 : 0));
		}
		int upValue = 50 * g * g - 50 * (g - 1) * (g - 1);
		return ok(obj("is_follow", follows(r.uid, id) ? 1 : 0, "curr_grade", g, "next_grade", next, "curr_value", value,
				"up_value", upValue, "next_value", Math.max(0, 50 * g * g - value),
				"today_starValue", counter("value|" + r.uid + "|" + id + "|" + now() / 86400), "starValue_desc", tasks));
	}

	/** A "+1" for a star, once a day per user. */
	private JsonElement idolParse(Req r) {
		if (r.uid == 0) {
			return fail("请先登录");
		}
		JsonObject star = byId(stars, r.i("id", 0));
		if (star == null) {
			return fail("明星不存在");
		}
		if (!once.add("up|" + r.uid + "|" + i(star, "id") + "|" + now() / 86400)) {
			return fail("今天已经+1过了");
		}
		counters.put("up|" + i(star, "id"), counter("up|" + i(star, "id")) + 1);
		String today = "up|" + i(star, "id") + "|" + now() / 86400;
		counters.put(today, counter(today) + 1);
		return ok(null);
	}

	/** Find tab: banner movies, star posts, the top star and the user's first idol, ads, a disk link. */
	private JsonElement discory(Req r) {
		List<JsonObject> rank = ranked(2);
		JsonObject top2 = obj("starTopList", starJson(rank.get(0), r));
		for (JsonObject star : stars) {
			if (follows(r.uid, i(star, "id")) && !top2.has("myFollowStar")) {
				top2.add("myFollowStar", starJson(star, r));
			}
		}
		List<JsonObject> starPosts = postsOf(2, 0, 0);
		List<JsonObject> latestDisks = new ArrayList<JsonObject>(disks);
		sortDesc(latestDisks, "create_at");
		JsonArray ads = movieArray(top(movies, "point", 2), r, "");
		for (JsonElement ad : ads) {
			JsonObject o = ad.getAsJsonObject();
			o.addProperty("ad_url", r.base + "share/item?id=" + i(o, "id"));
		}
		return ok(obj("top", bannerArray(top(movies, "views", 4), r),
				"starPostList", postArray(starPosts.subList(0, Math.min(10, starPosts.size())), r), "top2", top2,
				"top3", obj("ad", ads, "disk", diskArray(latestDisks, r).get(0))));
	}

	// ---------------------------------------------------------------- OST, MV, news, parse

	JsonObject ostJson(JsonObject ost, Req r) {
		return obj("id", i(ost, "id"), "name", s(ost, "name"), "pic", r.img("ost_" + i(ost, "id") + ".png"),
				"num", ost.getAsJsonArray("tracks").size());
	}

	/** order 0 newest, 1 most played, 2 most tracks; page from 1. */
	private JsonElement ostList(Req r) {
		List<JsonObject> list = new ArrayList<JsonObject>(osts);
		int order = r.i("order", 0);
		if (order == 2) {
			Collections.sort(list, (a, b) -> b.getAsJsonArray("tracks").size() - a.getAsJsonArray("tracks").size());
		} else {
			sortDesc(list, order == 1 ? "views" : "time");
		}
		JsonArray data = new JsonArray();
		for (JsonObject ost : page(list, r.i("page", 1), PAGE_SIZE)) {
			data.add(ostJson(ost, r));
		}
		return ok(obj("data", data));
	}

	private JsonElement ostItem(Req r) {
		JsonObject ost = byId(osts, r.i("ost_id", 0));
		if (ost == null) {
			return fail("专辑不存在");
		}
		bump(ost, "views", 1);
		JsonArray tracks = new JsonArray();
		for (JsonElement e : ost.getAsJsonArray("tracks")) {
			JsonObject t = e.getAsJsonObject();
			tracks.add(obj("id", i(t, "id"), "name", s(t, "name"), "singer", s(t, "singer"), "duration", s(t, "duration"),
					"mv_id", i(t, "mv_id"), "play_data", encode(PLAY_DATA_KEY, r.media("ost_" + i(t, "id"))), "source", "1"));
		}
		return ok(obj("info", ostJson(ost, r), "data", tracks));
	}

	JsonObject mvJson(JsonObject mv, Req r) {
		JsonObject ost = byId(osts, i(mv, "ost_id"));
		return obj("id", i(mv, "id"), "name", s(mv, "name"), "pic", r.img("mv_" + i(mv, "id") + ".png"),
				"singer", s(mv, "singer"), "ost_id", i(mv, "ost_id"), "ost_name", ost == null ? "" : s(ost, "name"),
				"description", s(mv, "description"), "comment_num", count(comments, "type", 2, "dataid", i(mv, "id")),
				"view_num", i(mv, "views"), "play_data", encode(PLAY_DATA_KEY, r.media("mv_" + i(mv, "id"))), "source", "1");
	}

	private JsonArray mvArray(List<JsonObject> list, Req r) {
		JsonArray array = new JsonArray();
		for (JsonObject mv : list) {
			array.add(mvJson(mv, r));
		}
		return array;
	}

	/** order 0 newest, 1 most viewed, 2 most commented; the banner with every page. */
	private JsonElement mvList(Req r) {
		List<JsonObject> list = new ArrayList<JsonObject>(mvs);
		int order = r.i("order", 0);
		if (order == 2) {
			Collections.sort(list, (a, b) -> count(comments, "type", 2, "dataid", i(b, "id"))
					- count(comments, "type", 2, "dataid", i(a, "id")));
		} else {
			sortDesc(list, order == 1 ? "views" : "time");
		}
		List<JsonObject> banner = new ArrayList<JsonObject>();
		for (JsonObject ost : osts) {
			banner.add(movieById(i(ost, "movie_id")));
		}
		return ok(obj("data", mvArray(page(list, r.i("page", 1), PAGE_SIZE), r),
				"banner", movieArray(banner, r, "")));
	}

	private JsonElement mvItem(Req r) {
		JsonObject mv = byId(mvs, r.i("id", 0));
		if (mv == null) {
			return fail("MV不存在");
		}
		bump(mv, "views", 1);
		List<JsonObject> others = new ArrayList<JsonObject>(mvs);
		others.remove(mv);
		return ok(obj("info", mvJson(mv, r), "recommend", mvArray(others, r)));
	}

	/** MusicSource of a track (music) or an MV, after checking sign = md5(id|ct|salt). */
	private JsonElement parse(Req r, boolean music) {
		int id = r.i("id", 0);
		if (!md5(id + "|" + r.s("ct") + "|" + SIGN_SALT).equals(r.s("sign"))) {
			return fail("签名错误");
		}
		boolean found = false;
		for (JsonObject ost : osts) {
			for (JsonElement t : ost.getAsJsonArray("tracks")) {
				found |= music && i(t.getAsJsonObject(), "id") == id;
			}
		}
		found |= !music && byId(mvs, id) != null;
		if (!found) {
			return fail("资源不存在");
		}
		return ok(obj("play_source", r.media((music ? "ost_" : "mv_") + id)));
	}

	JsonObject newsJson(JsonObject item, Req r) {
		int id = i(item, "id");
		boolean video = item.get("video").getAsBoolean();
		return obj("id", id, "title", s(item, "title"), "poster", r.img("news_" + id + ".png"), "cate", i(item, "cate"),
				"view_num", i(item, "views"), "comment_num", count(comments, "type", 3, "dataid", id),
				"content", s(item, "content"), "pdid", video ? encode(PDID_KEY, String.valueOf(id)) : "",
				"play_data", video ? encode(PLAY_DATA_KEY, r.media("news_" + id)) : "", "source", video ? 1 : 0);
	}

	private List<JsonObject> newsOfCate(int cate) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject item : news) {
			if (cate < 1 || cate > 3 || i(item, "cate") == cate) {
				list.add(item);
			}
		}
		sortDesc(list, "time");
		return list;
	}

	private JsonArray newsArray(List<JsonObject> list, Req r) {
		JsonArray array = new JsonArray();
		for (JsonObject item : list) {
			array.add(newsJson(item, r));
		}
		return array;
	}

	/** cate 1 dramas, 2 variety, 3 films, else all; newest first after pageid. */
	private JsonElement newsList(Req r) {
		return ok(obj("data", newsArray(after(newsOfCate(r.i("cate", 0)), r.i("pageid", 0), PAGE_SIZE), r)));
	}

	private JsonElement newsItem(Req r) {
		JsonObject item = byId(news, r.i("id", 0));
		if (item == null) {
			return fail("资讯不存在");
		}
		bump(item, "views", 1);
		List<JsonObject> others = newsOfCate(i(item, "cate"));
		others.remove(item);
		return ok(obj("info", newsJson(item, r), "recomment", newsArray(others, r)));
	}

	// ---------------------------------------------------------------- helpers

	static JsonObject ok(JsonElement d) {
		JsonObject out = obj("s", 1);
		if (d != null) {
			out.add("d", d);
		}
		return out;
	}

	static JsonObject fail(String message) {
		return obj("s", 0, "err_str", message);
	}

	/** An object from key, value pairs; null values are left out. */
	static JsonObject obj(Object... pairs) {
		JsonObject o = new JsonObject();
		for (int k = 0; k + 1 < pairs.length; k += 2) {
			String key = (String) pairs[k];
			Object value = pairs[k + 1];
			if (value instanceof JsonElement) {
				o.add(key, (JsonElement) value);
			} else if (value instanceof Number) {
				o.addProperty(key, (Number) value);
			} else if (value instanceof Boolean) {
				o.addProperty(key, (Boolean) value);
			} else if (value != null) {
				o.addProperty(key, value.toString());
			}
		}
		return o;
	}

	static JsonArray strings(Collection<String> values) {
		JsonArray array = new JsonArray();
		for (String value : values) {
			array.add(value);
		}
		return array;
	}

	static JsonArray toArray(List<JsonObject> list) {
		JsonArray array = new JsonArray();
		for (JsonObject o : list) {
			array.add(o);
		}
		return array;
	}

	static int i(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0;
	}

	static String s(JsonObject o, String key) {
		return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	static JsonObject byId(List<JsonObject> list, int id) {
		for (JsonObject o : list) {
			if (i(o, "id") == id) {
				return o;
			}
		}
		return null;
	}

	static int count(List<JsonObject> list, String k1, int v1, String k2, int v2) {
		int n = 0;
		for (JsonObject o : list) {
			n += i(o, k1) == v1 && i(o, k2) == v2 ? 1 : 0;
		}
		return n;
	}

	static void bump(JsonObject o, String key, int by) {
		o.addProperty(key, i(o, key) + by);
	}

	private int counter(String key) {
		Integer n = counters.get(key);
		return n == null ? 0 : n;
	}

	static int sizeOf(Collection<?> c) {
		return c == null ? 0 : c.size();
	}

	static void sortDesc(List<JsonObject> list, final String key) {
		Collections.sort(list, new Comparator<JsonObject>() {
			@Override
			public int compare(JsonObject a, JsonObject b) {
				return Double.compare(b.has(key) ? b.get(key).getAsDouble() : 0, a.has(key) ? a.get(key).getAsDouble() : 0);
			}
		});
	}

	static List<JsonObject> top(List<JsonObject> list, String key, int n) {
		List<JsonObject> sorted = new ArrayList<JsonObject>(list);
		sortDesc(sorted, key);
		return sorted.subList(0, Math.min(n, sorted.size()));
	}

	/** Page from 1. */
	static <T> List<T> page(List<T> list, int page, int size) {
		int from = Math.max(0, (page - 1) * size);
		return from >= list.size() || size <= 0 ? new ArrayList<T>() : list.subList(from, Math.min(list.size(), from + size));
	}

	/** The size items after the one with id cursor (0: from the start). */
	static List<JsonObject> after(List<JsonObject> list, int cursor, int size) {
		int from = 0;
		if (cursor > 0) {
			JsonObject item = byId(list, cursor);
			if (item == null) {
				return new ArrayList<JsonObject>();
			}
			from = list.indexOf(item) + 1;
		}
		return list.subList(from, Math.min(list.size(), from + Math.max(1, size)));
	}

	static int now() {
		return (int) (System.currentTimeMillis() / 1000);
	}

	/** As the app's CodeUtil: Base64 of the UTF-8 bytes XOR the key bytes. */
	static String encode(String key, String text) {
		byte[] k = key.getBytes(StandardCharsets.UTF_8);
		byte[] b = text.getBytes(StandardCharsets.UTF_8);
		for (int n = 0; n < b.length; n++) {
			b[n] = (byte) (b[n] ^ k[n % k.length]);
		}
		return Base64.getEncoder().encodeToString(b);
	}

	static String md5(String text) {
		try {
			StringBuilder out = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				out.append(String.format("%02x", b & 0xff));
			}
			return out.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
