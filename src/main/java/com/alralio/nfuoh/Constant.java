/*
 * Central table of server addresses, request parameter keys, paging and date constants, and
 * message text shared across the app. Endpoint constants hold either full URLs or host-less paths
 * beginning with "/". UPDATE shows how the two join: HTTP_URL has no trailing slash, so HTTP_URL +
 * "/update" has exactly one separator. PARA_ constants are the exact keys put into request
 * parameters, and several names map to one key. Almost everything is static final. POST_SEND_SMS
 * and CityName are the only mutable statics, so readers see their initial value until another
 * class assigns them.
 */
package com.alralio.nfuoh;

/**
 * Members are used as Constant.NAME. A static final String with a literal value is a compile-time
 * constant, so its text is copied into each class that uses it, and changing it here needs those
 * classes recompiled too.
 */
public class Constant {
	// 网站
	public static final String counponUrl = "http://www.app-server.example/mobile/index.html?";
	// 服务器路径
	public static final String HTTP_URL = "https://www.app-server.example";

	/**
	 * A full URL with its own scheme and path, so it is used as is rather than appended to
	 * HTTP_URL; it uses http where HTTP_URL uses https.
	 */
	public static final String sharUrl = "http://www.app-server.example/share/yfy-download.html";

	// 产品API_KEY
	public static final String API_KEY = "YOUR_API_KEY";
	/**
	 * APP_ID and MCH_ID are final, unlike POST_SEND_SMS, so they cannot be reassigned at runtime;
	 * a different value needs a rebuild of every class that uses them.
	 */
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
	public static final String MCH_ID = "YOUR_MCH_ID";

	/** 版本更新地址 */
	public static final String UPDATE = HTTP_URL + "/update";

	// 注册
	public static final String POST_USER_REGISTER = "/mobile/user/register";

	// 登录
	public static final String POST_USER_LOFING = "/mobile/user/login";

	// 当前位置
	public static final String POST_LOAD_LOACTION = "/mobile/user/load-location";

	// 查看顾客信息
	public static final String POST_USER_LOAD_CUSTOMER = "/mobile/user/load-customer";

	// 发送短信（运行时由服务器下发）
	public static String POST_SEND_SMS = "";
	// 验证接口
	public static final String POST_VERIFY_MSG = "/mobile/sms/check";
	// 发送接口
	public static final String POST_SEND_MSG = "/mobile/sms/send";

	/**
	 * A host-less path like most endpoints here; joined to HTTP_URL it gives the host followed by
	 * /mobile/sms/url, with one slash between them.
	 */
	public static final String POST_URL = "/mobile/sms/url";

	/**
	 * 加入关注
	 */
	public static final String POST_FOLLOW_APPEND = "/mobile/user/follow/append";
	/**
	 * 移除关注
	 */
	public static final String POST_FOLLOW_REMOVE = "/mobile/user/follow/remove";
	/**
	 * 关注的美容店
	 */
	public static final String POST_FOLLOW_SHOPS = "/mobile/user/follow/shops";
	/**
	 * 关注的粉丝
	 */
	public static final String POST_FOLLOW_FOLLOWERS = "/mobile/user/follow/followers";
	/**
	 * 好友
	 */
	public static final String POST_FOLLOW_FRIENDS = "/mobile/user/follow/friends";
	/**
	 * 关注的项目
	 */
	public static final String POST_FOLLOW_PRODUCTS = "/mobile/user/follow/products";
	/**
	 * 追加为好友
	 */
	public static final String POST_USER_APPEND_FRIEND = "/mobile/user/append-friend";
	/**
	 * 接收好友
	 */
	public static final String POST_USER_ACCEPT_FRIEND = "/mobile/user/accept-friend";
	/**
	 * 拒绝成为好友
	 */
	public static final String POST_USER_REFUSE_FRIEND = "/mobile/user/refuse-friend";
	/**
	 * 删除好友
	 */
	public static final String POST_DELETE_FRIEND = "/mobile/user/delete-friend";

	/**
	 * 顾客上传头像 /mobile/user/upload-picture
	 */
	public static final String POST_USER_UPLOAD_PICTURE = "/mobile/user/upload-picture";
	/**
	 * 修改密码 /mobile/user/modify-password
	 */
	public static final String POST_MODIFY_PASSWORD = "/mobile/user/modify-password";
	/**
	 * 重置密码 /mobile/user/reset-password
	 */
	public static final String POST_RESET_PASSWORD = "/mobile/user/reset-password";
	/**
	 * 修改个人资料 /mobile/user/update-information
	 */
	public static final String POST_UPDATE_INFORMATION = "/mobile/user/update-information";
	/**
	 * 修改个人地址 /mobile/user/update-location
	 */
	public static final String POST_UPDATE_LOCATION = "/mobile/user/update-location";

