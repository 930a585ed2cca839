// Stand-in for the app's server: the answer to each endpoint, from the rules of data.json or computed here.
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Answers one request: the url path after the service root (or the init path) and the posted
 * fields. A request carrying "token" must carry a live one, else it is refused with error_code
 * 200; the token's user owns the user-scoped rows (their client_id). Endpoints with a rule in
 * data.json are answered generically ({@link #byRule}); the others are computed below.
 */
final class Api {
	/** The User keys answered by client_login besides the token. */
	private static final String[] USER_KEYS = {"id", "mobile", "foodie", "alipay", "bankuser", "bankname",
			"bankcard"};

	private final Tables data;
	/** token -> user id */
	private final Map<String, String> tokens = new HashMap<String, String>();
	/** username -> the code sent by code_get */
	private final Map<String, String> codes = new HashMap<String, String>();
	/** temp_token of code_verify -> username */
	private final Map<String, String> tempTokens = new HashMap<String, String>();
	/** name under uploads/ -> the uploaded bytes */
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private int sequence;

	/** A file part of a multipart request. */
	static final class Upload {
		final String name;
		final byte[] data;

		Upload(String name, byte[] data) {
			this.name = name;
			this.data = data;
		}
	}

	/** Thrown where a request needs a logged-in user and has none. */
	private static final class Relogin extends RuntimeException {
		private static final long serialVersionUID = 1L;
	}

	Api(Tables data) {
		this.data = data;
	}

	void expireTokens() {
		tokens.clear();
	}

	int liveTokens() {
		return tokens.size();
	}

	void endTaskWaits() throws JSONException {
		for (JSONObject task : data.rows("orders"))
			if (task.optString("waiter_id").equals("0"))
				task.put("regtime", 0);
	}

	byte[] upload(String name) {
		return uploads.get(name);
	}

	/** The reply to the endpoint, or null when there is no such endpoint. */
	JSONObject answer(String path, Map<String, String> p, Map<String, Upload> files) throws JSONException {
		JSONObject user = null;
		if (p.containsKey("token")) {
			String id = tokens.get(p.get("token"));
			user = id == null ? null : data.find("users", "id", id);
			if (user == null)
				return relogin();
		}
		try {
			refundEndedTasks();
			JSONObject rule = data.rules.optJSONObject(path);
			if (rule != null)
				return byRule(rule, p, user);
			switch (path) {
			case "index.php/webservice/index/init":
				return init();
			case "client_login":
				return login(p);
			case "client_loginout":
				tokens.remove(p.get("token"));
				return ok("退出成功");
			case "client_verify":
				return data.find("users", "username", p.get("username")) != null ? fail("该手机号已注册") : ok();
			case "code_get":
				return codeGet(p);
			case "code_verify":
				return codeVerify(p);
			case "client_add":
				return clientAdd(p);
			case "password_reset":
				return passwordReset(p);
			case "password_save":
				return passwordSave(p, me(user));
			case "mobile_save":
				return mobileSave(p, me(user));
			case "client_get":
				return clientGet(p, me(user));
			case "file_upload":
				return fileUpload(p, files, me(user));
			case "district_list":
				return page(p, "-1".equals(p.get("parentid")) ? data.findAll("districts", "level", "2")
						: data.findAll("districts", "parentid", p.get("parentid")), null, null);
			case "district_all_get":
				return one(new JSONObject().put("id", "0").put("name", "全国").put("childItems", districts("0")));
			case "card_num_get":
				return cardNumGet(me(user));
			case "freight_get":
				return one(new JSONObject().put("freight", Tables.money(freight(
						sum(own("cart", me(user), p.get("cart_idlist")))))));
			case "cart_add":
				return cartAdd(p, me(user));
			case "cart_save":
				return cartSave(p, me(user));
			case "order_add":
				return orderAdd(p, me(user), p.get("type_id"));
			case "beauty_order_add": {
				// The beauty and foot screens send the good's id: its type's cart rows are ordered.
				JSONObject good = data.find("goods", "id", p.get("id"));
				return orderAdd(p, me(user), good == null ? p.get("id") : good.optString("type_id"));
			}
			case "dinner_order_add":
				return dinnerOrderAdd(p, me(user));
			case "store_order_add":
				return storeOrderAdd(p, me(user));
			case "order_pay":
				return orderPay(p, me(user));
			case "task_remove":
				return taskRemove(p, me(user));
			case "fee_remove":
				return feeRemove(p, me(user));
			case "cash_add":
				return cashAdd(p, me(user));
			case "OnlinePay/Alipay/alipaysign_get.php":
			case "OnlinePay/Unionpay/unionpay_get.php":
			case "OnlinePay/Weixinpay/weixinpay_get.php":
				return paySign(path, p, me(user));
			case "love_add":
				return loveAdd(p, me(user));
			case "love_remove":
				data.rows(loveTable(p)).removeAll(own(loveTable(p), me(user), "keyid", p.get("idlist")));
				return ok();
			case "card_save":
				return cardSave(p, me(user));
			case "card_remove":
				return cardRemove(p, me(user));
			case "notice_saveoperate":
				return noticeOperate(p, me(user));
			case "reply_add":
				return replyAdd(p, me(user));
			case "refund_add":
			case "store_refund_add":
				return refundAdd(p, me(user));
			case "refund_remove":
			case "refund_readd":
				return refundChange(p, me(user), "refund_readd".equals(path));
			default:
				return null;
			}
		} catch (Relogin e) {
			return relogin();
		}
	}

	// ---- generic endpoints

	/**
	 * Answers from the endpoint's rule. Kinds: "ok" (plain success); "list" and "page" (the rows
	 * {@link Tables#select} picks, paged by "page" and sys_pagesize when "page" is posted); "get"
	 * (the first of them), "update" (sets the rule's "set" columns on them, "$now" being the time
	 * in ms) and "remove" (deletes them), which need every "match" param and answer "none" when
	 * nothing matches; "save" (posted "fields" into a new row, or into the user's row "id" when
	 * posted; "answer":"id" answers {"id":...}); "profile" (posted fields into the user: "fields"
	 * {column: param}).
	 */
	private JSONObject byRule(JSONObject rule, Map<String, String> p, JSONObject user) throws JSONException {
		String kind = rule.getString("kind");
		if (rule.optBoolean("user") || kind.equals("profile"))
			me(user);
		if (kind.equals("ok"))
			return ok();
		if (kind.equals("list") || kind.equals("page")) {
			List<JSONObject> rows = data.select(rule, p, user);
			return kind.equals("page") ? page(p, rows, rule, user) : many(rows, rule, user);
		}
		if (kind.equals("get") || kind.equals("update") || kind.equals("remove")) {
			for (String param : Tables.keys(rule.optJSONObject("match")))
				if (Tables.blank(p.get(param)))
					return fail("参数错误");
			List<JSONObject> rows = data.select(rule, p, user);
			if (rows.isEmpty())
				return fail(rule.optString("none", "数据不存在"));
			if (kind.equals("get"))
				return one(data.answer(rule, rows.get(0), user));
			if (kind.equals("remove")) {
				data.rows(rule.getString("table")).removeAll(rows);
			} else {
				JSONObject set = rule.getJSONObject("set");
				for (JSONObject row : rows)
					for (String column : Tables.keys(set))
						row.put(column, set.getString(column).equals("$now")
								? String.valueOf(System.currentTimeMillis()) : set.getString(column));
			}
			return ok();
		}
		if (kind.equals("save")) {
			String table = rule.getString("table");
			JSONObject row;
			if (Tables.blank(p.get("id"))) {
				row = data.insert(table, new JSONObject().put("regdate", Tables.now()));
				if (user != null)
					row.put("client_id", user.getString("id"));
			} else {
				row = user == null ? data.find(table, "id", p.get("id")) : data.own(table, user, "id", p.get("id"));
				if (row == null)
					return fail("数据不存在");
			}
			JSONArray fields = rule.getJSONArray("fields");
			for (int i = 0; i < fields.length(); i++)
				row.put(fields.getString(i), text(p.get(fields.getString(i))));
			return rule.has("answer") ? one(new JSONObject().put("id", row.getString("id"))) : ok();
		}
		if (kind.equals("profile")) {
			JSONObject fields = rule.getJSONObject("fields");
			for (String column : Tables.keys(fields))
				user.put(column, text(p.get(fields.getString(column))));
			return ok();
		}
		throw new IllegalStateException("unknown rule kind " + kind);
	}

	// ---- accounts

	private JSONObject init() throws JSONException {
		JSONObject sys = new JSONObject(data.settings.getJSONObject("sys").toString());
		sys.put("sys_web_service", Tables.ROOT + "index.php/Webservice/V100/");
		sys.put("sys_plugins", Tables.ROOT + "plugins/");
		return one(sys);
	}

	private JSONObject login(Map<String, String> p) throws JSONException {
		JSONObject user = data.find("users", "username", p.get("username"));
		if (user == null || !user.optString("password").equals(p.get("password")))
			return fail("用户名或密码错误", 102);
		String token = UUID.randomUUID().toString();
		tokens.put(token, user.getString("id"));
		JSONObject infor = new JSONObject().put("token", token);
		for (String key : USER_KEYS)
			infor.put(key, user.optString(key));
		return one(infor);
	}

	/** The code is the data's settings.sms_code, kept for the username until code_verify. */
	private JSONObject codeGet(Map<String, String> p) throws JSONException {
		if (Tables.blank(p.get("username")))
			return fail("请输入手机号");
		codes.put(p.get("username"), data.settings.getString("sms_code"));
		return ok("验证码已发送");
	}

	private JSONObject codeVerify(Map<String, String> p) throws JSONException {
		String code = codes.get(p.get("username"));
		if (code == null || !code.equals(p.get("code")))
			return fail("验证码错误");
		codes.remove(p.get("username"));
		String temp = UUID.randomUUID().toString();
		tempTokens.put(temp, p.get("username"));
		return one(new JSONObject().put("temp_token", temp));
	}

	private JSONObject clientAdd(Map<String, String> p) throws JSONException {
		String username = p.get("username");
		if (username == null || !username.equals(tempTokens.get(p.get("temp_token"))))
			return fail("验证已失效，请重新获取验证码");
		if (data.find("users", "username", username) != null)
			return fail("该手机号已注册");
		tempTokens.remove(p.get("temp_token"));
		JSONObject user = new JSONObject().put("username", username).put("mobile", username)
				.put("password", text(p.get("password"))).put("paypassword", "").put("fee", "0.00")
				.put("avatar", "").put("foodie", "").put("alipay", "").put("bankuser", "")
				.put("bankname", "").put("bankcard", "");
		for (String key : new String[] {"nickname", "sex", "birthday", "district"})
			user.put(key, text(p.get(key)));
		data.insert("users", user);
		return ok("注册成功");
	}

	/** keytype "2" sets the pay password (asked by cash_add), any other the login password. */
	private JSONObject passwordReset(Map<String, String> p) throws JSONException {
		String username = tempTokens.get(p.get("temp_token"));
		JSONObject user = data.find("users", "username", username);
		if (user == null)
			return fail("验证已失效，请重新获取验证码");
		tempTokens.remove(p.get("temp_token"));
		user.put("2".equals(p.get("keytype")) ? "paypassword" : "password", text(p.get("new_password")));
		return ok("密码重设成功");
	}

	private JSONObject passwordSave(Map<String, String> p, JSONObject user) throws JSONException {
		String column = "2".equals(p.get("keytype")) ? "paypassword" : "password";
		if (!user.optString(column).equals(p.get("old_password")))
			return fail("原密码错误");
		user.put(column, text(p.get("new_password")));
		return ok("密码修改成功");
	}

	/** Needs the code code_get sent to the new mobile and the login password. */
	private JSONObject mobileSave(Map<String, String> p, JSONObject user) throws JSONException {
		String mobile = p.get("mobile");
		String code = codes.get(mobile);
		if (code == null || !code.equals(p.get("code")))
			return fail("验证码错误");
		if (!user.optString("password").equals(p.get("password")))
			return fail("密码错误");
		JSONObject other = data.find("users", "username", mobile);
		if (other != null && other != user)
			return fail("该手机号已注册");
		codes.remove(mobile);
		user.put("username", mobile).put("mobile", mobile);
		return ok("手机号更换成功");
	}

	/** The profile of the user "id" (the token's user when blank); noread counts unread notices. */
	private JSONObject clientGet(Map<String, String> p, JSONObject user) throws JSONException {
		JSONObject who = Tables.blank(p.get("id")) ? user : data.find("users", "id", p.get("id"));
		if (who == null)
			return fail("该用户不存在");
		int unread = 0;
		for (JSONObject notice : data.findAll("notices", "client_id", who.getString("id")))
			if (notice.optString("looktype").equals("1"))
				unread++;
		return one(new JSONObject().put("nickname", who.optString("nickname"))
				.put("avatar", who.optString("avatar")).put("birthday", who.optString("birthday"))
				.put("sex", who.optString("sex")).put("noread", unread));
	}

	/**
	 * Keeps the bytes of "temp_file", served under uploads/. keytype "1" makes it the user's
	 * avatar; keytype "11" adds it to the images of the user's reply "keyid" (reply_add's id).
	 */
	private JSONObject fileUpload(Map<String, String> p, Map<String, Upload> files, JSONObject user)
			throws JSONException {
		Upload file = files.get("temp_file");
		if (file == null)
			return fail("请选择上传文件");
		int dot = file.name.lastIndexOf('.');
		String name = (uploads.size() + 1) + (dot < 0 ? "" : file.name.substring(dot));
		uploads.put(name, file.data);
		String url = Tables.ROOT + "uploads/" + name;
		if ("1".equals(p.get("keytype")))
			user.put("avatar", url);
		if ("11".equals(p.get("keytype"))) {
			JSONObject reply = data.own("replies", user, "id", p.get("keyid"));
			if (reply == null)
				return fail("评价不存在");
			reply.getJSONArray("imgItems").put(new JSONObject().put("imgurl", url).put("imgurlbig", url));
		}
		return one(new JSONObject().put("imgurl", url));
	}

	/** The districts under the parent, each with its own children, as City reads them. */
	private JSONArray districts(String parent) throws JSONException {
		JSONArray children = new JSONArray();
		for (JSONObject row : data.rows("districts"))
			if (row.optString("parentid").equals(parent))
				children.put(new JSONObject().put("id", row.getString("id")).put("name", row.getString("name"))
						.put("childItems", districts(row.getString("id"))));
		return children;
	}

	// ---- cart, orders and money

	/** fee: the wallet balance; discount: the coupons; the others: the cards of that keytype. */
	private JSONObject cardNumGet(JSONObject user) throws JSONException {
		JSONObject assets = new JSONObject().put("fee", Tables.money(Tables.cents(user.optString("fee"))))
				.put("discount", String.valueOf(data.findAll("discounts", "client_id", user.getString("id")).size()));
		String[][] kinds = {{"dinner", "2"}, {"takeout", "3"}, {"foodie", "4"}, {"beauty", "5"}};
		for (String[] kind : kinds) {
			int count = 0;
			for (JSONObject card : data.findAll("cards", "client_id", user.getString("id")))
				if (card.optString("keytype").equals(kind[1]))
					count++;
			assets.put(kind[0], String.valueOf(count));
		}
		return one(assets);
	}

	private long freight(long sum) {
		return sum >= data.settings.optLong("freight_free_from") * 100 ? 0
				: data.settings.optLong("freight_fee") * 100;
	}

	/**
	 * keytype "0" puts a card type (keyid) in the card cart, any other a good. The same good with
	 * the same rule raises the count of its row; buynow "1" always makes a row of its own, which
	 * cart_list leaves out.
	 */
	private JSONObject cartAdd(Map<String, String> p, JSONObject user) throws JSONException {
		String keytype = text(p.get("keytype"));
		JSONObject item = data.find(keytype.equals("0") ? "cardtypes" : "goods", "id", p.get("keyid"));
		if (item == null)
			return fail("商品不存在");
		int count = Math.max(1, (int) Tables.number(text(p.get("buycount"))));
		String ruleId = Tables.blank(p.get("rule_id")) ? "0" : p.get("rule_id");
		boolean now = "1".equals(p.get("buynow"));
		JSONObject row = null;
		if (!now)
			for (JSONObject r : data.findAll("cart", "client_id", user.getString("id")))
				if (r.optString("keytype").equals(keytype) && r.optString("keyid").equals(p.get("keyid"))
						&& r.optString("rule_id").equals(ruleId) && r.optString("buynow").equals("0"))
					row = r;
		if (row != null) {
			row.put("buycount", row.optInt("buycount") + count);
		} else {
			row = data.insert("cart", new JSONObject().put("client_id", user.getString("id"))
					.put("keytype", keytype).put("type_id", item.optString("type_id")).put("keyid", p.get("keyid"))
					.put("name", Tables.blank(p.get("name")) ? item.optString("name") : p.get("name"))
					.put("price", item.optString("price")).put("imgurl", item.optString("imgurl"))
					.put("rule", Tables.blank(p.get("rule")) ? "无" : p.get("rule")).put("rule_id", ruleId)
					.put("buycount", count).put("buynow", now ? "1" : "0"));
		}
		return one(new JSONObject().put("id", row.getString("id")));
	}

	/** keytype "1" removes the cart rows "keyid" (a comma list); "2" sets row keyid's count. */
	private JSONObject cartSave(Map<String, String> p, JSONObject user) throws JSONException {
		if ("1".equals(p.get("keytype"))) {
			data.rows("cart").removeAll(own("cart", user, p.get("keyid")));
			return ok();
		}
		JSONObject row = data.own("cart", user, "id", p.get("keyid"));
		if (!"2".equals(p.get("keytype")) || row == null)
			return fail("购物车商品不存在");
		long count = Tables.number(text(p.get("buycount")));
		if (count <= 0)
			data.rows("cart").remove(row);
		else
			row.put("buycount", count);
		return ok();
	}

	/**
	 * order_add and beauty_order_add: an unpaid order of the user's cart rows of the type
	 * (waiter_id "0" makes it a released task). A posted "order" of the user is released again
	 * instead: its time and place are updated and its timer restarts.
	 */
	private JSONObject orderAdd(Map<String, String> p, JSONObject user, String typeId) throws JSONException {
		JSONObject order = Tables.blank(p.get("order")) ? null : data.own("orders", user, "order", p.get("order"));
		if (order != null) {
			place(order, p);
			return one(new JSONObject().put("order", order.getString("order")));
		}
		JSONObject type = data.find("types", "id", typeId);
		if (type == null)
			return fail("服务类型不存在");
		List<JSONObject> cart = new ArrayList<JSONObject>();
		for (JSONObject row : data.findAll("cart", "client_id", user.getString("id")))
			if (row.optString("type_id").equals(typeId) && row.optString("buynow").equals("0"))
				cart.add(row);
		if (cart.isEmpty())
			return fail("请先选择商品");
		order = newOrder(user, type.getString("keytype"), p, cart, sum(cart) + runnerFee(type.getString("keytype"), p));
		order.put("type_id", typeId).put("typename", type.optString("name"));
		data.rows("cart").removeAll(cart);
		return one(new JSONObject().put("order", order.getString("order")));
	}

	/**
	 * The runner's fee the confirm screen adds (keytype as in types): a takeout runner's delivery
	 * fee always, a snack runner's when the runner delivers and the order goes to the door.
	 */
	private long runnerFee(String keytype, Map<String, String> p) {
		JSONObject waiter = data.find("waiters", "id", p.get("waiter_id"));
		boolean delivered = keytype.equals("4") && "1".equals(p.get("servemode"))
				&& waiter != null && waiter.optString("peisong").equals("1");
		return waiter != null && (keytype.equals("3") || delivered) ? Tables.cents(waiter.optString("psfee")) : 0;
	}

	/**
	 * menu: "id,count|id,count" dishes; those of the "明星单品" kind go to starItems and are paid extra.
	 * The chef is paid the good's cook fee an hour for servetime hours (the order's cook), as the
	 * confirm screen counts it: ckfee the first hour, cdfee the others.
	 */
	private JSONObject dinnerOrderAdd(Map<String, String> p, JSONObject user) throws JSONException {
		JSONObject good = data.find("goods", "id", p.get("keyid"));
		if (good == null || !good.optString("keytype").equals("2"))
			return fail("家宴不存在");
		JSONArray menu = new JSONArray();
		JSONArray star = new JSONArray();
		long fee = Tables.cents(good.optString("cook"));
		long chef = Math.round(fee * Tables.cents(text(p.get("servetime"))) / 100.0);
		long total = Tables.cents(good.optString("price")) + chef;
		int count = 1;
		for (String entry : text(p.get("menu")).split("\\|")) {
			String[] parts = entry.split(",");
			JSONObject dish = data.find("menus", "id", parts[0]);
			if (dish == null)
				continue;
			int dishes = parts.length > 1 ? Math.max(1, (int) Tables.number(parts[1])) : 1;
			boolean extra = dish.optString("typename").equals("明星单品");
			(extra ? star : menu).put(item(dish, "", "", dishes));
			if (extra) {
				total += Tables.cents(dish.optString("price")) * dishes;
				count += dishes;
			}
		}
		JSONObject order = newOrder(user, "2", p, new ArrayList<JSONObject>(), total);
		order.getJSONArray("blogItems").put(item(good, "", text(p.get("rule")), 1));
		order.put("menuItems", menu).put("starItems", star).put("buycount", String.valueOf(count))
				.put("type_id", good.optString("type_id")).put("typename", good.optString("typename"))
				.put("rule", text(p.get("rule"))).put("rule_id", text(p.get("rule_id")))
				.put("ware", text(p.get("ware"))).put("servetime", text(p.get("servetime")))
				.put("cook", text(p.get("servetime"))).put("newfee", good.optString("cook"))
				.put("ckfee", Tables.money(fee)).put("cdfee", Tables.money(Math.max(0, chef - fee)));
		return one(new JSONObject().put("order", order.getString("order")));
	}

	/** The mall order of the cart rows "cart_id" (a comma list), freight included. */
	private JSONObject storeOrderAdd(Map<String, String> p, JSONObject user) throws JSONException {
		List<JSONObject> cart = own("cart", user, p.get("cart_id"));
		if (cart.isEmpty())
			return fail("请先选择商品");
		long freight = freight(sum(cart));
		JSONObject order = newOrder(user, "1", p, cart, sum(cart) + freight);
		order.put("freight", Tables.money(freight));
		data.rows("cart").removeAll(cart);
		return one(new JSONObject().put("order", order.getString("order")));
	}

	/** A new unpaid order row of the user holding the cart rows as blogItems. */
	private JSONObject newOrder(JSONObject user, String keytype, Map<String, String> p, List<JSONObject> cart,
			long total) throws JSONException {
		JSONArray items = new JSONArray();
		int count = 0;
		for (JSONObject row : cart) {
			items.put(item(row, row.getString("id"), row.optString("rule"), row.optInt("buycount")));
			count += row.optInt("buycount");
		}
		String number = new SimpleDateFormat("yyyyMMddHHmmss", Locale.ROOT).format(new Date())
				+ String.format(Locale.ROOT, "%03d", ++sequence % 1000);
		JSONObject order = new JSONObject().put("client_id", user.getString("id")).put("order", number)
				.put("keytype", keytype).put("payflag", "0").put("refund", "0").put("lock", "0")
				.put("buycount", String.valueOf(count)).put("total", Tables.money(total))
				.put("freight", "0.00").put("discount", "0.00").put("cook", "0").put("newfee", "0")
				.put("ckfee", "0").put("cdfee", "0").put("ware", "").put("company", "").put("goodsnum", "")
				.put("reason", "").put("returndate", "").put("rule", "").put("rule_id", "").put("type_id", "")
				.put("typename", "").put("code", String.format(Locale.ROOT, "%06d", sequence * 7919 % 1000000))
				.put("regdate", Tables.now()).put("blogItems", items).put("menuItems", new JSONArray())
				.put("starItems", new JSONArray());
		place(order, p);
		return data.insert("orders", order);
	}

	/** Copies the posted time, place, contact and waiter into the order and restarts its timer. */
	private void place(JSONObject order, Map<String, String> p) throws JSONException {
		for (String key : new String[] {"servemode", "svfrom", "svto", "user", "mobile", "address", "lng", "lat",
				"district"})
			order.put(key, text(p.get(key)));
		for (String key : new String[] {"svfrom", "svto"})
			order.put(key, datetime(order.getString(key)));
		String waiter = text(p.get("waiter_id"));
		JSONObject row = data.find("waiters", "id", waiter);
		order.put("waiter_id", waiter).put("waiter", row == null ? "" : row.optString("nickname"))
				.put("regtime", System.currentTimeMillis());
	}

	/** An order item (GoodOrderInfo) of a good, cart row or dish. */
	private static JSONObject item(JSONObject from, String cartId, String rule, int count) throws JSONException {
		return new JSONObject().put("id", from.has("keyid") ? from.optString("keyid") : from.optString("id"))
				.put("cart_id", cartId).put("name", from.optString("name")).put("price", from.optString("price"))
				.put("imgurl", from.optString("imgurl")).put("rule", rule).put("buycount", count)
				.put("payflag", "0").put("refund", "0");
	}

	/**
	 * Pays the user's unpaid order: the coupon discount_id first, then the card card_id, then the
	 * wallet when fee is "1". Refused, with nothing changed, when they don't cover the total.
	 */
	private JSONObject orderPay(Map<String, String> p, JSONObject user) throws JSONException {
		JSONObject order = data.own("orders", user, "order", p.get("order"));
		if (order == null)
			return fail("订单不存在");
		if (!order.optString("payflag").equals("0") || order.optString("lock").equals("1"))
			return fail("订单已支付或已关闭");
		boolean useCoupon = !Tables.blank(p.get("discount_id"));
		boolean useCard = !Tables.blank(p.get("card_id"));
		JSONObject coupon = useCoupon ? data.own("discounts", user, "id", p.get("discount_id")) : null;
		JSONObject card = useCard ? data.own("cards", user, "id", p.get("card_id")) : null;
		if (useCoupon && coupon == null || useCard && card == null)
			return fail("卡券不可用");
		long due = Tables.cents(order.optString("total"));
		long off = coupon == null ? 0 : Math.min(due, Tables.cents(coupon.optString("fee")));
		long fromCard = card == null ? 0 : Math.min(due - off, Tables.cents(card.optString("fee")));
		long fromWallet = "1".equals(p.get("fee")) ? due - off - fromCard : 0;
		if (fromWallet > Tables.cents(user.optString("fee")) || due - off - fromCard - fromWallet > 0)
			return fail("余额不足");
		if (coupon != null)
			data.rows("discounts").remove(coupon);
		if (card != null && fromCard > 0) {
			card.put("fee", Tables.money(Tables.cents(card.optString("fee")) - fromCard));
			history("cardhis", user, "订单消费", fromCard).put("card_id", card.getString("id"));
		}
		pay(user, "订单支付", fromWallet);
		order.put("paid", Tables.money(fromCard + fromWallet)).put("discount", Tables.money(off)).put("payflag", order.optString("keytype").equals("1") ? "1" : "6");
		return ok("支付成功");
	}

	/** Cancels the user's task "order"; what was paid for it goes back to the wallet. */
	private JSONObject taskRemove(Map<String, String> p, JSONObject user) throws JSONException {
		JSONObject task = data.own("orders", user, "order", p.get("order"));
		if (task == null || !task.optString("waiter_id").equals("0"))
			return fail("任务不存在");
		refund(task);
		data.rows("orders").remove(task);
		return ok();
	}

	/**
	 * A paid task whose wait ran out without a runner gives back what was paid, as the publish
	 * screen promises, and is unpaid again, to be released and paid anew.
	 */
	private void refundEndedTasks() throws JSONException {
		long wait = data.settings.optLong("task_seconds") * 1000;
		for (JSONObject task : data.rows("orders"))
			if (task.optString("waiter_id").equals("0")
					&& System.currentTimeMillis() - task.optLong("regtime") >= wait)
				refund(task);
	}

	/** Puts what was paid for the task back in its user's wallet, recorded in the cash history. */
	private void refund(JSONObject task) throws JSONException {
		long paid = Tables.cents(task.optString("paid"));
		JSONObject user = data.find("users", "id", task.optString("client_id"));
		if (paid <= 0 || user == null)
			return;
		user.put("fee", Tables.money(Tables.cents(user.optString("fee")) + paid));
		history("cashhis", user, "任务退款", paid);
		task.put("paid", "0.00").put("payflag", "0");
	}

	/**
	 * Pays from the wallet: keytype "1" buys the card type keyid, "2" the card cart rows keyid (a
	 * comma list), "3" tips the waiter keyid the amount fee.
	 */
	private JSONObject feeRemove(Map<String, String> p, JSONObject user) throws JSONException {
		String keytype = text(p.get("keytype"));
		List<JSONObject> cards = new ArrayList<JSONObject>();
		List<JSONObject> cart = new ArrayList<JSONObject>();
		long price = 0;
		if (keytype.equals("1")) {
			JSONObject type = data.find("cardtypes", "id", p.get("keyid"));
			if (type == null)
				return fail("会员卡不存在");
			cards.add(type);
			price = Tables.cents(type.optString("price"));
		} else if (keytype.equals("2")) {
			for (JSONObject row : own("cart", user, p.get("keyid"))) {
				JSONObject type = data.find("cardtypes", "id", row.optString("keyid"));
				if (!row.optString("keytype").equals("0") || type == null)
					continue;
				cart.add(row);
				for (int i = 0; i < row.optInt("buycount"); i++)
					cards.add(type);
				price += Tables.cents(type.optString("price")) * row.optInt("buycount");
			}
			if (cart.isEmpty())
				return fail("请先选择会员卡");
		} else if (keytype.equals("3")) {
			if (data.find("waiters", "id", p.get("keyid")) == null)
				return fail("小厮不存在");
			price = Tables.cents(text(p.get("fee")));
			if (price <= 0)
				return fail("金额错误");
		} else {
			return fail("参数错误");
		}
		if (price > Tables.cents(user.optString("fee")))
			return fail("余额不足");
		pay(user, keytype.equals("3") ? "打赏小厮" : "购买会员卡", price);
		for (JSONObject type : cards) {
			JSONObject card = new JSONObject(type.toString()).put("client_id", user.getString("id"))
					.put("cardtype_id", type.getString("id"));
			card.remove("id");
			data.insert("cards", card);
		}
		data.rows("cart").removeAll(cart);
		return ok("支付成功");
	}

	/** Withdraws fee from the wallet; paypassword must be the user's pay password. */
	private JSONObject cashAdd(Map<String, String> p, JSONObject user) throws JSONException {
		if (!user.optString("paypassword").equals(p.get("paypassword")))
			return fail("提现密码错误");
		long fee = Tables.cents(text(p.get("fee")));
		if (fee <= 0)
			return fail("请输入提现金额");
		if (fee > Tables.cents(user.optString("fee")))
			return fail("余额不足");
		pay(user, "1".equals(p.get("keytype")) ? "提现到银行卡" : "提现到支付宝", fee);
		return ok("提现申请已提交");
	}

	/** Takes the amount from the user's wallet and records it in the cash history. */
	private void pay(JSONObject user, String what, long amount) throws JSONException {
		if (amount <= 0)
			return;
		user.put("fee", Tables.money(Tables.cents(user.optString("fee")) - amount));
		history("cashhis", user, what, -amount);
	}

	/**
	 * A history row. The app shows a cash row's fee as a spend when it starts with "-", else as
	 * income; a card row (cardhis holds only what was spent from the card) always as a spend.
	 */
	private JSONObject history(String table, JSONObject user, String name, long amount) throws JSONException {
		return data.insert(table, new JSONObject().put("client_id", user.getString("id")).put("name", name)
				.put("fee", Tables.money(amount)).put("regdate", Tables.now()));
	}

	/**
	 * The signed request a payment SDK would take, for keyid (an order, card or waiter by
	 * keytype) and total_fee, or else the total of the user's order keyid. It marks nothing paid.
	 */
	private JSONObject paySign(String path, Map<String, String> p, JSONObject user) throws JSONException {
		long amount = Tables.cents(text(p.get("total_fee")));
		JSONObject order = data.own("orders", user, "order", p.get("keyid"));
		if (amount <= 0 && order != null)
			amount = Tables.cents(order.optString("total"));
		String trade = text(p.get("keytype")) + "-" + text(p.get("keyid"));
		String sign = digest(trade + "|" + amount + "|" + user.getString("id"));
		if (path.contains("Alipay"))
			return one(new JSONObject().put("alipaysign", "partner=\"2088000000000000\"&out_trade_no=\"" + trade
					+ "\"&subject=\"订单支付\"&total_fee=\"" + Tables.money(amount) + "\"&sign=\"" + sign + "\""));
		if (path.contains("Unionpay"))
			return one(new JSONObject().put("tn", String.valueOf(Math.abs(sign.hashCode()))));
		String nonce = UUID.randomUUID().toString().replace("-", "");
		String time = String.valueOf(System.currentTimeMillis() / 1000);
		return one(new JSONObject().put("appid", "wx0000000000000000").put("partnerid", "1900000000")
				.put("prepayid", "wx" + sign.substring(0, 16)).put("packageValue", "Sign=WXPay")
				.put("noncestr", nonce).put("timestamp", time).put("sign", digest(sign + nonce + time)));
	}

	// ---- favourites, cards, notices, replies, refunds

	/** opertype "2" is a follow of a waiter, any other a favourite good. */
	private static String loveTable(Map<String, String> p) {
		return "2".equals(p.get("opertype")) ? "follows" : "loves";
	}

	private JSONObject loveAdd(Map<String, String> p, JSONObject user) throws JSONException {
		String table = loveTable(p);
		if (data.find(table.equals("follows") ? "waiters" : "goods", "id", p.get("keyid")) == null)
			return fail("数据不存在");
		if (data.own(table, user, "keyid", p.get("keyid")) == null)
			data.insert(table, new JSONObject().put("client_id", user.getString("id"))
					.put("keyid", p.get("keyid")).put("keytype", text(p.get("keytype"))));
		return ok(table.equals("follows") ? "关注成功" : "收藏成功");
	}

	/** Gives the user's card card_id to the user whose username is posted. */
	private JSONObject cardSave(Map<String, String> p, JSONObject user) throws JSONException {
		JSONObject card = data.own("cards", user, "id", p.get("card_id"));
		if (card == null)
			return fail("会员卡不存在");
		JSONObject other = data.find("users", "username", p.get("username"));
		if (other == null)
			return fail("该用户不存在");
		if (other == user)
			return fail("不能转赠给自己");
		card.put("client_id", other.getString("id"));
		return ok("转赠成功");
	}

	/** Deletes the user's card or coupon id (the app removes both through card_remove; their ids differ). */
	private JSONObject cardRemove(Map<String, String> p, JSONObject user) throws JSONException {
		for (String table : new String[] {"cards", "discounts"}) {
			JSONObject row = data.own(table, user, "id", p.get("id"));
			if (row != null) {
				data.rows(table).remove(row);
				return ok();
			}
		}
		return fail("会员卡不存在");
	}

	/** operatetype "1"/"2" marks notice id (all when id is "0") read, "3"/"4" deletes. */
	private JSONObject noticeOperate(Map<String, String> p, JSONObject user) throws JSONException {
		List<JSONObject> notices = "0".equals(p.get("id"))
				? data.findAll("notices", "client_id", user.getString("id")) : own("notices", user, p.get("id"));
		String operation = text(p.get("operatetype"));
		if (operation.equals("3") || operation.equals("4"))
			data.rows("notices").removeAll(notices);
		else
			for (JSONObject notice : notices)
				notice.put("looktype", "2");
		return ok();
	}

	/**
	 * keytype "1": a review of the good in the user's order item whose cart_id is keyid;
	 * otherwise a review of the waiter of the user's order keyid. The item, or the order once all
	 * its items are reviewed, becomes payflag "4".
	 */
	private JSONObject replyAdd(Map<String, String> p, JSONObject user) throws JSONException {
		JSONObject order = null;
		JSONObject item = null;
		if ("1".equals(p.get("keytype"))) {
			for (JSONObject row : data.findAll("orders", "client_id", user.getString("id")))
				for (JSONObject i : items(row, "blogItems"))
					if (i.optString("cart_id").equals(p.get("keyid"))) {
						order = row;
						item = i;
					}
		} else {
			order = data.own("orders", user, "order", p.get("keyid"));
		}
		if (order == null)
			return fail("订单不存在");
		JSONObject reply = data.insert("replies", new JSONObject().put("client_id", user.getString("id"))
				.put("keytype", item != null ? "1" : "2")
				.put("keyid", item != null ? item.optString("id") : order.optString("waiter_id"))
				.put("nickname", user.optString("nickname")).put("avatar", user.optString("avatar"))
				.put("content", text(p.get("content"))).put("replytype", text(p.get("replytype")))
				.put("regdate", Tables.now()).put("imgItems", new JSONArray()));
		boolean done = true;
		if (item != null) {
			item.put("payflag", "4");
			for (JSONObject i : items(order, "blogItems"))
				done &= i.optString("payflag").equals("4");
		}
		if (done)
			order.put("payflag", "4");
		return one(new JSONObject().put("id", reply.getString("id")));
	}

	/**
	 * refund_add asks back the whole order; store_refund_add the order items whose cart_id is in
	 * cart_idlist. Both make an after-sale row "1" (under review) and mark what it covers.
	 */
	private JSONObject refundAdd(Map<String, String> p, JSONObject user) throws JSONException {
		JSONObject order = data.own("orders", user, "order", p.get("order"));
		if (order == null)
			return fail("订单不存在");
		boolean store = p.containsKey("cart_idlist");
		JSONArray chosen = new JSONArray();
		int count = 0;
		long total = 0;
		for (JSONObject item : items(order, "blogItems"))
			if (!store || Tables.matches(text(p.get("cart_idlist")), item.optString("cart_id"))) {
				chosen.put(item);
				count += item.optInt("buycount");
				total += Tables.cents(item.optString("price")) * item.optInt("buycount");
			}
		if (store && chosen.length() == 0)
			return fail("请选择商品");
		if (!store && order.optString("refund").equals("1"))
			return fail("退款申请已提交");
		String number = "R" + order.getString("order") + (++sequence);
		JSONObject refund = data.insert("refunds", new JSONObject().put("client_id", user.getString("id"))
				.put("refundno", number).put("order", order.getString("order")).put("keytype", store ? "1" : "2")
				.put("refund", "1").put("refunddate", Tables.now()).put("content", text(p.get("content")))
				.put("idlist", store ? p.get("cart_idlist") : "")
				.put("buycount", String.valueOf(store ? count : Tables.number(order.optString("buycount"))))
				.put("total", store ? Tables.money(total) : order.optString("total"))
				.put("blogItems", new JSONArray(chosen.toString()))
				.put("menuItems", order.optJSONArray("menuItems")).put("starItems", order.optJSONArray("starItems")));
		markRefund(refund, "1");
		data.insert("refundhis", new JSONObject().put("client_id", user.getString("id")).put("refundno", number)
				.put("content", "提交退款申请：" + text(p.get("content"))).put("regdate", Tables.now()));
		return ok("退款申请已提交");
	}

	/** refund_remove withdraws the after-sale request; refund_readd sends it again. */
	private JSONObject refundChange(Map<String, String> p, JSONObject user, boolean again) throws JSONException {
		JSONObject refund = data.own("refunds", user, "refundno", p.get("refundno"));
		if (refund == null)
			return fail("售后申请不存在");
		markRefund(refund, again ? "1" : "0");
		if (again) {
			refund.put("refund", "1").put("refunddate", Tables.now());
			data.insert("refundhis", new JSONObject().put("client_id", user.getString("id"))
					.put("refundno", refund.getString("refundno")).put("content", "重新提交退款申请")
					.put("regdate", Tables.now()));
		} else {
			data.rows("refunds").remove(refund);
		}
		return ok();
	}

	/** Sets refund on the order (whole-order refunds) or on its items in the refund's idlist. */
	private void markRefund(JSONObject refund, String value) throws JSONException {
		for (JSONObject order : data.findAll("orders", "order", refund.optString("order"))) {
			if (Tables.blank(refund.optString("idlist")))
				order.put("refund", value);
			else
				for (JSONObject item : items(order, "blogItems"))
					if (Tables.matches(refund.optString("idlist"), item.optString("cart_id")))
						item.put("refund", value);
		}
	}

	// ---- helpers

	private JSONObject me(JSONObject user) {
		if (user == null)
			throw new Relogin();
		return user;
	}

	/** The user's rows of the table whose id is in the comma list. */
	private List<JSONObject> own(String table, JSONObject user, String ids) {
		return own(table, user, "id", ids);
	}

	private List<JSONObject> own(String table, JSONObject user, String column, String values) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject row : data.findAll(table, column, values))
			if (row.optString("client_id").equals(user.optString("id")))
				rows.add(row);
		return rows;
	}

	/** price times buycount over cart rows, in cents. */
	private static long sum(List<JSONObject> cart) {
		long sum = 0;
		for (JSONObject row : cart)
			sum += Tables.cents(row.optString("price")) * row.optInt("buycount");
		return sum;
	}

	private static List<JSONObject> items(JSONObject order, String key) {
		List<JSONObject> items = new ArrayList<JSONObject>();
		JSONArray array = order.optJSONArray(key);
		for (int i = 0; array != null && i < array.length(); i++)
			items.add(array.optJSONObject(i));
		return items;
	}

	/** A posted "yyyy-MM-dd HH:mm" as the server's datetime column keeps it, with seconds. */
	private static String datetime(String time) {
		return time.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}") ? time + ":00" : time;
	}

	private static String text(String value) {
		return value == null ? "" : value;
	}

	private static String digest(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8")))
				hex.append(String.format(Locale.ROOT, "%02x", b));
			return hex.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private JSONObject page(Map<String, String> p, List<JSONObject> rows, JSONObject rule, JSONObject user)
			throws JSONException {
		int from = 0;
		int to = rows.size();
		if (p.containsKey("page")) {
			int size = data.settings.getJSONObject("sys").getInt("sys_pagesize");
			from = (int) Math.min(rows.size(), Math.max(0, Tables.number(p.get("page"))) * size);
			to = Math.min(rows.size(), from + size);
		}
		JSONArray items = many(rows.subList(from, to), rule, user).getJSONArray("infor");
		return ok().put("infor", new JSONObject().put("totalCount", rows.size()).put("listItems", items));
	}

	private JSONObject many(List<JSONObject> rows, JSONObject rule, JSONObject user) throws JSONException {
		JSONArray items = new JSONArray();
		for (JSONObject row : rows)
			items.put(data.answer(rule, row, user));
		return ok().put("infor", items);
	}

	private static JSONObject one(JSONObject infor) throws JSONException {
		return ok().put("infor", new JSONArray().put(infor));
	}

	private static JSONObject ok() throws JSONException {
		return ok("操作成功");
	}

	private static JSONObject ok(String msg) throws JSONException {
		return new JSONObject().put("success", true).put("msg", msg).put("error_code", 0);
	}

	private static JSONObject fail(String msg) throws JSONException {
		return fail(msg, 1);
	}

	private static JSONObject fail(String msg, int code) throws JSONException {
		return new JSONObject().put("success", false).put("msg", msg).put("error_code", code);
	}

	private static JSONObject relogin() throws JSONException {
		return fail("登录失效，请重新登录", 200);
	}
}
