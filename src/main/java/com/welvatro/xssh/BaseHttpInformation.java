/*
 * Lists every backend endpoint the app calls as an enum constant with a numeric id, a path
 * fragment, a description and a root flag, exposed through the HemaHttpInfomation interface.
 * getUrlPath builds the full URL. The single root entry returns its stored value unchanged, and
 * every other entry prefixes its path with a base chosen at call time. INIT is resolved against
 * the root, and all remaining entries are resolved against addresses from BaseApplication's
 * SysInitInfo, so they can only be resolved once that info is available.
 */
package com.welvatro.xssh;

import com.welvatro.hm_FrameWork.HemaHttpInfomation;
import com.welvatro.xssh.model.SysInitInfo;

/**
 * Ids do not follow declaration order and are not contiguous (26 and 27 come after 31, and 60 to
 * 62 after 71), so getId and ordinal() differ; each id is still unique across the constants.
 */
public enum BaseHttpInformation implements HemaHttpInfomation {
	/**
	 * 登录注册
	 */
	CLIENT_LOGIN(-1, "client_login", "登录", false),
	/**
	 * This entry and CLIENT_LOGIN are the only ones with negative ids.
	 */
	THIRD_SAVE(-2, "third_save", "第三方登录", false),
	/**
	 * The only entry with isRootPath true: its urlPath is already a complete base address,
	 * returned as is, and it is the default base for INIT.
	 */
	SYS_ROOT(0, "http://203.0.113.10:8008/group6/hm_xssh/", "后台服务接口根路径", true),
	/**
	 * 系统初始化
	 */
	INIT(1, "index.php/webservice/index/init", "系统初始化", false),
	/**
	 * 验证用户名是否合法
	 */
	CLIENT_VERIFY(2, "client_verify", "验证用户名是否合法", false),
	/**
	 * 申请随机验证码
	 */
	CODE_GET(3, "code_get", "申请随机验证码", false),
	/**
	 * 验证随机码
	 */
	CODE_VERIFY(4, "code_verify", "验证随机码", false),
	/**
	 * 用户注册
	 */
	CLIENT_ADD(5, "client_add", "用户注册", false),
	/**
	 * 上传文件（图片，音频，视频）
	 */
	FILE_UPLOAD(6, "file_upload", "上传文件（图片，音频，视频）", false),
	/**
	 * 重设密码
	 */
	PASSWORD_RESET(7, "password_reset", "重设密码", false),
	/**
	 * 退出登录
	 */
	CLIENT_LOGINOUT(8, "client_loginout", "退出登录", false),
	/**
	 * 获取地区（城市）列表接口
	 */
	DISTRICT_LIST(9, "district_list", "获取地区（城市）列表接口", false),
	/**
	 * 更换手机号
	 */
	MOBILE_SAVE(10, "mobile_save", "更换手机号", false),
	/**
	 * 子类列表接口
	 */
	TYPE_LIST(11, "type_list", "子类列表接口", false),
	/**
	 * 喜好小吃类型保存
	 */
	FOODIE_SAVE(12, "foodie_save", "喜好小吃类型保存", false),
	/**
	 * 商品列表接口
	 */
	BLOG_LIST(13, "blog_list", "商品列表接口", false),
	/**
	 * 店铺列表接口
	 */
	TAKEOUT_LIST(14, "takeout_list", "店铺列表接口", false),
	/**
	 * 修改并保存密码
	 */
	PASSWORD_SAVE(15, "password_save", "修改并保存密码", false),
	/**
	 * 获取用户个人资料接口
	 */
	CLIENT_GET(16, "client_get", "获取用户个人资料接口", false),
	/**
	 * 意见反馈
	 */
	ADVICE_ADD(17, "advice_add", "意见反馈", false),
	/**
	 * 硬件注册保存
	 */
	DEVICE_SAVE(18, "device_save", "硬件注册保存", false),
	/**
	 * 列表（家宴）
	 */
	DINNER_LIST(19, "dinner_list", "列表（家宴）", false),
	/**
	 * 家宴人数列表
	 */
	PEOPLE_LIST(20, "people_list", "家宴人数列表", false),
	/**
	 * 列表（美业、足疗）接口
	 */
	SERVE_LIST(21, "serve_list", "列表（美业、足疗）接口", false),
	/**
	 * 获取消息通知列表接口
	 */
	NOTICE_LIST(22, "notice_list", "获取消息通知列表接口", false),
	/**
	 * 保存用户资料接口
	 */
	CLIENT_SAVE(23, "client_save", "保存用户资料接口", false),
	/**
	 * 小厮列表
	 */
	WAITER_LIST(24, "waiter_list", "小厮列表", false),
	/**
	 * 通知操作接口
	 */
	NOTICE_SAVEOPERATE(25, "notice_saveoperate", "通知操作接口", false),
	/**
	 * 获取支付宝交易签名串
	 */
	ALIPAY(28, "OnlinePay/Alipay/alipaysign_get.php", "获取支付宝交易签名串", false),
	/**
	 * 获取银联交易签名串
	 */
	UNIONPAY(29, "OnlinePay/Unionpay/unionpay_get.php", "获取银联交易签名串", false),
	/**
	 * 获取微信预支付交易会话标识
	 */
	WEIXINPAY(30, "OnlinePay/Weixinpay/weixinpay_get.php", "获取微信预支付交易会话标识", false),
	/**
	 * 列表（吃货）接口
	 */
	FOODIE_LIST(31, "foodie_list", "列表（吃货）接口", false),
	/**
	 * 收货地址列表接口
	 */
	ADDR_LIST(26, "addr_list", "收货地址列表接口", false),
	/**
	 * 保存收货地址接口
	 */
	ADDR_SAVE(27, "addr_save", "保存收货地址接口", false),
	/**
	 * 收货地址删除接口
	 */
	ADDR_REMOVE(32, "addr_remove","收货地址删除接口", false),
	/**
	 * 转账接口
	 */
	SCORE_TO_SCORE(33, "score_to_score", "转账接口", false),
	/**
	 * 银行列表接口
	 */
	BANK_LIST(34, "bank_list", "银行列表接口", false),
	/**
	 * 申请提现接口
	 */
	CASH_ADD(35, "cash_add", "申请提现接口", false),
	/**
	 * 修改提现银行卡、支付宝信息接口
	 */
	BANK_SAVE(36, "bank_save", "修改提现银行卡、支付宝信息接口", false),
	/**
	 * 支付宝信息保存接口
	 */
	ALI_SAVE(37, "ali_save", "支付宝信息保存接口", false),
	/**
	 * 获取所有城市接口
	 */
	DISTRICT_ALL_GET(38, "district_all_get", "获取所有城市接口", false),
	/**
	 * 收货地址列表接口
	 */
	SVADDR_LIST(39, "svaddr_list", "收货地址列表接口", false),
	/**
	 * 保存收货地址接口
	 */
	SVADDR_SAVE(40, "svaddr_save", "保存收货地址接口", false),
	/**
	 * 收货地址删除接口
	 */
	SVADDR_REMOVE(41, "svaddr_remove", "收货地址删除接口", false),
	/**
	 * 收藏列表接口
	 */
	LOVE_LIST(42, "love_list", "收藏列表接口", false),
	/**
	 * 广告列表接口
	 */
	ADV_LIST(43, "adv_list", "广告列表接口", false),
	/**
	 * 添加收藏关注接口
	 */
	LOVE_ADD(44, "love_add", "添加收藏关注接口", false),
	/**
	 * 取消收藏关注
	 */
	LOVE_REMOVE(45, "love_remove", "取消收藏关注", false),
	/**
	 * 小厮详情接口
	 */
	WAITER_GET(46, "waiter_get", "小厮详情接口", false),
	/**
	 * 小厮搜索接口
	 */
	WAITER_SEARCH_LIST(47, "waiter_search_list", "小厮搜索接口", false),
	/**
	 * 服务搜索接口
	 */
	SERVE_SEARCH_LIST(48, "serve_search_list", "服务搜索接口", false),
	/**
	 * ta的服务接口
	 */
	TADE_LIST(49, "tade_list", "ta的服务接口", false),
	/**
	 * 评论列表接口
	 */
	REPLY_LIST(50, "reply_list", "评论列表接口", false),
	/**
	 * 关注列表接口
	 */
	FOCUS_LIST(51, "focus_list", "关注列表接口", false),
	/**
	 * 商品详情接口
	 */
	BLOG_GET(52, "blog_get", "关注列表接口", false),
	/**
	 * 家宴菜单接口
	 */
	MENU_LIST(53, "menu_list", "家宴菜单接口", false),
	/**
	 * 菜品详情接口
	 */
	MENU_GET(54, "menu_get", "菜品详情接口", false),
	/**
	 * 家宴标准接口
	 */
	STANDARD_LIST(55, "standard_list", "家宴标准接口", false),
	/**
	 * 加入购物车接口
	 */
	CART_ADD(56, "cart_add", "加入购物车接口", false),
	/**
	 * 购物车列表接口
	 */
	CART_LIST(57, "cart_list", "购物车列表接口", false),
	/**
	 * 购物车操作接口
	 */
	CART_SAVE(58, "cart_save", "购物车操作接口", false),
	/**
	 * 家宴菜单保存接口
	 */
	DINNER_SAVE(59, "dinner_save", "家宴菜单保存接口", false),
	/**
	 * 生成服务订单接口
	 */
	ORDER_ADD(63, "order_add", "生成服务订单接口", false),
	/**
	 * 生成家宴订单接口
	 */
	DINNER_ORDER_ADD(64, "dinner_order_add", "生成家宴订单接口", false),
	/**
	 * 可选厨具接口
	 */
	WARE_LIST(65, "ware_list", "可选厨具接口", false),
	/**
	 * 订单支付接口
	 */
	ORDER_PAY(66, "order_pay", "订单支付接口", false),
	/**
	 * 用户资产接口
	 */
	CARD_NUM_GET(67, "card_num_get", "用户资产接口", false),
	/**
	 * 生成商城订单接口
	 */
	STORE_ORDER_ADD(68, "store_order_add", "生成商城订单接口", false),
	/**
	 * 计算运费接口
	 */
	FREIGHT_GET(69, "freight_get", "计算运费接口", false),
	/**
	 * 会员卡商城接口
	 */
	CARDTYPE_LIST(70, "cardtype_list", "会员卡商城接口", false),
	/**
	 * 会员卡详情接口
	 */
	CARD_GET(71, "card_get", "会员卡详情接口", false),
	/**
	 * 会员卡购物车接口
	 */
	CARD_CART_LIST(60, "card_cart_list", "会员卡购物车接口", false),
	/**
	 * 我的会员卡接口
	 */
	CARD_LIST(61, "card_list", "我的会员卡接口", false),
	/**
	 * 我的优惠券接口
	 */
	DISCOUNT_LIST(62, "discount_list", "我的优惠券接口", false),
	/**
	 * 转赠接口
	 */
	CARD_SAVE(72, "card_save", "转赠接口", false),
	/**
	 * 删除接口
	 */
	CARD_REMOVE(73, "card_remove", "删除接口", false),
	/**
	 * 会员卡记录接口
	 */
	CARD_HIS_LIST(74, "card_his_list", "会员卡记录接口", false),
	/**
	 * 余额支付接口
	 */
	FEE_REMOVE(75, "fee_remove", "余额支付接口", false),
	/**
	 * 生成美业、足疗订单接口
	 */
	BEAUTY_ORDER_ADD(76, "beauty_order_add", "生成美业、足疗订单接口", false),
	/**
	 * 卡类型详情接口
	 */
	CARD_TYPE_GET(77, "card_type_get", "卡类型详情接口", false),
	/**
	 * 钱包记录接口
	 */
	CASH_HIS_LIST(78, "cash_his_list", "钱包记录接口", false),
	/**
	 * 服务订单列表接口
	 */
	CLIENT_ORDER_LIST(79, "client_order_list", "服务订单列表接口", false),
	/**
	 * 商城订单列表接口
	 */
	ORDER_LIST(80, "order_list", "商城订单列表接口", false),
	/**
	 * 任务列表接口
	 */
	MY_TASK_LIST(81, "my_task_list", "任务列表接口", false),
	/**
	 * 任务详情接口
	 */
	TASK_GET(82, "task_get", "任务详情接口", false),
	/**
	 * 订单详情接口
	 */
	CLIENT_ORDER_GET(83, "client_order_get", "订单详情接口", false),
	/**
	 * 订单取消接口
	 */
	CANCEL_SAVE(84, "cancel_save", "订单取消接口", false),
	/**
	 * 确认收货接口
	 */
	RECEIPT_SAVE(85, "receipt_save", "确认收货接口", false),
	/**
	 * 删除订单接口
	 */
	ORDER_REMOVE(86, "order_remove", "删除订单接口", false),
	/**
	 * 申请退款接口
	 */
	REFUND_ADD(87, "refund_add", "申请退款接口", false),
	/**
	 * 商城售后接口
	 */
	STORE_REFUND_ADD(88, "store_refund_add", "商城售后接口", false),
	/**
	 * 添加评论接口
	 */
	REPLY_ADD(89, "reply_add", "添加评论接口", false),
	/**
	 * 取消任务接口
	 */
	TASK_REMOVE(90, "task_remove", "取消任务接口", false),
	/**
	 * 重新发布接口
	 */
	TASK_READD(91, "task_readd", "重新发布接口", false),
	/**
	 * 售后列表接口
	 */
	REFUND_LIST(92, "refund_list", "售后列表接口", false),
	/**
	 * 取消退款接口
	 */
	REFUND_REMOVE(93, "refund_remove", "取消退款接口", false),
	/**
	 * 退款进度接口
	 */
	REFUND_HIS_LIST(94, "refund_his_list", "退款进度接口", false),
	/**
	 * 删除售后接口
	 */
	REFUND_HIDE(95, "refund_hide", "删除售后接口", false),
	/**
	 * 任务剩余时间接口
	 */
	TIMELEFT_GET(96, "timeleft_get", "任务剩余时间接口", false),
	/**
	 * 短信邀请接口
	 */
	INVITE_SAVE(97, "invite_save", "短信邀请接口", false),
	/**
	 * 重新申请接口
	 */
	REFUND_READD(98, "refund_readd", "重新申请接口", false);
	
