/*
 * Turns app actions into server requests. Each public method picks a BaseHttpInformation constant
 * for the endpoint and fills a fresh HashMap of string parameters. It wraps both in a BaseNetTask
 * subclass matched to the reply and passes that to the inherited executeTask. Methods acting for a
 * signed-in user read the token from the application's current user at call time, and send an
 * empty token when none is set. No request method returns the reply; executeTask and the task take
 * it from there. The class also fills the HemaNetWorker hooks: clientLogin() logs in from stored
 * credentials, and onLoggedInAgain installs the returned user.
 */
package com.welvatro.xssh;

import android.content.Context;

import com.welvatro.hm_FrameWork.HemaNetWorker;
import com.welvatro.hm_FrameWork.HemaUtil;
import com.welvatro.hm_FrameWork.result.HemaArrayResult;
import com.welvatro.hm_FrameWork.result.HemaBaseResult;
import com.welvatro.xssh.model.User;
import com.welvatro.xssh.nettask.AddrListTask;
import com.welvatro.xssh.nettask.AddressSaveTask;
import com.welvatro.xssh.nettask.AdvListTask;
import com.welvatro.xssh.nettask.AdviceAddTask;
import com.welvatro.xssh.nettask.AlipayTradeTask;
import com.welvatro.xssh.nettask.BankListTask;
import com.welvatro.xssh.nettask.BaseTask;
import com.welvatro.xssh.nettask.BlogGetTask;
import com.welvatro.xssh.nettask.CardGetTask;
import com.welvatro.xssh.nettask.CardHisListTask;
import com.welvatro.xssh.nettask.CardListTask;
import com.welvatro.xssh.nettask.CardNumGetTask;
import com.welvatro.xssh.nettask.CartAddTask;
import com.welvatro.xssh.nettask.CartListTask;
import com.welvatro.xssh.nettask.ClientAddTask;
import com.welvatro.xssh.nettask.ClientGetTask;
import com.welvatro.xssh.nettask.ClientLoginTask;
import com.welvatro.xssh.nettask.ClientLoginoutTask;
import com.welvatro.xssh.nettask.ClientVerifyTask;
import com.welvatro.xssh.nettask.CodeGetTask;
import com.welvatro.xssh.nettask.CodeVerifyTask;
import com.welvatro.xssh.nettask.DeviceSaveTask;
import com.welvatro.xssh.nettask.DistrictAllGetTask;
import com.welvatro.xssh.nettask.DistrictListTask;
import com.welvatro.xssh.nettask.FileUploadTask;
import com.welvatro.xssh.nettask.FreightGetTask;
import com.welvatro.xssh.nettask.GoodListTask;
import com.welvatro.xssh.nettask.InitTask;
import com.welvatro.xssh.nettask.MenuGetTask;
import com.welvatro.xssh.nettask.MenuListTask;
import com.welvatro.xssh.nettask.NoticeListTask;
import com.welvatro.xssh.nettask.OrderAddTask;
import com.welvatro.xssh.nettask.OrderGetTask;
import com.welvatro.xssh.nettask.OrderListTask;
import com.welvatro.xssh.nettask.PasswordResetTask;
import com.welvatro.xssh.nettask.PasswordSaveTask;
import com.welvatro.xssh.nettask.PeopleListTask;
import com.welvatro.xssh.nettask.RefundHisListTask;
import com.welvatro.xssh.nettask.RefundListTask;
import com.welvatro.xssh.nettask.ReplyListTask;
import com.welvatro.xssh.nettask.SVAddrListTask;
import com.welvatro.xssh.nettask.StandardListTask;
import com.welvatro.xssh.nettask.TaskGetTask;
import com.welvatro.xssh.nettask.TaskListTask;
import com.welvatro.xssh.nettask.TimeleftGetTask;
import com.welvatro.xssh.nettask.TypeListTask;
import com.welvatro.xssh.nettask.UnionTradeTask;
import com.welvatro.xssh.nettask.WaiterGetTask;
import com.welvatro.xssh.nettask.WaiterListTask;
import com.welvatro.xssh.nettask.WareListTask;
import com.welvatro.xssh.nettask.WeixinTradeTask;

import java.util.HashMap;

import xtom.frame.util.XtomDeviceUuidFactory;
import xtom.frame.util.XtomSharedPreferencesUtil;

/**
 * One instance is bound to one Context, which it uses for stored credentials, the app version and
 * the device id. Nothing here keeps request state between calls, so methods may be called in any
 * order.
 */
public class BaseNetWorker extends HemaNetWorker {
	/**
	 * Looked up once in the constructor. The token itself is read through it inside each method,
	 * so a request carries the token current when the method runs, not the one current at
	 * construction.
	 */
	private BaseApplication application;
	/**
	 * Used for shared preferences, HemaUtil version and flag lookups, and the device id factory.
	 */
	private Context mContext;

	public BaseNetWorker(Context context) {
		super(context);
		mContext = context;
		// Taken from the BaseApplication singleton at construction, so a worker built before that
		// instance exists holds whatever getInstance returned then.
		application = BaseApplication.getInstance();
	}

	/**
	 * Framework hook that logs in with no caller input. The username and password come from shared
	 * preferences under the keys username and password, so it only makes sense after those values
	 * were saved there. Apart from their source, the request matches the two-argument overload
	 * field for field.
	 */
	@Override
	public void clientLogin() {
		BaseHttpInformation information = BaseHttpInformation.CLIENT_LOGIN;
		HashMap<String, String> params = new HashMap<String, String>();
		String username = XtomSharedPreferencesUtil.get(mContext, "username");
		params.put("username", username);
		String password = XtomSharedPreferencesUtil.get(mContext, "password");
		params.put("password", password);
		params.put("devicetype", "2");
		// The version string is asked of HemaUtil on each call rather than cached, so it follows
		// the installed app.
		String version = HemaUtil.getAppVersionForSever(mContext);
		params.put("lastloginversion", version);
		params.put("clienttype", "1");
		// The task is created per call and not kept, so each call is an independent request.
		BaseNetTask task = new ClientLoginTask(information, params);
		executeTask(task);
	}

