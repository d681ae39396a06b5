/*
 * Collects display names for item types, fixed feature flags, service endpoints and app keys, plus
 * small helpers for quitting, loading a native library and starting the push service. SendCode
 * reads the URLs here to build its requests.
 */
package com.jallatro.mpay;

import android.app.Activity;
import android.os.Bundle;

import com.igexin.sdk.PushManager;

public class Const {
	public static final String CodeTypeGoldName = "金币";
	public static final String CodeTypeDiamondName = "钻石";
	public static final String CodeTypeFishfoodName = "鱼食";
	public static final String CodeTypeMissileName = "十字导弹";
	public static final String CodeTypeRocketName = "横竖三火箭";
	public static final String CodeTypeBombsName = "无尽炸弹";
	public static final String CodeTypeNetsName = "彩色渔网";
	public static final String CodeTypeSunName = "太阳";
	public static final String CodeTypeHarpoonName = "鱼叉";
	public static final String CodeTypePaintsName = "喷绘";
	public static final String CodeTypeScissorsName = "剪刀";

	/**
	 * isPushPackage gates initGeTui below; the other two flags are not read in this class.
	 */
	public static final boolean isPushPackage = true;
	public static final boolean isShowBuyWord = true;
	public static final boolean isShowPayConfirmDialog = true;// 是否显示购买确认框

	public static String BaiDuApiKey = "YOUR_BAIDU_API_KEY";// 百度推送 key
	public static int gameId = 1035;// 游戏Id
	public static String wxAppID = "YOUR_WX_APP_ID";// 微信appId
	public static String wxWebPageUrl = "http://share.example:8080/fish/index.jsp";
	public static String payCodeUrl = "http://203.0.113.10:80/fish/payCode.jsp";// 取计费信息服务器
	public static String serverSendCodeUrl = "http://203.0.113.10:80/fish/serverConfig.jsp";// 服务器配置发放物品信息地址
	public static String storeConfigUrl = "http://203.0.113.10:80/fish/storeConfig.jsp";// 商店配置地址
	public static String ActivityUrl = "http://203.0.113.10:80/fish/huodong/index.jsp";
	public static String shareImageUrl = "http://203.0.113.10:8080/GameServer/file/01.jpg";// 分享图片地址

	public static String ExchangeItemPrefixSForServer = "赠送";// 赠送名字前缀
	public static String ExchangeItemPrefixSForInput = "兑换";// 兑换名字前缀
	public static String ExchangeDialogShowTitle = "礼包大放送";

	/**
	 * Ignores orderid and data; its only effect is finishing the given activity.
	 */
	public static void quitGame(Activity context, String orderid, Bundle data) {
		context.finish();
	}

	/**
	 * Loads the native library named megjb; failures caught as Exception are only printed.
	 */
	public static void loadLibaryInMyApplication() {
		try {
			System.loadLibrary("megjb");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/***
	 * 初始化个推
	 * 
	 */
	public static void initGeTui(Activity context) {
		// Because isPushPackage is a final true constant, this guard never returns early and the
		// push manager is always initialized.
		if (!Const.isPushPackage)
			return;
		PushManager.getInstance().initialize(context);
	}
}