	private int id;
	/**
	 * For the root entry this is a full base address; for all others it is a suffix that
	 * getUrlPath appends to a base.
	 */
	private String urlPath;
	private String description;
	/**
	 * When true, getUrlPath returns urlPath without adding any base.
	 */
	private boolean isRootPath;
	private BaseHttpInformation(int id, String urlPath, String description,
			boolean isRootPath) {
		this.id = id;
		this.urlPath = urlPath;
		this.description = description;
		this.isRootPath = isRootPath;
	}

	@Override
	public int getId() {
		return id;
	}

	/**
	 * Computed on every call rather than cached, so later calls pick up whatever SysInitInfo
	 * addresses BaseApplication holds at that time.
	 */
	@Override
	public String getUrlPath() {
		String urlPath;
		// Root entries skip all base lookup; for SYS_ROOT the stored value is the whole result.
		if(isRootPath){
			urlPath = this.urlPath;
		}else{
			// The setting xssh.sys_root (a system property) points the app at another server.
			urlPath = System.getProperty("xssh.sys_root", SYS_ROOT.urlPath)+this.urlPath;
			// Every entry except INIT discards the property-based URL built above, so the system
			// property only redirects INIT; for example, CLIENT_LOGIN becomes
			// info.getSys_web_service() followed by "client_login".
			if(!this.equals(INIT)){
				BaseApplication application = BaseApplication.getInstance();
				// Precondition: BaseApplication must already hold a SysInitInfo, because it is
				// dereferenced without a check.
				SysInitInfo info = application.getSysInitInfo();
				urlPath = info.getSys_web_service()+this.urlPath;
				// The three payment-signing entries replace the web-service base with the plugins
				// base, so ALIPAY resolves to info.getSys_plugins() followed by
				// "OnlinePay/Alipay/alipaysign_get.php".
				if(this.equals(ALIPAY)){
					urlPath = info.getSys_plugins()+this.urlPath;
				}
				if(this.equals(UNIONPAY)){
					urlPath = info.getSys_plugins()+this.urlPath;
				}
				if(this.equals(WEIXINPAY)){
					urlPath = info.getSys_plugins()+this.urlPath;
				}
			}
		}

		return urlPath;
	}

	@Override
	public String getDescription() {
		return description;
	}

	/**
	 * Of the shown constants, only SYS_ROOT returns true.
	 */
	@Override
	public boolean isRootPath() {
		return isRootPath;
	}
}