	/** The user of the log-in again, with its new token, replaces the application's, as a log-in does. */
	@SuppressWarnings("unchecked")
	@Override
	protected void onLoggedInAgain(HemaBaseResult result) {
		// This relies on the result being a HemaArrayResult of User with at least one object.
		// Another result type throws ClassCastException, and an empty list throws
		// IndexOutOfBoundsException. Only the first object is used; any further users are ignored.
		application.setUser(((HemaArrayResult<User>) result).getObjects().get(0));
	}

	/**
	 * Answers the framework's question by delegating to HemaUtil with this worker's context; there
	 * is no logic of its own here.
	 */
	@Override
	public boolean thirdSave() {
		return HemaUtil.isThirdSave(mContext);
	}

	/**
	 * Same request as the no-argument hook, but with credentials from the caller. Nothing is
	 * written to shared preferences here, so the hook keeps using whatever was stored earlier
	 * unless the caller saves these values too.
	 */
	public void clientLogin(String username, String password) {
		BaseHttpInformation information = BaseHttpInformation.CLIENT_LOGIN;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("password", password);
		params.put("devicetype", "2");
		String version = HemaUtil.getAppVersionForSever(mContext);
		params.put("lastloginversion", version);
		params.put("clienttype", "1");
		BaseNetTask task = new ClientLoginTask(information, params);
		executeTask(task);
	}

	/**
	 * Start-up request that needs no token. It identifies the device and app version only, so it
	 * can run before any log-in.
	 */
	public void init() {
		BaseHttpInformation information = BaseHttpInformation.INIT;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("devicetype", "2");
		// The device_mac key is sent on every call, holding an empty string, so the key is present
		// even though no address is read.
		params.put("device_mac", "");
		params.put("lastloginversion", HemaUtil.getAppVersionForSever(mContext));
		// The serial sent is the id from XtomDeviceUuidFactory for this context, not a hardware
		// serial read here.
		params.put("device_sn", XtomDeviceUuidFactory.get(mContext));
		BaseNetTask task = new InitTask(information, params);
		executeTask(task);
	}

	/**
	 * Sends the username with a keytype fixed at 1; unlike passwordReset, the caller cannot choose
	 * the keytype.
	 */
	public void clientVerify(String username) {
		BaseHttpInformation information = BaseHttpInformation.CLIENT_VERIFY;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("keytype", "1");
		BaseNetTask task = new ClientVerifyTask(information, params);
		executeTask(task);
	}

	/**
	 * Only the username is sent, with no token, so a code can be requested while logged out.
	 */
	public void codeGet(String username) {
		BaseHttpInformation information = BaseHttpInformation.CODE_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		BaseNetTask task = new CodeGetTask(information, params);
		executeTask(task);
	}

	/**
	 * Pairs the username with the code the user typed; both pass through unchanged and no token is
	 * attached.
	 */
	public void codeVerify(String username, String code) {
		BaseHttpInformation information = BaseHttpInformation.CODE_VERIFY;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", username);
		params.put("code", code);
		BaseNetTask task = new CodeVerifyTask(information, params);
		executeTask(task);
	}

	/**
	 * Authorised by the caller's temp_token rather than the session token, so it works while
	 * logged out. The keytype comes from the caller as given, while clienttype is fixed at 1 as in
	 * the log-in requests.
	 */
	public void passwordReset(String temp_token, String new_password,
			String keytype) {
		BaseHttpInformation information = BaseHttpInformation.PASSWORD_RESET;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("temp_token", temp_token);
		params.put("new_password", new_password);
		params.put("keytype", keytype);
		params.put("clienttype", "1");
		BaseNetTask task = new PasswordResetTask(information, params);
		executeTask(task);
	}

	/**
	 * Registration request that, like passwordReset, relies on a caller-supplied temp_token and
	 * sends no session token. All seven values go in unchanged; a null argument becomes a null map
	 * value, since HashMap accepts null values.
	 */
	public void clientAdd(String temp_token, String username, String password,
			String nickname, String sex, String birthday, String district) {
		BaseHttpInformation information = BaseHttpInformation.CLIENT_ADD;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("temp_token", temp_token);
		params.put("username", username);
		params.put("password", password);
		params.put("nickname", nickname);
		params.put("sex", sex);
		params.put("birthday", birthday);
		params.put("district", district);
		BaseNetTask task = new ClientAddTask(information, params);
		executeTask(task);
	}

	/**
	 * Profile update sent through the plain BaseTask rather than a dedicated task class, as are
	 * many write methods below.
	 */
	public void clientSave(String nickname, String birthday, String sex) {
		BaseHttpInformation information = BaseHttpInformation.CLIENT_SAVE;
		HashMap<String, String> params = new HashMap<String, String>();
		// Token rule shared by the methods that check for a current user. With no user the token
		// key is still sent, holding an empty string, so the request goes out unauthenticated
		// instead of the method failing. With a user, the token is read at call time.
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("nickname", nickname);
		params.put("birthday", birthday);
		params.put("sex", sex);
		BaseNetTask task = new BaseTask(information, params);
		executeTask(task);
	}

	/**
	 * Fetches a client by the caller's id, sending the current token as well; the id passes
	 * through unchanged.
	 */
	public void clientGet(String id) {
		BaseHttpInformation information = BaseHttpInformation.CLIENT_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("id", id);
		BaseNetTask task = new ClientGetTask(information, params);
		executeTask(task);
	}

	/**
	 * Sends the feedback text as given with the current token; there is no length or empty check
	 * here.
	 */
	public void adviceAdd(String content) {
		BaseHttpInformation information = BaseHttpInformation.ADVICE_ADD;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("content", content);
		BaseNetTask task = new AdviceAddTask(information, params);
		executeTask(task);
	}