	/**
	 * 获取美容店 /mobile/user/shop-list
	 */
	// 0靠近，1最新，2最热
	public static final String POST_USER_SHOP_LIST = "/mobile/user/shop-list";
	/**
	 * 美容店明细 /mobile/user/shop
	 */
	public static final String POST_SHOP_DETAILS = "/mobile/user/shop";

	/**
	 * 商店筛选栏 /mobile/user/shop-condition
	 */
	public static final String POST_SHOP_CONDITION = "/mobile/user/shop-condition";

	/**
	 * 获取美容师 /mobile/user/technician-list
	 */
	// 0没有，1一月排行，2总排行，3，最新
	public static final String POST_USER_TECHNICIAN_LIST = "/mobile/user/technician-list";
	/**
	 * 作品明细 /mobile/product/work
	 */
	public static final String POST_PRODUCT_DETAILS = "/mobile/product/work";

	/**
	 * 美容店的作品 /mobile/product/work-list
	 */
	public static final String POST_PRODUCT_WORK_LIST = "/mobile/product/work-list";

	/**
	 * 获取优惠券列表 /mobile/user/coupon-card/entries
	 */
	public static final String POST_COUPON_CARD_ENTRIES = "/mobile/user/coupon-card/entries";
	/**
	 * 优惠券详情 /mobile/user/coupon-detail
	 */
	public static final String POST_COUPON_DETAIL = "/mobile/user/coupon-detail";
	/**
	 * 积分获得记录 /mobile/user/score-detail
	 */
	public static final String POST_SCORE_DETAIL = "/mobile/user/score-detail";

	/**
	 * 地址列表 ：
	 */
	public static final String POST_ADDRESS_LIST = "/mobile/user/address-list";
	/**
	 * 添加默认地址 /mobile/user/setDefaultAddress
	 */
	public static final String POST_USER_SET_ADDRESS = "/mobile/user/setDefaultAddress";

	/**
	 * 删除地址 /mobile/user/address-delete
	 */
	public static final String POST_ADDRESS_DELETE = "/mobile/user/address-delete";
	/**
	 * 添加,编辑地址 /mobile/user/saveAddress
	 */
	public static final String POST_USER_SAVE_ADDRESS = "/mobile/user/saveAddress";

	/**
	 * 获取城市列表 /mobile/user/city-list
	 */
	public static final String POST_CITY_LIST = "/mobile/user/city-list";

	/**
	 * 用户钱包
	 */
	public static final String POST_USER_WALLET = "/mobile/user/user-wallet";
	/**
	 * 用户钱包详情
	 */
	public static final String POST_USER_WALLET_DETAIL = "/mobile/user/wallet-detail";
	/**
	 * 将钱充值到钱包
	 */
	public static final String POST_USER_WALLET_RECHARGE = "/mobile/user/wallet/recharge";
	/**
	 * 我的个人信息 /mobile/user/user-detail
	 */
	public static final String POST_USER_DETAIL = "/mobile/user/user-detail";
	/**
	 * 订单列表
	 */
	public static final String POST_ORDER_LIST = "/mobile/order/list4client";

	/**
	 * 积分抵扣金额计算
	 */
	public static final String POST_ORDER_CALCULATE = "/mobile/order/calculate";
	/**
	 * 保存订单
	 */
	public static final String POST_ORDER_SAVE = "/mobile/order/save";
	/**
	 * 取消订单
	 */
	public static final String POST_ORDER_CANCLE = "/mobile/order/cancel";
	/**
	 * 确认签收
	 */
	public static final String POST_ORDER_SIGN = "/mobile/order/sign";
	// ////////////////////////////////////支付宝与微信支付////////////////////
	/** 微信支付 */
	public static final String WXIN_PREPAY = "/mobile/pay/prepay";
	/** 微信回调 */
	public static final String WINXIN_NOTIFY = "/mobile/pay/wxpay/notify";
	/** 支付宝支付签名 */
	public static final String SIGN = "/mobile/pay/alipay/sign";
	/** 检查支付 */
	public static final String CHECK = "/mobile/pay/check";
	/** 回调 */
	public static final String ALIPAY_NOTIFY = "/mobile/pay/alipay/notify";
	// ////////////////////////////////////支付////////////////////
	/** 支付 */
	public static final String POST_ORDER_PAY = "/mobile/order/pay";
	/** 支付宝操作 */
	public static final String ALPIPAY = "/mobile/order/alipay";
	/** 微信操作 */
	public static final String WX_PAY = "/mobile/order/wxpay";
	/** 检查支付结果 */
	public static final String ALIPAY_CHECK = "/mobile/order/alipay-check";

