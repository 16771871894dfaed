/*
 * Gathers the fixed values the analysis code shares: the collection service address, the local
 * database name, folder and version, and the string keys used as database column names and JSON
 * field names. GtaLogInfo takes its column names and toJson keys from here. DataHandler takes the
 * database name, folder and version, and the id column it orders by.
 */
package com.elvano.sdk.drabetro.analysis.consts;

/**
 * 数据分析常量类
 *
 */
public class Constants {
	/**
	 * Base address of the remote collection service.
	 */
	public static final String URLS_FOREIGN = "https://collect.drabetro.com";
	public static final String URL_KEY = "";
	public static final String EVENT_LABEL = "Drabetro";
	
	/**
	 * Database file name passed to DbUtils.create in both branches of DataHandler.init, so the
	 * external and internal databases carry the same name.
	 */
	public static final String DB_NAME_GTALOG = "gtasdk_analysis_log";
	/**
	 * Folder appended to the external storage root when Tools.canCacheDBInSDCard allows it; it
	 * begins with a slash because it is joined by plain string concatenation.
	 */
	public static final String DB_DIR = "/gtaSDKAnalysis";
	/**
	 * Schema version handed to DbUtils.create together with the name.
	 */
	public static final int DB_VERSION = 1;
	
	/**
	 * Serves both as the row id key in GtaLogInfo.toJson and as the column DataHandler.queryDatas
	 * orders by, so renaming it affects both.
	 */
	public static final String KEY_ID = "id";
	/**
	 * Column name of GtaLogInfo.eventId and its key in toJson.
	 */
	public static final String KEY_EVENT_ID = "event_id";
	/**
	 * Column of GtaLogInfo.createTime, which DataHandler fills with the save time in milliseconds.
	 */
	public static final String KEY_CREATE_TIME = "create_time";
	/**
	 * Keys under which toJson writes the Base64-decoded description, stack and extra values.
	 */
	public static final String KEY_DESC = "decription";
	public static final String KEY_STACK = "stack";
	public static final String KEY_EXTRA = "extra";
	public static final String KEY_GAME_VERSION = "game_version";

	// 当前事件标签
	public static final String KEY_EVENT_LABEL = "event_label";

	// 一级事件id
	public static final String KEY_EVENT_LEVEL_ONE = "event_level1";

	// 二级事件id
	public static final String KEY_EVENT_LEVEL_TWO = "event_level2";

	public static final String KEY_EVENT_UID = "uid";

	public static final String KEY_GAME_ID = "game_id";
	public static final String KEY_APPID = "appid";
	public static final String KEY_DEVICE_ID = "device_id";
	public static final String KEY_NEW_DEVICE_ID = "new_device_id";
	public static final String KEY_IS_VPN = "is_vpn";
	public static final String KEY_IDFV = "idfv";

	public static final String KEY_TIME_STAMP = "timestamp";
	
	public static final String KEY_LANGUAGE = "language"; // 语言编码
	public static final String KEY_LANGUAGE_SYS = "language_sys"; // 系统语言编码
	public static final String KEY_LANGUAGE_DEVICE = "language_device"; // 设备语言编码

	public static final String KEY_CLIENT_IP = "client_ip";
	public static final String KEY_DEVICE_COOKIE = "device_cookie";
	public static final String KEY_CITY = "city";
	public static final String KEY_COUNTRY = "country";

	public static final String KEY_AD_ID = "ad_id";
	public static final String KEY_AD_SOURCE = "ad_source";
	public static final String KEY_AD_AGENT = "ad_agent";

	public static final String KEY_DS = "ds";

	public static final String KEY_SDK_VERSION = "sdk_version"; // sdk版本
	public static final String KEY_VERSION = "version"; // 版本
	public static final String KEY_PHONE_NUMBER = "phone_number";

	public static final String KEY_DEVICE_NAME = "device_name";
	public static final String KEY_MODEL = "model"; //设备型号
	public static final String KEY_IS_NOTIFY = "is_notify"; //是否打开推送
	public static final String KEY_RESOLUTION = "resolution"; //手机尺寸
	public static final String KEY_OS = "os"; //操作系统
	public static final String KEY_FACTORY = "factory"; //生产厂商
	public static final String KEY_TAG = "tag"; //标签
	public static final String KEY_JAILBREAK = "jailbreak"; //是否越狱
	public static final String KEY_BATTERY_REMAIN = "battery_remain"; //电量
	public static final String KEY_NET_TYPE = "net_type"; //上网类型
	public static final String KEY_NET_OPERATOR = "net_operator"; //运营商
	public static final String KEY_TOTAL_DISK_SIZE = "total_disk_size"; //磁盘空间
	public static final String KEY_AVAILABLE_DISK_SIZE = "available_disk_size"; //磁盘可用大小
	public static final String KEY_TOTAL_MEM_SIZE = "total_mem_size";  //内存大小
	public static final String KEY_AVAILABLE_MEM_SIZE = "available_mem_size"; //内存可用大小

	public static final String KEY_PLAYER_BEHAVIOR = "player_behavior"; // 玩家行为

	public static final String KEY_PACKAGE_NAME = "package_name"; // 包名
	public static final String KEY_EXTEND = "extend"; // 扩展参数
	public static final String KEY_EXTEND_ONE = "extend1"; // 扩展参数1
	public static final String KEY_EXTEND_TWO = "extend2"; // 扩展参数2
	public static final String KEY_EXTEND_THREE = "extend3"; // 扩展参数3
}