	/**
	 * Overload for callers that already hold a token: it sends the token argument instead of the
	 * current user's, and has no duration or content. Both overloads take only strings, so Java
	 * picks one by argument count; five strings select this one.
	 */
	public void fileUpload(String token, String keytype, String keyid,
			String orderby, String temp_file) {
		BaseHttpInformation information = BaseHttpInformation.FILE_UPLOAD;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("orderby", orderby);
		// The file reference goes in its own map under temp_file and is handed to FileUploadTask
		// apart from the text parameters. The value is the caller's string unchanged.
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("temp_file", temp_file);
		BaseNetTask task = new FileUploadTask(information, params, files);
		executeTask(task);
	}

	/**
	 * Six-string overload that takes the token from the current user and adds duration and content
	 * to the fields of the explicit-token version.
	 */
	public void fileUpload(String keytype, String keyid, String duration,
			String orderby, String content, String temp_file) {
		BaseHttpInformation information = BaseHttpInformation.FILE_UPLOAD;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("duration", duration);
		params.put("orderby", orderby);
		params.put("content", content);
		HashMap<String, String> files = new HashMap<String, String>();
		files.put("temp_file", temp_file);
		BaseNetTask task = new FileUploadTask(information, params, files);
		executeTask(task);
	}

	/**
	 * Sends only the token. Nothing in this method clears the application's user, so local
	 * sign-out state is handled outside this call.
	 */
	public void clientLoginout() {
		BaseHttpInformation information = BaseHttpInformation.CLIENT_LOGINOUT;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		BaseNetTask task = new ClientLoginoutTask(information, params);
		executeTask(task);
	}

	/**
	 * Takes the token as an argument instead of reading the application's user. The int keytype is
	 * turned into its decimal text, so 2 is sent as "2".
	 */
	public void passwordSave(String token, int keytype, String old_password,
			String new_password) {
		BaseHttpInformation information = BaseHttpInformation.PASSWORD_SAVE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("keytype", String.valueOf(keytype));
		params.put("old_password", old_password);
		params.put("new_password", new_password);
		BaseNetTask task = new PasswordSaveTask(information, params);
		executeTask(task);
	}

	/**
	 * Unlike most methods here, this reads the current user's token with no null check. It must
	 * only be called while a user is set; otherwise getUser_2().getToken() throws
	 * NullPointerException.
	 */
	public void deviceSave(String deviceid, String devicetype, String channelid) {
		BaseHttpInformation information = BaseHttpInformation.DEVICE_SAVE;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", application.getUser_2().getToken());
		params.put("deviceid", deviceid);
		params.put("devicetype", devicetype);
		params.put("channelid", channelid);
		BaseNetTask task = new DeviceSaveTask(information, params);
		executeTask(task);
	}

	/**
	 * Lists the districts under parentid without a token; the parent id passes through unchanged.
	 */
	public void districtlist(String parentid) {
		BaseHttpInformation information = BaseHttpInformation.DISTRICT_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("parentid", parentid);
		BaseNetTask task = new DistrictListTask(information, params);
		executeTask(task);
	}

	/**
	 * Sends an empty parameter map; the endpoint alone selects what is returned.
	 */
	public void districtAllGet() {
		BaseHttpInformation information = BaseHttpInformation.DISTRICT_ALL_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		BaseNetTask task = new DistrictAllGetTask(information, params);
		executeTask(task);
	}

	/**
	 * alipay, unionpay and weixinpay build identical maps and differ only in endpoint and task
	 * class, so a change to these payment fields belongs in all three. paytype is fixed at 1. fee
	 * and total_fee are sent as the caller's strings with no formatting or check.
	 */
	public void alipay(String keytype, String keyid, String discount_id,
			String card_id, String fee, String total_fee) {
		BaseHttpInformation information = BaseHttpInformation.ALIPAY;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("paytype", "1");
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("discount_id", discount_id);
		params.put("card_id", card_id);
		params.put("fee", fee);
		params.put("total_fee", total_fee);
		BaseNetTask task = new AlipayTradeTask(information, params);
		executeTask(task);
	}

	/**
	 * Same parameters as alipay; only the UNIONPAY endpoint and UnionTradeTask differ.
	 */
	public void unionpay(String keytype, String keyid, String discount_id,
			String card_id, String fee, String total_fee) {
		BaseHttpInformation information = BaseHttpInformation.UNIONPAY;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("paytype", "1");
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("discount_id", discount_id);
		params.put("card_id", card_id);
		params.put("fee", fee);
		params.put("total_fee", total_fee);
		BaseNetTask task = new UnionTradeTask(information, params);
		executeTask(task);
	}

	/**
	 * Same parameters as alipay; only the WEIXINPAY endpoint and WeixinTradeTask differ.
	 */
	public void weixinpay(String keytype, String keyid, String discount_id,
			String card_id, String fee, String total_fee) {
		BaseHttpInformation information = BaseHttpInformation.WEIXINPAY;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("paytype", "1");
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("discount_id", discount_id);
		params.put("card_id", card_id);
		params.put("fee", fee);
		params.put("total_fee", total_fee);
		BaseNetTask task = new WeixinTradeTask(information, params);
		executeTask(task);
	}

	/**
	 * Changes the account's mobile number, sending the verification code and password with the new
	 * number and the current token.
	 */
	public void mobileSave(String code, String password, String mobile) {
		BaseHttpInformation information = BaseHttpInformation.MOBILE_SAVE;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("code", code);
		params.put("password", password);
		params.put("mobile", mobile);
		BaseNetTask task = new BaseTask(information, params);
		executeTask(task);
	}

	/**
	 * The page is sent as its decimal text, so page 3 goes out as "3". There is no bounds check,
	 * so 0 or a negative page is sent unchanged.
	 */
	public void noticeList(int page) {
		BaseHttpInformation information = BaseHttpInformation.NOTICE_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("page", String.valueOf(page));
		BaseNetTask task = new NoticeListTask(information, params);
		executeTask(task);
	}

	/**
	 * Applies the caller's operatetype to one notice by id; the operation value is not checked
	 * here.
	 */
	public void noticeSaveoperate(String id, String operatetype) {
		BaseHttpInformation information = BaseHttpInformation.NOTICE_SAVEOPERATE;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("id", id);
		params.put("operatetype", operatetype);
		BaseNetTask task = new BaseTask(information, params);
		executeTask(task);
	}