	/**
	 * 加入我的收藏
	 */
	public static final String POST_FAVORITES_PRODUCT_COLLECT = "/mobile/favorites/product/collect";
	/**
	 * 加入我的收藏
	 */
	public static final String POST_FAVORITES_SHOP_COLLECT = "/mobile/favorites/shop/collect";
	/**
	 * 加入我的收藏
	 */
	public static final String POST_FAVORITES_FEED_COLLECT = "/mobile/favorites/feed/collect";
	/**
	 * 加入我的收藏
	 */
	public static final String POST_FAVORITES_BRAND_COLLECT = "/mobile/favorites/brand/collect";
	/**
	 * 取消我的收藏
	 */
	public static final String POST_FACORITES_PRODUCT_ABANDON = "/mobile/favorites/product/abandon";
	/**
	 * 取消我的收藏
	 */
	public static final String POST_FACORITES_SHOP_ABANDON = "/mobile/favorites/shop/abandon";
	/**
	 * 取消我的收藏
	 */
	public static final String POST_FACORITES_FEED_ABANDON = "/mobile/favorites/feed/abandon";
	/**
	 * 取消我的收藏
	 */
	public static final String POST_FACORITES_BRAND_ABANDON = "/mobile/favorites/brand/abandon";
	/**
	 * 收藏夹
	 */
	public static final String POST_FAVORITES_QUERY = "/mobile/favorites/query";
	/**
	 * 检查抵用卡
	 */
	public static final String POST_CARD_CHECK = "/mobile/user/coupon-card/check";
	// ////////////////////////////////////////////////////////////////////////////
	/**
	 * 字典项-人群分类列表
	 */
	public static final String POST_DICTIONARY_THEME_LIST = "/mobile/dictionary/theme-list";
	/**
	 * 字典项-项目分类列表
	 */
	public static final String POST_DICTIONARY_PROJECT_LIST = "/mobile/dictionary/project-list";
	/**
	 * 字典项列表
	 */
	public static final String POST_DICTIONARY_ITEM_LIST = "/mobile/dictionary/item-list";
	/**
	 * 上传晒照
	 */
	public static final String POST_SHOW_UPLOAD_PICTURE = "/mobile/show/upload-picture";
	/**
	 * 开启美秀
	 */
	public static final String POST_SHOW_OPEN = "/mobile/show/open";
	/**
	 * 删除美秀 /mobile/show/delete
	 */
	public static final String POST_SHOW_DELETE = "/mobile/show/delete";
	/**
	 * 晒照-消息
	 */
	public static final String POST_SHOW_QUERY = "/mobile/show/query";
	/**
	 * 派送
	 */
	public static final String POST_SHOW_DELIVER = "/mobile/show/deliver";
	// ////////////////////////////////////////////////////////////////////////////
	/**
	 * 评论列表 /mobile/comment/product-comments
	 */
	public static final String POST_COMMENT_PRODUCT_COMMENTS = "/mobile/comment/product-comments";
	/**
	 * 美容店评论列表 /mobile/comment/shop-comments
	 */
	public static final String POST_COMMENT_SHOP_COMMENTS = "/mobile/comment/shop-comments";
	/**
	 * 晒照评论列表 /mobile/comment/feed-comments
	 */
	public static final String POST_COMMENT_FEED_COMMENTS = "/mobile/comment/feed-comments";

	/**
	 * 晒照评论 /mobile/comment/feed
	 */
	public static final String POST_COMMENT_FEED = "/mobile/comment/feed";

	/**
	 * 订单评论 /mobile/comment/order
	 */
	public static final String POST_COMMENT_ORDER = "/mobile/comment/order";
	/**
	 * 取消点赞 /mobile/comment/delete-praises
	 */
	public static final String POST_CANCLE_PRAISE_FEED = "/mobile/comment/delete-praises";

