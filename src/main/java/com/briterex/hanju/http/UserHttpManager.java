package com.briterex.hanju.http;

import com.briterex.hanju.comfig.HanJuVodConfig;
import com.briterex.hanju.entity.AddIntegralData;
import com.briterex.hanju.entity.BaseEntity;
import com.briterex.hanju.entity.CheckVerify;
import com.briterex.hanju.entity.IntegralData;
import com.briterex.hanju.entity.UserData;
import com.briterex.hanju.entity.UserDataRes;
import com.briterex.hanju.ttkvod.HanJuApplication;

import java.util.Map;

/**
 * Requests for the account (appid 2): log in, register, profile, password, points, feedback.
 * Account answers carry the account in d (UserDataRes).
 */
public class UserHttpManager extends XyHttpManage {

	private static UserHttpManager mUserHttpManager;

	public static UserHttpManager getInstance() {
		if (mUserHttpManager == null) {
			mUserHttpManager = new UserHttpManager(mApplication);
		}
		return mUserHttpManager;
	}

	public UserHttpManager(HanJuApplication application) {
		super(application);
	}

	/**
	 * Phone number (or account name) and password; a wrong pair answers s 0 with err_str.
	 */
	public void login(String account, String password, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("account", account);
		map.put("password", password);
		requestPostHttp(map, UserDataRes.class, XiangYueUrl.getActionUrl(2, "index.php?c=user&a=login"), listener);
	}

	/**
	 * A new phone account; code is the SMS code the user typed.
	 */
	public void register(String phone, String password, String code, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("phone", phone);
		map.put("password", password);
		map.put("code", code);
		requestPostHttp(map, UserDataRes.class, XiangYueUrl.getActionUrl(2, "index.php?c=user&a=register"), listener);
	}

	/**
	 * A QQ, Weibo or WeChat login (platform "qq", "sina", "weixin"): the first one makes the
	 * account.
	 */
	public void thirdLogin(String platform, String openId, String accessToken, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("platform", platform);
		map.put("openid", openId);
		map.put("access_token", accessToken);
		requestPostHttp(map, UserDataRes.class, XiangYueUrl.getActionUrl(2, "index.php?c=user&a=thirdLogin"), listener);
	}

	/**
	 * Binds a phone to the logged-in account; code is the SMS code the user typed.
	 */
	public void bindPhone(String phone, String code, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("phone", phone);
		map.put("code", code);
		requestPostHttp(map, BaseEntity.class, XiangYueUrl.getActionUrl(2, "index.php?c=user&a=bindPhone"), listener);
	}

	/**
	 * s 1 when an account has this phone, below 1 when none.
	 */
	public void checkPhoneBinded(String phone, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("phone", phone);
		requestGetHttp(BaseEntity.class, XiangYueUrl.getParamActionUrl(2, "index.php?c=user&a=checkPhoneBinded", map), listener);
	}

	/**
	 * Ties this device to the logged-in account (for pushes); no answer is read.
	 */
	public void updateUserDeviceId() {
		requestGetHttp(BaseEntity.class, XiangYueUrl.getActionUrl(2, "index.php?c=user&a=updateDevice"), null);
	}

	public void getUserDataDetail(int uid, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("user_id", uid);
		requestGetHttp(UserDataRes.class, XiangYueUrl.getParamActionUrl(2, "index.php?c=user&a=detail", map), listener);
	}

	/**
	 * Null values are left as they are.
	 */
	public void updateUserBasic(String nickname, String avatar, String description, String personalBg,
			OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		putIfNotNull(map, "nickname", nickname);
		putIfNotNull(map, "avatar", avatar);
		putIfNotNull(map, "description", description);
		putIfNotNull(map, "personal_bg", personalBg);
		requestPostHttp(map, UserData.class, XiangYueUrl.getActionUrl(2, "index.php?c=user&a=updateBasic"), listener);
	}

	public void updateUserAvatar(String avatar, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("avatar", avatar);
		requestPostHttp(map, BaseEntity.class, XiangYueUrl.getActionUrl(2, "index.php?c=user&a=updateAvatar"), listener);
	}

	public void updateUserBg(String personalBg, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("personal_bg", personalBg);
		requestPostHttp(map, BaseEntity.class, XiangYueUrl.getActionUrl(2, "index.php?c=user&a=updateBg"), listener);
	}

	public void addIntegral(int type, int sourceId, int targetType, String name) {
		addIntegral(type, sourceId, targetType, name, null);
	}

	/**
	 * Points for an action: type 1 play, 2 download, 4 share, 8 settings; sourceId and targetType
	 * say what was played or shared, name its title.
	 */
	public void addIntegral(int type, int sourceId, int targetType, String name, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("type", type);
		map.put("source_id", sourceId);
		map.put("target_type", targetType);
		map.put("name", name);
		requestGetHttp(AddIntegralData.class, XiangYueUrl.getParamActionUrl(2, "index.php?c=integral&a=add", map), listener);
	}

	/**
	 * The points and one page (from 1) of their history.
	 */
	public void userIntegral(int page, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("page", page);
		requestGetHttp(IntegralData.class, XiangYueUrl.getParamActionUrl(2, "index.php?c=integral&a=list", map), listener);
	}

	/**
	 * Checks the SMS code; d.verify is the key that findPassword needs.
	 */
	public void checkVerify(String phone, String code, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("phone", phone);
		map.put("code", code);
		requestPostHttp(map, CheckVerify.class, XiangYueUrl.getActionUrl(2, "index.php?c=user&a=checkVerify"), listener);
	}

	public void findPassword(String phone, String verify, String password, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("phone", phone);
		map.put("verify", verify);
		map.put("password", password);
		requestPostHttp(map, BaseEntity.class, XiangYueUrl.getActionUrl(2, "index.php?c=user&a=findPassword"), listener);
	}

	/**
	 * Changes the logged-in account's password; a wrong old password answers s 0 with err_str.
	 */
	public void editPassword(String oldPassword, String newPassword, OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("old_password", oldPassword);
		map.put("password", newPassword);
		requestPostHttp(map, BaseEntity.class, XiangYueUrl.getActionUrl(2, "index.php?c=user&a=editPassword"), listener);
	}

	/**
	 * types: the reasons ticked; model and sys: the phone; others: a contact.
	 */
	public void feedback(String types, String model, String sys, String others, String content,
			OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("types", types);
		map.put("model", model);
		map.put("sys", sys);
		map.put("others", others);
		map.put("content", content);
		requestPostHttp(map, BaseEntity.class, XiangYueUrl.getActionUrl(2, "index.php?c=feedback&a=add"), listener);
	}

	/**
	 * A message to the service chat: msg and extra are JSON texts.
	 */
	public void sendFeedback2(String model, String os, String appVersion, String msg, String extra,
			OnHttpResponseListener listener) {
		Map<String, Object> map = XiangYueUrl.getParamsMap();
		map.put("model", model);
		map.put("sys", os);
		map.put("app_version", appVersion);
		map.put("msg", msg);
		map.put("extra", extra);
		map.put("fromuid", HanJuVodConfig.getUserId());
		requestPostHttp(map, BaseEntity.class, XiangYueUrl.getActionUrl(2, "index.php?c=feedback&a=send"), listener);
	}

	private static void putIfNotNull(Map<String, Object> map, String key, String value) {
		if (value != null) {
			map.put(key, value);
		}
	}
}