	/**
	 * Listing by keytype needs no token, so it works while logged out.
	 */
	public void typeList(String keytype) {
		BaseHttpInformation information = BaseHttpInformation.TYPE_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keytype", keytype);
		BaseNetTask task = new TypeListTask(information, params);
		executeTask(task);
	}

	/**
	 * The ids arrive already joined into one idlist string; how they are separated is up to the
	 * caller.
	 */
	public void foodieSave(String idlist) {
		BaseHttpInformation information = BaseHttpInformation.FOODIE_SAVE;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("idlist", idlist);
		BaseNetTask task = new BaseTask(information, params);
		executeTask(task);
	}

	/**
	 * Parsed by GoodListTask, which is shared by the blog, takeout, dinner, serve, foodie, love,
	 * serve-search and tade lists. A change to that task's parsing affects all eight. The int
	 * orderby and page become decimal text.
	 */
	public void blogList(String keytype, String type_id, String keyword,
			int orderby, int page) {
		BaseHttpInformation information = BaseHttpInformation.BLOG_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keytype", keytype);
		params.put("type_id", type_id);
		params.put("keyword", keyword);
		params.put("orderby", String.valueOf(orderby));
		params.put("page", String.valueOf(page));
		BaseNetTask task = new GoodListTask(information, params);
		executeTask(task);
	}

	/**
	 * takeouttype is an int turned into text. lng and lat are passed as strings untouched, so
	 * their precision is whatever the caller formatted.
	 */
	public void takeoutList(int takeouttype, String type_id, String lng,
			String lat, String more, int page) {
		BaseHttpInformation information = BaseHttpInformation.TAKEOUT_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("takeouttype", String.valueOf(takeouttype));
		params.put("type_id", type_id);
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("more", more);
		params.put("page", String.valueOf(page));
		BaseNetTask task = new GoodListTask(information, params);
		executeTask(task);
	}

	/**
	 * Same shape as takeoutList, with people in place of takeouttype; people is already a string
	 * here.
	 */
	public void dinnerList(String people, String type_id, String lng,
			String lat, String more, int page) {
		BaseHttpInformation information = BaseHttpInformation.DINNER_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("people", people);
		params.put("type_id", type_id);
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("more", more);
		params.put("page", String.valueOf(page));
		BaseNetTask task = new GoodListTask(information, params);
		executeTask(task);
	}

	/**
	 * No parameters at all, not even a token.
	 */
	public void peopleList() {
		BaseHttpInformation information = BaseHttpInformation.PEOPLE_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		BaseNetTask task = new PeopleListTask(information, params);
		executeTask(task);
	}

	/**
	 * Sent without a token; only the type and page select the results.
	 */
	public void serveList(String type_id, int page) {
		BaseHttpInformation information = BaseHttpInformation.SERVE_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type_id", type_id);
		params.put("page", String.valueOf(page));
		BaseNetTask task = new GoodListTask(information, params);
		executeTask(task);
	}

	/**
	 * Sent without a token. idlist goes through String.valueOf, which leaves a non-null string as
	 * it is but turns null into the four-letter text "null" instead of a null map value.
	 */
	public void waiterList(String type_id, String lng, String lat, int orderby,
			String idlist) {
		BaseHttpInformation information = BaseHttpInformation.WAITER_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type_id", type_id);
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("orderby", String.valueOf(orderby));
		params.put("idlist", String.valueOf(idlist));
		BaseNetTask task = new WaiterListTask(information, params);
		executeTask(task);
	}

	/**
	 * Same two fields as serveList, against the FOODIE_LIST endpoint.
	 */
	public void foodieList(String type_id, int page) {
		BaseHttpInformation information = BaseHttpInformation.FOODIE_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("type_id", type_id);
		params.put("page", String.valueOf(page));
		BaseNetTask task = new GoodListTask(information, params);
		executeTask(task);
	}

	/**
	 * addr_* and svaddr_* work on separate endpoints. addr_list and svaddr_list have their own
	 * task classes, while both save methods share AddressSaveTask.
	 */
	public void addr_list() {
		BaseHttpInformation information = BaseHttpInformation.ADDR_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		BaseNetTask task = new AddrListTask(information, params);
		executeTask(task);
	}

	/**
	 * Token-only request for the svaddr list, parsed by SVAddrListTask.
	 */
	public void svaddr_list() {
		BaseHttpInformation information = BaseHttpInformation.SVADDR_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		BaseNetTask task = new SVAddrListTask(information, params);
		executeTask(task);
	}

	/**
	 * Deletes by id through BaseTask; the id is not checked locally.
	 */
	public void addr_remove(String id) {
		BaseHttpInformation information = BaseHttpInformation.ADDR_REMOVE;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("id", id);
		BaseNetTask task = new BaseTask(information, params);
		executeTask(task);
	}

	/**
	 * Same shape as addr_remove, against the SVADDR_REMOVE endpoint.
	 */
	public void svaddr_remove(String id) {
		BaseHttpInformation information = BaseHttpInformation.SVADDR_REMOVE;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("id", id);
		BaseNetTask task = new BaseTask(information, params);
		executeTask(task);
	}

	/**
	 * Sends a district with a street addr. Compare svaddr_save, which sends lng and lat and no
	 * district.
	 */
	public void addr_save(String id, String name, String phone,
			String district, String addr) {
		BaseHttpInformation information = BaseHttpInformation.ADDR_SAVE;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("id", id);
		params.put("name", name);
		params.put("phone", phone);
		params.put("district", district);
		params.put("addr", addr);
		BaseNetTask task = new AddressSaveTask(information, params);
		executeTask(task);
	}

	/**
	 * The signature order (id, lng, lat, addr, phone, name) differs from addr_save's. Every
	 * parameter is a String, so a swapped call still compiles and sends values under the wrong
	 * keys.
	 */
	public void svaddr_save(String id, String lng, String lat, String addr,
			String phone, String name) {
		BaseHttpInformation information = BaseHttpInformation.SVADDR_SAVE;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("id", id);
		params.put("name", name);
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("addr", addr);
		params.put("phone", phone);
		BaseNetTask task = new AddressSaveTask(information, params);
		executeTask(task);
	}