	/**
	 * 回复以及评论 /mobile/comment/reply
	 */
	public static final String POST_COMMENT_REPLY = "/mobile/comment/reply";

	/**
	 * 删除评论 /mobile/comment/delete-comment
	 */
	public static final String POST_DELETE_COMMENT = "/mobile/comment/delete-comment";
	// ///////////////////////////////////////////////////////////////////////////////////
	/**
	 * 美容店的推荐作品 /mobile/product/recommend-works
	 */
	public static final String POST_PRODUCT_RECOMMEND_WORKS = "/mobile/product/recommend-works";

	// ///////////////////////////////////////////////////////////////////////
	// 周边活动接口
	public static final String POST_ACTIVITY_UNEXPRIEND_LIST = "/mobile/activity/unexpired-list"; // 活动消息
	public static final String POST_ACTIVITY_JOIN = "/mobile/activity/join"; // 加入活动
	public static final String POST_ACTIVITY_DETAIL = "/mobile/activity/detail"; // 活动详情
	/**
	 * Shares the available-all suffix with POST_COUPON_CARD_AVAILABLE_LIST but lives under
	 * limited-card, so the two constants address different server paths and are not
	 * interchangeable.
	 */
	public static final String POST_CARD_LIST = "/mobile/user/limited-card/available-all"; // 全部限制性卡片
	// 用户系统消息
	public static final String POST_NOTICE_LIST = "/mobile/notice/list";
	// 读取我的系统消息
	public static final String POST_NOTICE_READ = "/mobile/notice/read";
	// 清空我的系统消息
	public static final String POST_NOTICE_CLEAR = "/mobile/notice/clear";
	// 我的系统未读消息条数
	public static final String POST_NOTICE_COUNT = "/mobile/notice/count";
	// 删除我的系统消息
	public static final String POST_NOTICE_DELETE = "/mobile/notice/delete";
	/**
	 * Like the other notice paths it sits under /mobile/notice, so changing that prefix means
	 * editing all six notice constants together.
	 */
	public static final String POST_NOTICE_RESET = "/mobile/notice/reset";
	// 查询用户可用的优惠券列表
	public static final String POST_COUPONS_USABLE_LIST = "/mobile/user/coupon/usable-list";
	// 购买抵用券
	public static final String POST_COUPON_CARD_BUY = "/mobile/user/coupon-card/buy";
	// 购买卡片
	public static final String POST_COUPON_CARD_LIST = "/mobile/user/coupon-card/list";

	// 购买活动卡片
	public static final String POST_COUPON_CARD_AVAILABLE_LIST = "/mobile/user/coupon-card/available-all";
	// 充值
	public static final String POST_COUPLE_CARD_RECHARGE = "/mobile/user/coupon-card/recharge";
	// 查询可用的抵用券列表
	public static final String POST_COUPON_CARD_USABLE_LIST = "/mobile/user/coupon-card/usable-list";

	// 限制性卡片
	public static final String POST_USE_CARD_LIST = "/mobile/user/limited-card/available-list";
	// 时尚
	// 最热最新
	public static final String POST_SHIFT_TECHNICIAN_LIST = "/mobile/shift/technician-list";
	// 就近
	public static final String POST_SHIFT_TECHNICIAN_NEARREST = "/mobile/shift/technician-nearest";