	/**
	 * Sends cd and district without a token; both pass through unchanged.
	 */
	public void advList(String cd, String district) {
		BaseHttpInformation information = BaseHttpInformation.ADV_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("cd", cd);
		params.put("district", district);
		BaseNetTask task = new AdvListTask(information, params);
		executeTask(task);
	}

	/**
	 * Paged list under the current token, parsed by GoodListTask like the public lists.
	 */
	public void loveList(String keytype, int page) {
		BaseHttpInformation information = BaseHttpInformation.LOVE_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("keytype", keytype);
		params.put("page", String.valueOf(page));
		BaseNetTask task = new GoodListTask(information, params);
		executeTask(task);
	}

	/**
	 * Targets one item by keytype and keyid. loveRemove takes an idlist instead. Both pass
	 * opertype through as given.
	 */
	public void loveAdd(String opertype, String keytype, String keyid) {
		BaseHttpInformation information = BaseHttpInformation.LOVE_ADD;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("opertype", opertype);
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		BaseNetTask task = new BaseTask(information, params);
		executeTask(task);
	}

	/**
	 * Removes several entries in one request through the joined idlist string.
	 */
	public void loveRemove(String opertype, String idlist) {
		BaseHttpInformation information = BaseHttpInformation.LOVE_REMOVE;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("opertype", opertype);
		params.put("idlist", idlist);
		BaseNetTask task = new BaseTask(information, params);
		executeTask(task);
	}

	/**
	 * Single lookup by id with no token.
	 */
	public void waiterGet(String id) {
		BaseHttpInformation information = BaseHttpInformation.WAITER_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		BaseNetTask task = new WaiterGetTask(information, params);
		executeTask(task);
	}

	/**
	 * Takes keyword before keytype, the reverse of waiterSearchList, so callers must watch the
	 * order since both are Strings.
	 */
	public void serveSearchList(String keyword, String keytype, int page) {
		BaseHttpInformation information = BaseHttpInformation.SERVE_SEARCH_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keyword", keyword);
		params.put("keytype", keytype);
		params.put("page", String.valueOf(page));
		BaseNetTask task = new GoodListTask(information, params);
		executeTask(task);
	}

	/**
	 * Search parsed by WaiterListTask like waiterList, without a token; lng and lat are passed
	 * through as strings.
	 */
	public void waiterSearchList(String keytype, String keyword, String lng,
			String lat, int page) {
		BaseHttpInformation information = BaseHttpInformation.WAITER_SEARCH_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keytype", keytype);
		params.put("keyword", keyword);
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("page", String.valueOf(page));
		BaseNetTask task = new WaiterListTask(information, params);
		executeTask(task);
	}

	/**
	 * Takes only an id and is parsed by GoodListTask.
	 */
	public void tadeList(String id) {
		BaseHttpInformation information = BaseHttpInformation.TADE_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		BaseNetTask task = new GoodListTask(information, params);
		executeTask(task);
	}

	/**
	 * The listtype and page select which replies come back; no token is sent.
	 */
	public void replyList(String keytype, String keyid, String listtype,
			int page) {
		BaseHttpInformation information = BaseHttpInformation.REPLY_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("listtype", listtype);
		params.put("page", String.valueOf(page));
		BaseNetTask task = new ReplyListTask(information, params);
		executeTask(task);
	}

	/**
	 * Parsed by WaiterListTask like waiterList. Unlike the other lists, type_id is not taken from
	 * the caller; it is sent as the fixed text "0".
	 */
	public void focusList(String keytype, String lng, String lat, int page) {
		BaseHttpInformation information = BaseHttpInformation.FOCUS_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("keytype", keytype);
		params.put("type_id", "0");
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("page", String.valueOf(page));
		BaseNetTask task = new WaiterListTask(information, params);
		executeTask(task);
	}

	/**
	 * Single blog lookup by id, without a token.
	 */
	public void blogGet(String id) {
		BaseHttpInformation information = BaseHttpInformation.BLOG_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		BaseNetTask task = new BlogGetTask(information, params);
		executeTask(task);
	}

	/**
	 * Menus are looked up by a keytype and keyid pair, without a token.
	 */
	public void menuList(String keytype, String keyid) {
		BaseHttpInformation information = BaseHttpInformation.MENU_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		BaseNetTask task = new MenuListTask(information, params);
		executeTask(task);
	}

	/**
	 * Single menu lookup by id, without a token.
	 */
	public void menuGet(String id) {
		BaseHttpInformation information = BaseHttpInformation.MENU_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		BaseNetTask task = new MenuGetTask(information, params);
		executeTask(task);
	}

	/**
	 * Takes the id of the item whose standards are listed, parsed by StandardListTask.
	 */
	public void standardList(String id) {
		BaseHttpInformation information = BaseHttpInformation.STANDARD_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		BaseNetTask task = new StandardListTask(information, params);
		executeTask(task);
	}

	/**
	 * buycount is an int converted to text, so 2 is sent as "2". name, rule, rule_id and buynow
	 * are passed through as strings. The reply is parsed by CartAddTask, which replyAdd also uses.
	 */
	public void cartAdd(String keytype, String keyid, int buycount,
			String name, String rule, String rule_id, String buynow) {
		BaseHttpInformation information = BaseHttpInformation.CART_ADD;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("buycount", String.valueOf(buycount));
		params.put("name", name);
		params.put("rule", rule);
		params.put("rule_id", rule_id);
		params.put("buynow", buynow);
		BaseNetTask task = new CartAddTask(information, params);
		executeTask(task);
	}

	/**
	 * Parsed by CartListTask, which cardCartList also uses; keytype and type_id narrow the cart.
	 */
	public void cartList(String keytype, String type_id) {
		BaseHttpInformation information = BaseHttpInformation.CART_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("keytype", keytype);
		params.put("type_id", type_id);
		BaseNetTask task = new CartListTask(information, params);
		executeTask(task);
	}

	/**
	 * Sets the quantity for one keytype and keyid pair. Compare dinnerSave, which addresses the
	 * entry by cart_id plus an opertype.
	 */
	public void cartSave(String keytype, String keyid, int buycount) {
		BaseHttpInformation information = BaseHttpInformation.CART_SAVE;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("buycount", String.valueOf(buycount));
		BaseNetTask task = new BaseTask(information, params);
		executeTask(task);
	}

	/**
	 * Changes one dinner cart entry by cart_id, keyid and opertype; buycount becomes decimal text.
	 */
	public void dinnerSave(String cart_id, String opertype, String keyid,
			int buycount) {
		BaseHttpInformation information = BaseHttpInformation.DINNER_SAVE;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("cart_id", cart_id);
		params.put("opertype", opertype);
		params.put("keyid", keyid);
		params.put("buycount", String.valueOf(buycount));
		BaseNetTask task = new BaseTask(information, params);
		executeTask(task);
	}

	/**
	 * Twelve string parameters in a fixed order. Since all are Strings, a caller that swaps two
	 * still compiles and sends them under the wrong keys.
	 */
	public void orderAdd(String type_id, String servemode, String svfrom,
			String svto, String user, String mobile, String address,
			String lng, String lat, String waiter_id, String district,
			String order_no) {
		BaseHttpInformation information = BaseHttpInformation.ORDER_ADD;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("type_id", type_id);
		params.put("servemode", servemode);
		params.put("svfrom", svfrom);
		params.put("svto", svto);
		params.put("user", user);
		params.put("mobile", mobile);
		params.put("address", address);
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("waiter_id", waiter_id);
		params.put("district", district);
		// order_no goes out under the key order, not order_no. beautyOrderAdd does the same, and
		// the later order methods also use order as their key.
		params.put("order", order_no);
		BaseNetTask task = new OrderAddTask(information, params);
		executeTask(task);
	}

	/**
	 * Fifteen caller values plus the token. Unlike orderAdd, it sends servetime, menu, ware and
	 * rule fields and has no svto or order key. The reply is parsed by the same OrderAddTask.
	 */
	public void dinnerOrderAdd(String keyid, String rule_id, String rule,
			String menu, String waiter_id, String servemode, String svfrom,
			String servetime, String user, String mobile, String address,
			String lng, String lat, String ware, String district) {
		BaseHttpInformation information = BaseHttpInformation.DINNER_ORDER_ADD;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("keyid", keyid);
		params.put("rule_id", rule_id);
		params.put("rule", rule);
		params.put("menu", menu);
		params.put("waiter_id", waiter_id);
		params.put("servemode", servemode);
		params.put("svfrom", svfrom);
		params.put("servetime", servetime);
		params.put("user", user);
		params.put("mobile", mobile);
		params.put("address", address);
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("ware", ware);
		params.put("district", district);
		BaseNetTask task = new OrderAddTask(information, params);
		executeTask(task);
	}

	/**
	 * No parameters; parsed by WareListTask.
	 */
	public void wareList() {
		BaseHttpInformation information = BaseHttpInformation.WARE_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		BaseNetTask task = new WareListTask(information, params);
		executeTask(task);
	}

	/**
	 * Pays an existing order by its key order, with optional discount and card ids passed as
	 * given.
	 */
	public void orderPay(String order, String discount_id, String card_id,
			String fee) {
		BaseHttpInformation information = BaseHttpInformation.ORDER_PAY;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("order", order);
		params.put("discount_id", discount_id);
		params.put("card_id", card_id);
		params.put("fee", fee);
		BaseNetTask task = new BaseTask(information, params);
		executeTask(task);
	}

	/**
	 * Token-only request, parsed by CardNumGetTask.
	 */
	public void cardNumGet() {
		BaseHttpInformation information = BaseHttpInformation.CARD_NUM_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		BaseNetTask task = new CardNumGetTask(information, params);
		executeTask(task);
	}

	/**
	 * cart_idlist is one joined string from the caller, sent with the token.
	 */
	public void freightGet(String cart_idlist) {
		BaseHttpInformation information = BaseHttpInformation.FREIGHT_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("cart_idlist", cart_idlist);
		BaseNetTask task = new FreightGetTask(information, params);
		executeTask(task);
	}

	/**
	 * Builds a store order from a cart_id plus contact fields. The reply is parsed by OrderAddTask
	 * like the other order-creating methods.
	 */
	public void storeOrderAdd(String cart_id, String user, String mobile,
			String address) {
		BaseHttpInformation information = BaseHttpInformation.STORE_ORDER_ADD;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("cart_id", cart_id);
		params.put("user", user);
		params.put("mobile", mobile);
		params.put("address", address);
		BaseNetTask task = new OrderAddTask(information, params);
		executeTask(task);
	}

	/**
	 * The int keytype becomes decimal text. Parsed by CardListTask, shared with cardList and
	 * discountList.
	 */
	public void cardTypeList(int keytype) {
		BaseHttpInformation information = BaseHttpInformation.CARDTYPE_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("keytype", String.valueOf(keytype));
		BaseNetTask task = new CardListTask(information, params);
		executeTask(task);
	}

	/**
	 * cardGet and cardTypeGet send the same single id and share CardGetTask; only the endpoint
	 * differs.
	 */
	public void cardGet(String id) {
		BaseHttpInformation information = BaseHttpInformation.CARD_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		BaseNetTask task = new CardGetTask(information, params);
		executeTask(task);
	}