	// 请求参数
	public static final String PARA_MYCITY = "city";
	/**
	 * PARA_MYCITY here and PARA_CITY below both resolve to "city", so either constant writes the
	 * same request key.
	 */
	public static final String PARA_BIRTHDAY = "birthDay";
	public static final String PARA_IMAGES = "images";
	public static final String PARA_CONTENT = "content";
	/**
	 * The $ is part of both the Java name and the key text, so lowestPrice$range is sent
	 * literally; the same holds for technician$nativeName below.
	 */
	public static final String PARA_PRICE$RANGE = "lowestPrice$range";
	public static final String PARA_SCOPE = "scope";
	public static final String PARA_THEME_IDS = "themeIds";
	public static final String PARA_PROJECT_IDS = "projectIds";
	public static final String PARA_STYLE_IDS = "styleIds";
	public static final String PARA_FASHION_IDS = "fashionIds";
	public static final String PARA_SCENE_IDS = "sceneIds";
	public static final String PARA_COLOR_IDS = "colorIds";
	public static final String PARA_REFERRER_NAME = "referrerName";
	/**
	 * PARA_SORE and PARA_SCORE are the same "score" key under two names, so a search for uses of
	 * one will miss uses of the other.
	 */
	public static final String PARA_SORE = "score";
	public static final String PARA_SCORE = "score";
	public static final String PARA_USER_TYPE = "userType";
	public static final String PARA_ORDER_TYPE = "orderType";
	/**
	 * PARA_CONTACTNAME equals PARA_CONTACT_NAME ("contactName"), while PARA_CONTACTPHONE
	 * ("contackPhone") and PARA_CONTACT_PHONE ("contactPhone") differ, so swapping those two phone
	 * constants changes the key the server receives.
	 */
	public static final String PARA_CONTACTNAME = "contactName";
	public static final String PARA_CONTACTPHONE = "contackPhone";
	public static final String PARA_ADDRESS = "address";
	public static final String PARA_PAYMENT_TYPE = "paymenType";
	public static final String PARA_PAYMENTS = "payments";
	public static final String PARA_COMMENT_ID = "commentId";
	public static final String PARA_COMMENT_TYPE = "commentType";
	public static final String PARA_FAVORITES_TYPE = "favoritesType";
	public static final String PARA_FOLLOW_TYPE = "followType";
	public static final String PARA_PROVINCE = "province";
	public static final String PARA_CITY = "city";
	public static final String PARA_CITYNAME = "cityName";

	// 产品参数
	public static final String PARA_BRAND_ID = "brandId";
	/**
	 * The Java name reads PRDOUCT while the key is productIds; this plural key is distinct from
	 * productId on the next line.
	 */
	public static final String PARA_PRDOUCT_IDS = "productIds";
	public static final String PARA_PRODUCT_ID = "productId";
	public static final String PARA_AMOUNT = "amount";
	// 用户请求参数
	public static final String PARA_USER_ID = "userId";
	public static final String PARA_CUSTOMER_ID = "customerId";
	public static final String PARA_PASSWORD = "password";
	public static final String PARA_OLD_PASSWORD = "oldPassword";
	public static final String PARA_NEW_PASSWORD = "newPassword";
	/**
	 * Keys are case-sensitive strings, so verifycode with a lowercase c is not the same key as
	 * verifyCode.
	 */
	public static final String PARA_VERIFYCODE = "verifycode";
	public static final String PARA_ACCOUNT = "account";
	public static final String PARA_CUSTPMER_NAME = "customerName";
	public static final String PARA_CONTACT_NAME = "contactName";
	public static final String PARA_USERNAME = "username";
	public static final String PARA_NICK_NAME = "nickName";
	public static final String PARA_CRAFT_IDS = "craftIds";
	public static final String PARA_GENDER = "gender";
	public static final String PARA_EMAIL = "email";
	public static final String PARA_EDUCATION = "education";
	public static final String PARA_INDENTITY_NO = "indentityNo";
	public static final String PARA_COUNT = "count";
	public static final String PARA_BANK = "bank";
	public static final String PARA_CARDID = "cardId";
	public static final String PARA_QQ = "qq";
	public static final String PARA_WEIXIN = "weixin";
	public static final String PARA_NOTE = "note";
	/**
	 * MAX_PAGE_SIZE (20) and STAT_PAGENO_ONE (1) are defined further down; paired with these keys
	 * they give pageIndex=1 and pageSize=20 for a first full page.
	 */
	public static final String PARA_PAGE_SIZE = "pageSize";
	public static final String PARA_PAGE_INDEX = "pageIndex";
	public static final String PARA_STATEMENT = "statement";
	public static final String PARA_CONTACT_PHONE = "contactPhone";
	public static final String PARA_FOLLOWED_ID = "followedId";
	public static final String PARA_FOLLOWER_ID = "followerId";
	/**
	 * PARA_FOLLOWEDID duplicates PARA_FOLLOWED_ID ("followedId"); followerId on the line above is
	 * the distinct counterpart key.
	 */
	public static final String PARA_FOLLOWEDID = "followedId";
	public static final String PARA_ORDERINFO = "orderInfo";
	public static final String PARA_ORDERNO = "orderNo";
	public static final String PARA_TECHNICIAN_ID = "technicianId";
	public static final String PARA_TECHNICIAN_SNATIVE_NAME = "technician$nativeName";
	/**
	 * nativeName is the plain key; technician$nativeName on the line above is a separate key with
	 * a technician$ prefix.
	 */
	public static final String PARA_NATIVE_NAME = "nativeName";
	/**
	 * The constant is spelled TELPTHONE, but the key it writes is telephone.
	 */
	public static final String PARA_TELPTHONE = "telephone";
	public static final String PARA_PICTURE = "picture";
	public static final String PARA_SELF_ONLY = "selfOnly";
	public static final String PARA_ORDER_ID = "orderId";
	public static final String PARA_ORDER_TIME = "orderTime";
	/**
	 * The key text is creatTime, exactly as written; orderTime above is a different key.
	 */
	public static final String PARA_CREAT_TIME = "creatTime";
	public static final String PARA_ORDER_STATE = "orderState";
	// topic
	public static final String PARA_SHOW_TYPE = "showType";
	// 晒照
	public static final String PARA_PROJECT_ID = "projectId";
	/**
	 * feedId and detailId are separate keys in the photo-sharing group, so one cannot stand in for
	 * the other.
	 */
	public static final String PARA_FEED_ID = "feedId";
	public static final String PARA_DETAIL_ID = "detailId";
	// activityID
	public static final String PARA_ACTIVITY_ID = "activityId";
	// 定位信息
	public static final String PARA_LONGITUDE = "longitude";
	/**
	 * Location is sent as two separate keys. WelcomeActivity stores the located longitude and
	 * latitude in SharePreferenceUtils, not in this class.
	 */
	public static final String PARA_LATITUDE = "latitude";