	/**
	 * Same request as cardGet except for the CARD_TYPE_GET endpoint.
	 */
	public void cardTypeGet(String id) {
		BaseHttpInformation information = BaseHttpInformation.CARD_TYPE_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);
		BaseNetTask task = new CardGetTask(information, params);
		executeTask(task);
	}

	/**
	 * Token only, parsed by CartListTask like cartList.
	 */
	public void cardCartList() {
		BaseHttpInformation information = BaseHttpInformation.CARD_CART_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		BaseNetTask task = new CartListTask(information, params);
		executeTask(task);
	}

	/**
	 * Parsed by CardListTask; keytype is passed as the caller's string, unlike cardTypeList's int.
	 */
	public void cardList(String keytype) {
		BaseHttpInformation information = BaseHttpInformation.CARD_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("keytype", keytype);
		BaseNetTask task = new CardListTask(information, params);
		executeTask(task);
	}

	/**
	 * Token only, parsed by CardListTask.
	 */
	public void discountList() {
		BaseHttpInformation information = BaseHttpInformation.DISCOUNT_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		BaseNetTask task = new CardListTask(information, params);
		executeTask(task);
	}

	/**
	 * Sends a card_id and a username with the current token through BaseTask.
	 */
	public void cardSave(String card_id, String username) {
		BaseHttpInformation information = BaseHttpInformation.CARD_SAVE;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("card_id", card_id);
		params.put("username", username);
		BaseNetTask task = new BaseTask(information, params);
		executeTask(task);
	}

	/**
	 * Deletes a card by id through BaseTask.
	 */
	public void cardRemove(String id) {
		BaseHttpInformation information = BaseHttpInformation.CARD_REMOVE;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("id", id);
		BaseNetTask task = new BaseTask(information, params);
		executeTask(task);
	}

	/**
	 * cardHisList and cashHisList share CardHisListTask. This one adds an id to choose whose
	 * history is listed.
	 */
	public void cardHisList(String id, int page) {
		BaseHttpInformation information = BaseHttpInformation.CARD_HIS_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("id", id);
		params.put("page", String.valueOf(page));
		BaseNetTask task = new CardHisListTask(information, params);
		executeTask(task);
	}

	/**
	 * Paged history by token alone, parsed by CardHisListTask.
	 */
	public void cashHisList(int page) {
		BaseHttpInformation information = BaseHttpInformation.CASH_HIS_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("page", String.valueOf(page));
		BaseNetTask task = new CardHisListTask(information, params);
		executeTask(task);
	}

	/**
	 * keytype, keyid and fee pass through as strings with no local check.
	 */
	public void feeRemove(String keytype, String keyid, String fee) {
		BaseHttpInformation information = BaseHttpInformation.FEE_REMOVE;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("fee", fee);
		BaseNetTask task = new BaseTask(information, params);
		executeTask(task);
	}

	/**
	 * Eleven string parameters. The id goes under id, not keyid, and order_no is sent under the
	 * key order as in orderAdd.
	 */
	public void beautyOrderAdd(String id, String servemode, String svfrom,
			String address, String lng, String lat, String waiter_id,
			String user, String mobile, String district, String order_no) {
		BaseHttpInformation information = BaseHttpInformation.BEAUTY_ORDER_ADD;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("id", id);
		params.put("servemode", servemode);
		params.put("svfrom", svfrom);
		params.put("address", address);
		params.put("lng", lng);
		params.put("lat", lat);
		params.put("waiter_id", waiter_id);
		params.put("user", user);
		params.put("mobile", mobile);
		params.put("district", district);
		params.put("order", order_no);
		BaseNetTask task = new OrderAddTask(information, params);
		executeTask(task);
	}

	/**
	 * clientOrderList and orderList send the same keytype and page and share OrderListTask; only
	 * the endpoint differs.
	 */
	public void clientOrderList(String keytype, int page) {
		BaseHttpInformation information = BaseHttpInformation.CLIENT_ORDER_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("keytype", keytype);
		params.put("page", String.valueOf(page));
		BaseNetTask task = new OrderListTask(information, params);
		executeTask(task);
	}

	/**
	 * Same request as clientOrderList against the ORDER_LIST endpoint.
	 */
	public void orderList(String keytype, int page) {
		BaseHttpInformation information = BaseHttpInformation.ORDER_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("keytype", keytype);
		params.put("page", String.valueOf(page));
		BaseNetTask task = new OrderListTask(information, params);
		executeTask(task);
	}

	/**
	 * Paged by token alone, parsed by TaskListTask.
	 */
	public void myTaskList(int page) {
		BaseHttpInformation information = BaseHttpInformation.MY_TASK_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("page", String.valueOf(page));
		BaseNetTask task = new TaskListTask(information, params);
		executeTask(task);
	}

	/**
	 * Looks up one task by its order value, parsed by TaskGetTask.
	 */
	public void taskGet(String order) {
		BaseHttpInformation information = BaseHttpInformation.TASK_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("order", order);
		BaseNetTask task = new TaskGetTask(information, params);
		executeTask(task);
	}

	/**
	 * Looks up one order by its order value, parsed by OrderGetTask.
	 */
	public void clientOrderGet(String order) {
		BaseHttpInformation information = BaseHttpInformation.CLIENT_ORDER_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("order", order);
		BaseNetTask task = new OrderGetTask(information, params);
		executeTask(task);
	}

	/**
	 * cancelSave, receiptSave and orderRemove share one shape: token plus order through BaseTask.
	 * Only the endpoint tells them apart.
	 */
	public void cancelSave(String order) {
		BaseHttpInformation information = BaseHttpInformation.CANCEL_SAVE;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("order", order);
		BaseNetTask task = new BaseTask(information, params);
		executeTask(task);
	}

	/**
	 * Same shape as cancelSave, against RECEIPT_SAVE.
	 */
	public void receiptSave(String order) {
		BaseHttpInformation information = BaseHttpInformation.RECEIPT_SAVE;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("order", order);
		BaseNetTask task = new BaseTask(information, params);
		executeTask(task);
	}

	/**
	 * Same shape as cancelSave, against ORDER_REMOVE.
	 */
	public void orderRemove(String order) {
		BaseHttpInformation information = BaseHttpInformation.ORDER_REMOVE;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("order", order);
		BaseNetTask task = new BaseTask(information, params);
		executeTask(task);
	}

	/**
	 * Sends the order and the reason text through BaseTask; the content is not checked for
	 * emptiness here.
	 */
	public void refundAdd(String order, String content) {
		BaseHttpInformation information = BaseHttpInformation.REFUND_ADD;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("order", order);
		params.put("content", content);
		BaseNetTask task = new BaseTask(information, params);
		executeTask(task);
	}

	/**
	 * Like refundAdd, but limited to the cart entries in the joined cart_idlist string.
	 */
	public void storeRefundAdd(String order, String cart_idlist, String content) {
		BaseHttpInformation information = BaseHttpInformation.STORE_REFUND_ADD;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("order", order);
		params.put("cart_idlist", cart_idlist);
		params.put("content", content);
		BaseNetTask task = new BaseTask(information, params);
		executeTask(task);
	}

	/**
	 * from is sent under keytype. drawalMoney goes through String.valueOf(double), so 12.5 becomes
	 * "12.5" and 100 becomes "100.0". Values of ten million or more take exponent form, so
	 * 10000000 is sent as "1.0E7".
	 */
	public void cashAdd(int from, double drawalMoney, String password) {
		BaseHttpInformation information = BaseHttpInformation.CASH_ADD;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("keytype", String.valueOf(from));
		params.put("fee", String.valueOf(drawalMoney));
		// String.valueOf turns a null password into the text "null" instead of a null value.
		params.put("paypassword", String.valueOf(password));
		BaseNetTask task = new BaseTask(information, params);
		executeTask(task);
	}

	/**
	 * Both bankSave overloads send all four payout fields. Here the three bank values come from
	 * the caller and alipay from the current user, so the stored alipay value is resent with the
	 * new bank details. A current user must be set, since getAlipay is read without a null check.
	 */
	public void bankSave(String bankuser, String bankname, String bankcard) {
		BaseHttpInformation information = BaseHttpInformation.BANK_SAVE;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("bankuser", bankuser);
		params.put("bankname", bankname);
		params.put("bankcard", bankcard);
		params.put("alipay", application.getUser_2().getAlipay());
		BaseNetTask task = new BaseTask(information, params);
		executeTask(task);
	}

	/**
	 * Mirror of the three-argument overload: the caller supplies alipay, and the bank user, name
	 * and card are resent from the current user. That user must be set for the getters to run.
	 */
	public void bankSave(String alipay) {
		BaseHttpInformation information = BaseHttpInformation.BANK_SAVE;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("bankuser", application.getUser_2().getBankuser());
		params.put("bankname", application.getUser_2().getBankname());
		params.put("bankcard", application.getUser_2().getBankcard());
		params.put("alipay", alipay);
		BaseNetTask task = new BaseTask(information, params);
		executeTask(task);
	}

	/**
	 * Token only, parsed by BankListTask.
	 */
	public void bankList() {
		BaseHttpInformation information = BaseHttpInformation.BANK_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		BaseNetTask task = new BankListTask(information, params);
		executeTask(task);
	}

	/**
	 * Sends keytype, keyid, content and replytype. The reply is parsed by CartAddTask, the same
	 * task class cartAdd uses.
	 */
	public void replyAdd(String keytype, String keyid, String content,
			String replytype) {
		BaseHttpInformation information = BaseHttpInformation.REPLY_ADD;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("keytype", keytype);
		params.put("keyid", keyid);
		params.put("content", content);
		params.put("replytype", replytype);
		BaseNetTask task = new CartAddTask(information, params);
		executeTask(task);
	}

	/**
	 * taskRemove and taskReadd send token plus order through BaseTask and differ only in endpoint.
	 */
	public void taskRemove(String order) {
		BaseHttpInformation information = BaseHttpInformation.TASK_REMOVE;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("order", order);
		BaseNetTask task = new BaseTask(information, params);
		executeTask(task);
	}

	/**
	 * Same shape as taskRemove, against TASK_READD.
	 */
	public void taskReadd(String order) {
		BaseHttpInformation information = BaseHttpInformation.TASK_READD;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("order", order);
		BaseNetTask task = new BaseTask(information, params);
		executeTask(task);
	}

	/**
	 * Paged refunds filtered by keytype, parsed by RefundListTask.
	 */
	public void refundList(String keytype, int page) {
		BaseHttpInformation information = BaseHttpInformation.REFUND_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("keytype", keytype);
		params.put("page", String.valueOf(page));
		BaseNetTask task = new RefundListTask(information, params);
		executeTask(task);
	}

	/**
	 * The refund methods below key on refundno rather than order.
	 */
	public void refundRemove(String refundno) {
		BaseHttpInformation information = BaseHttpInformation.REFUND_REMOVE;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("refundno", refundno);
		BaseNetTask task = new BaseTask(information, params);
		executeTask(task);
	}

	/**
	 * History for one refundno, parsed by RefundHisListTask.
	 */
	public void refundHisList(String refundno) {
		BaseHttpInformation information = BaseHttpInformation.REFUND_HIS_LIST;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("refundno", refundno);
		BaseNetTask task = new RefundHisListTask(information, params);
		executeTask(task);
	}

	/**
	 * Same shape as refundRemove, against REFUND_HIDE.
	 */
	public void refundHide(String refundno) {
		BaseHttpInformation information = BaseHttpInformation.REFUND_HIDE;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("refundno", refundno);
		BaseNetTask task = new BaseTask(information, params);
		executeTask(task);
	}

	/**
	 * Same shape as refundRemove, against REFUND_READD.
	 */
	public void refundReadd(String refundno) {
		BaseHttpInformation information = BaseHttpInformation.REFUND_READD;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("refundno", refundno);
		BaseNetTask task = new BaseTask(information, params);
		executeTask(task);
	}

	/**
	 * Looks up the remaining time for one order, parsed by TimeleftGetTask.
	 */
	public void timeleftGet(String order) {
		BaseHttpInformation information = BaseHttpInformation.TIMELEFT_GET;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("order", order);
		BaseNetTask task = new TimeleftGetTask(information, params);
		executeTask(task);
	}

	/**
	 * Sends the invitee's mobile number unchanged with the current token through BaseTask.
	 */
	public void inviteSave(String mobile) {
		BaseHttpInformation information = BaseHttpInformation.INVITE_SAVE;
		HashMap<String, String> params = new HashMap<String, String>();
		if (application.getUser_2() == null) {
			params.put("token", "");
		} else {
			params.put("token", application.getUser_2().getToken());
		}
		params.put("mobile", mobile);
		BaseNetTask task = new BaseTask(information, params);
		executeTask(task);
	}
}