	public static final String PARA_SHOP_ID = "shopId";
	// 支付所需
	public static final String PARA_PRODUCT_CODE = "productCode";
	public static final String PARA_PRODUCT_NAME = "productName";

	/**
	 * The constant is named SOFTTYPE, but its value is sortType, which is the key actually
	 * written.
	 */
	public static final String PARA_SOFTTYPE = "sortType";

	// 充值
	public static final String PARA_RECHARGEFROM = "rechargeForm";
	/**
	 * rechargeType pairs with the rechargeForm key just above it; both belong to the recharge
	 * group.
	 */
	public static final String PARA_RECHARGETYPE = "rechargeType";
	/* 最大页数 */
	public static final int MAX_PAGE_SIZE = 20;
	/* 日期适配器添加 */
	public static final int DATE_ADAPTER_ADD = 1000;
	/* 日期适配器重设 */
	public static final int DATE_ADAPTER_RESET = 1001;

	/** 第一页 */
	public static final int STAT_PAGENO_ONE = 1;
	/* 地址ID */
	public static final String PARA_ADDRESS_ID = "addressId";
	/* 红包 */
	public static final String RED_PACKETS = "/mobile/shop/make-couponred";

	// 发送验证码短信平台
	public static final String SMS_ACCOUNT = "YOUR_SMS_ACCOUNT";
	/**
	 * SMS_ACCOUNT and SMS_PSWD are final, so the SMS platform account is compiled into the app and
	 * cannot be changed without a rebuild.
	 */
	public static final String SMS_PSWD = "YOUR_SMS_PASSWORD";
	/**
	 * The first part ends with a colon and the second starts with a comma, so they read as one
	 * message when joined around a code: SMS_MESSAGE1 + "123456" + SMS_MESSAGE2.
	 */
	public static final String SMS_MESSAGE1 = "亲爱的蜜芽堡主,城堡美化验证码:";
	public static final String SMS_MESSAGE2 = ",小芽头飞奔着给您送来啦。快去验证美丽的奇迹吧 ∩_∩";

	// 时间格式化
	public static final String TIME_FORMAT_BIRTHDAY = "yyyy/MM/dd";
	/**
	 * These are date patterns in which MM is the month (mm would be minutes) and HH is the 24-hour
	 * clock. yyyyMMdd gives 8 digits and yyyyMMddHHmmss gives 14, with no separators.
	 */
	public static final String TIME_FORMAT_yyyyMMdd = "yyyyMMdd";
	public static final String TIME_FORMAT_yyyyMMddHHmmss = "yyyyMMddHHmmss";

	/**
	 * A mutable static shared by the whole process. It starts empty, is not persisted, and returns
	 * to empty whenever the process is recreated.
	 */
	public static String CityName = "";

	// 版本更新方式
	String FORCE_UPDATE = "F";
	/**
	 * FORCE_UPDATE, SELECT_UPDATE and UM_ONLINE_PARAM lack static and final, so they are instance
	 * fields of Constant. They are visible only within this package and are reached through a
	 * Constant object.
	 */
	String SELECT_UPDATE = "S";
	String UM_ONLINE_PARAM = "umeng_update_online";

}
