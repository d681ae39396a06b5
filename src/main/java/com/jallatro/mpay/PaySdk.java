/*
 * Serves as a static facade between the game and its payment, sharing, statistics, notification
 * and dialog libraries. initPaySdk must run first: it stores the Activity, creates the Handler and
 * sets up payment, SendCode and the WeChat API, and most other methods dereference these. Calls
 * that build UI or start a payment post a Runnable to mHandler, so the work runs later on the
 * thread that called initPaySdk. Parallel if-chains in getPayCode, getPayCodeRmb and
 * getPayNumberMessage turn one client purchase id into a server pay code, a price in fen and a
 * prompt text. Items sent by the server arrive through sSendCodeResult into ServerSendCodeItemMap,
 * and doServerSendItem later saves, clears and displays them.
 */
package com.jallatro.mpay;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import com.baidu.mobstat.StatService;
import com.chinaMobile.MobileAgent;
import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.pxiaoao.pojo.activity.GameActivity;
import com.drasano.JallatroInterface;
import com.drasano.fishepic.NotificationControl;
import com.drasano.fishepic.NotificationControlOfPower;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jallatro.pay.PayCallback;
import com.jallatro.pay.Payment;
import com.jallatro.pay.util.update.IShowUpgrade;
import com.jallatro.pay.util.update.UpdateGame;
import com.jallatro.pay.weixin.WeiXinMessage;
import com.jallatro.ui.DownLoadDialog;
import com.jallatro.ui.ExchangeDialog;
import com.jallatro.ui.ExchangeDialogShow;
import com.jallatro.ui.GetExchangeRewardDialog;
import com.jallatro.ui.GiveFreeFlowMessageDialog;
import com.jallatro.ui.PayConfirmDialog;
import com.jallatro.ui.SubUserMessageDialog;
import com.jallatro.ui.TakeAcitvityByPhoneNumberDialog;
import com.jallatro.ui.TakeFreeFlowByPhoneNumberDialog;
import com.jallatro.ui.WebViewDialog;
import com.jallatro.utils.FishGameManager;
import com.jallatro.utils.GetRewardActivityMessage;
import com.jallatro.utils.GetRewardActivityModel;
import com.jallatro.utils.GiveFreeActivityModel;
import com.jallatro.utils.GiveFreeFlowActivityMessage;
import com.jallatro.utils.PubUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Random;

/**
 * Every member is static, so the class holds a single shared state for the whole process.
 */
public class PaySdk {
	public static final String StartPackage = "start_package";
	private static final String TAG = "XOPaySdk";
	/**
	 * While false, debugPrint drops every message, so none of the trace calls below print
	 * anything.
	 */
	private static boolean debug = false;

	public static final String TypeCoin = "coin";
	public static final String TypeCash = "cash";
	public static final String TypeItem = "item";

	public static final String CodeTypeBlocker = "blocker";
	public static final String CodeTypeBombs = "bombs";
	public static final String CodeTypeDiamond = "diamond";
	public static final String CodeTypeFishfood = "fishfood";
	public static final String CodeTypeGold = "gold";
	public static final String CodeTypeHarpoon = "harpoon";
	public static final String CodeTypeMissile = "missile";
	public static final String CodeTypeNets = "nets";
	public static final String CodeTypePaints = "paints";
	public static final String CodeTypeRocket = "rocket";
	public static final String CodeTypeScissors = "scissors";
	public static final String CodeTypeSun = "sun";

	/**
	 * Mission ids that showPassRewardActivity and showGiveFreeFlowActivity compare against to pick
	 * which dialog to open.
	 */
	public static final String GETEXCHANGEREWARD = "2";
	public static final String TAKEINMISSIONID = "10";

	/** 人民币充值金币的点数
	 *金币1:2元
	 *金币2:6元
	 coin3:10元
	 coin4:19元
	 coin5:29元
	 coin6:59.9元
	 coin7:99.9元
	 */
	public static final String Coin1 = "coin1";
	public static final String Coin2 = "coin2";
	public static final String Coin3 = "coin3";
	public static final String Coin4 = "coin4";
	public static final String Coin5 = "coin5";
	public static final String Coin6 = "coin6";
	public static final String Coin7 = "coin7";
	/**充值钻石的点数
	 * 钻石1:2元
	 cash2:6元
	 cash3:10元
	 cash4:19元
	 cash5:29元
	 cash6:59.9元
	 cash7:99.9元
	 */
	public static final String Cash1 = "cash1";
	public static final String Cash2 = "cash2";
	public static final String Cash3 = "cash3";
	public static final String Cash4 = "cash4";
	public static final String Cash5 = "cash5";
	public static final String Cash6 = "cash6";
	public static final String Cash7 = "cash7";

	public static final String diamonds2 = "diamonds2";
	public static final String diamonds6 = "diamonds6";
	public static final String diamonds10 = "diamonds10";
	public static final String diamonds19 = "diamonds19";
	public static final String diamonds29 = "diamonds29";
	public static final String diamonds59 = "diamonds59";
	public static final String diamonds99 = "diamonds99";

	public static final String golds2 = "golds2";
	public static final String golds6 = "golds6";
	public static final String golds10 = "golds10";
	public static final String golds19 = "golds19";
	public static final String golds29 = "golds29";
	public static final String golds59 = "golds59";
	public static final String golds99 = "golds99";
	
	/************************************CodeItem************************/
	public static final int golds10rmb = 1000;
	public static final int golds10rmbNumber = 3300;
	public static final int golds2rmb = 200;
	public static final int golds2rmbNumber = 600;
	public static final int golds19rmb = 1900;
	public static final int golds19rmbNumber = 6840;
	public static final int golds29rmb =2900;
	public static final int golds29rmbNumber = 11310;
	public static final int golds59rmb = 5990;
	public static final int golds59rmbNumber  =600;
	public static final int golds99rmb = 9990;
	public static final int golds99rmbNumber = 600;
	public static final int golds6rmb = 600;
	public static final int golds6rmbNumber  = 1890;

	/**
	 * 钻石的购买参数
	 */
	public static final int diamonds10rmb = 1000;
	public static final int diamonds10rmbNumber = 35;
	public static final int diamonds59rmb = 5990;

	public static final int diamonds59rmbNumber = 0;
	public static final int diamonds2rmb = 200;
	public static final int diamonds2rmbNumber = 6;
	public static final int diamonds29rmb = 2900;
	public static final int diamonds29rmbNumber = 113;
	public static final int diamonds19rmb = 1900;
	public static final int diamonds19rmbNumber = 68;
	public static final int diamonds6rmb = 600;	
	public static final int diamonds6rmbNumber = 19;
	public static final int diamonds99rmb = 9990;
	public static final int diamonds99rmbNumber = 0;
	
	/**
	 * Item codes with their prices in fen; getPayCodeRmb returns these for the numeric ids such as
	 * "-1001" (bombsrmb 2900, 29 yuan).
	 */
	public static final String bombs ="bombs";
	public static final int bombsrmb = 2900;
	
	public static final String missile = "missile";
	public static final int missilermb = 300;
	
	public static final String harpoon = "harpoon";
	public static final int harpoonrmb = 200;
	
	public static final String rocket = "rocket";
	public static final int rocketrmb = 400;
	
	public static final String paints = "paints";
	public static final int paintsrmb = 300;
	public static final String nets = "nets";
	public static final int netsrmb = 400;
	
	public static final String fishfood = "fishfood";
	public static final int fishfoodrmb = 500;
	
	public static final String scissors = "scissors";
	public static final int scissorsrmb = 500;
	
	//太阳
	public static final String sun = "sun";
	public static final int sunrmb = 600;

	public static final String jingxi = "jingxi";
	public static final int jingxirmb = 1900;
	
	public static final String jingxi2 = "jingxi2";
	public static final int jingxi2rmb = 1900;
	public static final String step5 = "step5";
	public static final int step5rmb = 300;
	
	/**
	 * Stays null until the server callback in sSendCodeResult assigns it; doServerSendItem reads
	 * and then clears it.
	 */
	private static HashMap<String,Integer> ServerSendCodeItemMap;

	/**
	 * 解锁游戏的关卡价格
	 */
	public static final String blocker = "blocker";
	public static final int blockerrmb = 100;
	
	/**
	 * 新手礼包
	 */
	public static final String gift01 = "gift01";
	public static final int gift01rmb = 100;
	
	public static final String vip = "vip";
	public static final int viprmb = 1900;
	

	/**
	 * Posts the request to mHandler, so initPaySdk must already have set mHandler, mContext and
	 * sendCode; the outcome reaches the caller's sendCodeResult, not sSendCodeResult.
	 */
	public static void SendCode(final String paycode,final SendCodeResult sendCodeResult){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				sendCode.payCode(paycode, mContext, getAppid(), ""+Const.gameId, PubUtils.getIMEI(mContext), PubUtils.getVserionCode(mContext), sendCodeResult);
			}
		});
	}
	
	public static void cancelAlarm(Class cla){
		
		Intent intent = new Intent(mContext, cla);
		// Must be built as in showNotification (same class, request code 0) or
		// cancel() will not match the scheduled alarm.
		PendingIntent activity = PendingIntent.getActivity(mContext, 0, intent, 0);
		AlarmManager alarmManager = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.cancel(activity);
		
		// The power alarm is cancelled with an Intent built exactly as in showNotificationOfPower
		// (same class, request code 0, flags 0), which is what lets cancel() match it.
		Intent intent2 = new Intent(mContext, NotificationControlOfPower.class);
		PendingIntent activity2 = PendingIntent.getActivity(mContext, 0, intent2, 0);
		alarmManager.cancel(activity2);
		
	}
	
	/**
	 * Clears notifications already on screen and then both pending reminder alarms; initPaySdk
	 * calls this at startup so reminders scheduled earlier do not fire while the game runs.
	 */
	public static void cancelAllNotification (){
		NotificationManager notificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancelAll();
		cancelAlarm(NotificationControl.class);
	}
	
	/**
	 * 根据分享的图片发送到朋友圈
	 */
	private static void  shareImageToFriend(){
		// Tries three sources in turn: the image at Const.shareImageUrl, then the bundled asset
		// shareimage.jpg, and if both throw, a webpage share via wechatShare. The download runs on
		// whichever thread calls this method.
		debugPrint("shareImage");
		WXImageObject mImageObj =new WXImageObject();
		try {
			URL url = new URL(Const.shareImageUrl);
			InputStream inputStream = url.openStream();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			byte[] buffer = new byte[ 1024 ];
			try {
				// Copies in 1 KB chunks until read() returns -1; the finally block closes the
				// stream even when a read fails, and the exception then reaches the outer catch
				// and triggers the asset fallback.
				for (int n; (n = inputStream.read(buffer)) != -1 ; ){
					output.write(buffer, 0 , n);
				}
			} finally {
				inputStream.close();
			}
			
			mImageObj.imageData =output.toByteArray();
			WXMediaMessage msg = new WXMediaMessage(mImageObj);
			// nextInt(length) yields an index from 0 to length-1, so with the five titles the
			// index is 0 to 4.
			msg.title=wxMsgTitle[ new Random().nextInt(wxMsgTitle.length)];
			msg.description=wxMsgDescription;
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction =String.valueOf(System.currentTimeMillis());
			req.message = msg;
			// WXSceneTimeline publishes to the user's timeline (moments) instead of to a single
			// chat.
			req.scene =  SendMessageToWX.Req.WXSceneTimeline ;
			wxApi.sendReq(req);
			debugPrint("shareImage end");
			
		} catch (Exception e) {
			e.printStackTrace();
			try {
				// Fallback image packaged in the app's assets, used when the download or the send
				// above throws.
				InputStream inputStream = mContext.getResources().getAssets().open("shareimage.jpg");
				ByteArrayOutputStream output = new ByteArrayOutputStream();
				byte[] buffer = new byte[ 1024 ];
				try {
					for (int n; (n = inputStream.read(buffer)) != -1 ; ){
						output.write(buffer, 0 , n);
					}
				} finally {
					inputStream.close();
				}
				mImageObj.imageData =output.toByteArray();
				WXMediaMessage msg = new WXMediaMessage(mImageObj);
				msg.title=wxMsgTitle[ new Random().nextInt(wxMsgTitle.length)];
				msg.description=wxMsgDescription;
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				req.transaction =String.valueOf(System.currentTimeMillis());
				req.message = msg;
				req.scene =  SendMessageToWX.Req.WXSceneTimeline ;
				wxApi.sendReq(req);
				
			} catch (Exception e2) {
				e2.printStackTrace();
				// Last resort when the asset cannot be read either: share a link with the app icon
				// instead of an image.
				wechatShare();
			}
		
		}

	}
	
	public static void debugPrint(String str){
		if (debug){
			System.out.println(TAG+":"+str);
		}
	}
	
	/**
	 * Returns without effect until the server callback has delivered a non-empty map. The map is
	 * cleared only after saveExchangeItem has produced the display string, so a second call finds
	 * it empty and does not show the same items again until a new callback arrives.
	 */
	public static void doServerSendItem(){
		debugPrint("XOPaySdkdoServerSendItem");
		if (ServerSendCodeItemMap==null||ServerSendCodeItemMap.isEmpty()){
			return;
		}
		debugPrint("XOPaySdkdoServerSendItem:"+ServerSendCodeItemMap);
		String string = ExchangeDialog.saveExchangeItem(Const.ExchangeItemPrefixSForServer, ServerSendCodeItemMap);
		ServerSendCodeItemMap.clear();
		showExchangeDialogShow(string);
	}
	
	/**
	 *弹出电话号码领取免费体力对话框
	 */
	public static void doShowTakeActivityByPhoneNumberDialog(){
		// The phone-number dialog is offered only when FishGameManager reports that activity. The
		// public flag is set before posting, so later calls in this process skip the dialog unless
		// other code resets the flag.
		GameActivity activity = FishGameManager.getInstance(mContext).getGameActivity(FishGameManager.ACTIVITY_PHONENUMBER);
		if (showActivityByPhoneNumberDialog==false&&activity!=null){
			showActivityByPhoneNumberDialog=true;
			showTakeActivityByPhoneNumberDialog();
		}
	}
	
	/**
	 * Falls back to "1003" while payment is null, that is before initPaySdk; after that the id
	 * comes from Payment.
	 */
	public static String getAppid(){
		String payAppid="1003";
		if(PaySdk.payment!=null){
			payAppid = Payment.getAppid();
		}
		return payAppid;
	}

	/**
	 * Sorts purchase ids into "cash" (cash1 to cash7) or "coin" (coin1 to coin7); any other id,
	 * including item codes and gift packs, returns "". A null type throws NullPointerException.
	 */
	public static String getChargeType(String type){
		if (type.equals(PaySdk.Cash1)
				||type.equals(PaySdk.Cash2)
				||type.equals(PaySdk.Cash3)
				||type.equals(PaySdk.Cash4)
				||type.equals(PaySdk.Cash5)
				||type.equals(PaySdk.Cash6)
				||type.equals(PaySdk.Cash7)){
			return TypeCash;
		}else if (type.equals(PaySdk.Coin1)
				||type.equals(PaySdk.Coin2)
				||type.equals(PaySdk.Coin3)
				||type.equals(PaySdk.Coin4)
				||type.equals(PaySdk.Coin5)
				||type.equals(PaySdk.Coin6)
				||type.equals(PaySdk.Coin7)){
			return TypeCoin;
		}else{
			return "";
		}
	}
	
	public static Activity getContext(){
		return mContext;
	}

	private static int DailyBonusRestTime = 0;
	public static int getDailyBonusRestTime() {
		return DailyBonusRestTime;
	}

	private static int DailyBonusState = 0;
	public static int getDailyBonusState() {
		return DailyBonusState;
	}

	/**
	 * Wraps an empty Intent with request code 1; the caller chooses the PendingIntent flags.
	 */
	public static PendingIntent getDefalutIntent(int flags) {
		PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 1,
				new Intent(), flags);
		return pendingIntent;
	}
	

	/**
	 * True only for the starter package and the two jingxi gift packs.
	 */
	public static boolean getIsPayForCoinDiamonds(String type){
		return type.equals(PaySdk.StartPackage)||type.equals(PaySdk.jingxi)
				||type.equals(PaySdk.jingxi2);
	}
	
	public static boolean getIsPayForItem(String type){
		// The nine numeric item ids here are the same ones getPayCode maps to item codes, for
		// example "-1010" to harpoon and "-1001" to bombs.
		if(type.equals("-1010")||type.equals("-1011")||
				type.equals("-1013")||type.equals("-1020")||
				type.equals("-1012")||type.equals("-1021")||
				type.equals("-1022")||type.equals("-1023")||
				type.equals("-1001")){
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Returns 0 whatever the type.
	 */
	public static int getItemId(String type){
		return 0;
	}
	

	/**
	 * Translates a client purchase id into the pay code sent onward: "cash3" becomes "diamonds10",
	 * "coin1" becomes "golds2", "start_package" becomes "gift01", "-1010" becomes "harpoon", and
	 * blocker, jingxi and jingxi2 map to themselves. Unknown ids return "". The ids are all
	 * distinct, so the order of the checks does not change the result.
	 */
	public static String getPayCode(String smsId) {
		String s = "";
		if (smsId.equals(Cash1)) {
			s = diamonds2;
		} else if (smsId.equals(Cash2)) {
			s = diamonds6;
		} else if (smsId.equals(Cash3)) {
			s = diamonds10;
		} else if (smsId.equals(Cash4)) {
			s = diamonds19;
		} else if (smsId.equals(Cash5)) {
			s = diamonds29;
		} else if (smsId.equals(Cash6)) {
			s = diamonds59;
		} else if (smsId.equals(Cash7)) {
			s = diamonds99;
		} else if (smsId.equals(Coin1)) {
			s = golds2;
		} else if (smsId.equals(Coin2)) {
			s = golds6;
		} else if (smsId.equals(Coin3)) {
			s = golds10;
		} else if (smsId.equals(Coin4)) {
			s = golds19;
		} else if (smsId.equals(Coin5)) {
			s = golds29;
		} else if (smsId.equals(Coin6)) {
			s = golds59;
		} else if (smsId.equals(Coin7)) {
			s = golds99;
		}else if(smsId.equals(StartPackage)){
			s=gift01;
		}else if (smsId.equals("-1010")){
			s = CodeTypeHarpoon;//鱼叉道具
		}else if(smsId.equals("-1011")){
			s = CodeTypeMissile;
		}else if(smsId.equals("-1013")){
			s = CodeTypeRocket;
		}else if (smsId.equals("-1020")){
			s = paints;
		}else if(smsId.equals("-1012")){
			s = nets;
		}else if(smsId.equals("-1021")){
			s = fishfood;
		}else if (smsId.equals("-1022")){
			s = scissors;
		}else if (smsId.equals("-1023")){
			s = sun;
		}else if (smsId.equals("-1001")){
			s = bombs;
		}else if (smsId.equals(blocker)){
			s = blocker;
		}else if (smsId.equals(PaySdk.jingxi)){
			s = PaySdk.jingxi;
		}else if(smsId.equals(PaySdk.jingxi2)){
			s=PaySdk.jingxi2;
		}
		return s;
	}


	/**
	 * 得到获得的钻石金币的额外数量
	 */
	public static int getPayCodeAdditional(String smsId){
		
		// Returns 0 for every id, so the amounts in getPayNumberMessage equal the Number constants
		// exactly.
		return 0;
	}

	/**
	 * Same branches as getPayCode but yields the price in fen; for example "coin5" gives
	 * golds29rmb 2900 and "-1023" gives sunrmb 600, while unknown ids give 0.
	 */
	public static int getPayCodeRmb(String smsId) {
		int rmb = 0;
		if (smsId.equals(Cash1)) {
			rmb = diamonds2rmb;
		} else if (smsId.equals(Cash2)) {
			rmb = diamonds6rmb;
		} else if (smsId.equals(Cash3)) {
			rmb =diamonds10rmb ;
		} else if (smsId.equals(Cash4)) {
			rmb = diamonds19rmb;
		} else if (smsId.equals(Cash5)) {
			rmb = diamonds29rmb;
		} else if (smsId.equals(Cash6)) {
			rmb = diamonds59rmb;
		} else if (smsId.equals(Cash7)) {
			rmb = diamonds99rmb;
		} else if (smsId.equals(Coin1)) {
			rmb = golds2rmb;
		} else if (smsId.equals(Coin2)) {
			rmb = golds6rmb;
		} else if (smsId.equals(Coin3)) {
			rmb = golds10rmb;
		} else if (smsId.equals(Coin4)) {
			rmb = golds19rmb;
		} else if (smsId.equals(Coin5)) {
			rmb = golds29rmb;
		} else if (smsId.equals(Coin6)) {
			rmb = golds59rmb;
		} else if (smsId.equals(Coin7)) {
			rmb = golds99rmb;
		}else if(smsId.equals(StartPackage)){
			rmb=gift01rmb;
		}else if (smsId.equals("-1010")){
			rmb = harpoonrmb;
		}else if(smsId.equals("-1011")){
			rmb = missilermb;
		}else if(smsId.equals("-1013")){
			rmb = rocketrmb;
		}else if (smsId.equals("-1020")){
			rmb = paintsrmb;
		}else if(smsId.equals("-1012")){
			rmb = netsrmb;
		}else if(smsId.equals("-1021")){
			rmb = fishfoodrmb;
		}else if (smsId.equals("-1022")){
			rmb = scissorsrmb;
		}else if (smsId.equals("-1023")){
			rmb = sunrmb;
		}else if (smsId.equals("-1001")){
			rmb = bombsrmb;
		}else if (smsId.equals(blocker)){
			rmb = blockerrmb;
		}else if (smsId.equals(PaySdk.jingxi)){
			rmb = PaySdk.jingxirmb;
		}else if(smsId.equals(PaySdk.jingxi2)){
			rmb = PaySdk.jingxi2rmb;
		}
		return rmb;
	}

	/**
	 * Coin and cash ids produce a "buy (X yuan ...), receive N ..." line and item or pack ids
	 * produce a "use X yuan to buy ...?" question; start_package and unknown ids match no branch
	 * and return "".
	 */
	public static String getPayNumberMessage(String paycode){
		StringBuilder sBuilder = new StringBuilder();

		 // "#.#" keeps at most one decimal place and drops a trailing zero: 200/100.0 = 2.0 prints
		 // "2" and 5990/100.0 = 59.9 prints "59.9".
		 DecimalFormat    df   = new DecimalFormat( "#.#" );   
		if (paycode.equals(Cash1)) {
			// Example for cash1: 200 fen prints "2", and diamonds2rmbNumber 6 plus 0 extra gives
			// "购买(2元钻石),获得6钻石".
			sBuilder.append("购买(").append(df.format(getPayCodeRmb(paycode)/100.0)).append("元钻石),获得").append(diamonds2rmbNumber+getPayCodeAdditional(paycode)).append("钻石");
		} else if (paycode.equals(Cash2)) {
			sBuilder.append("购买(").append(df.format(getPayCodeRmb(paycode)/100.0)).append("元钻石),获得").append(diamonds6rmbNumber+getPayCodeAdditional(paycode)).append("钻石");
		} else if (paycode.equals(Cash3)) {
			sBuilder.append("购买(").append(df.format(getPayCodeRmb(paycode)/100.0)).append("元钻石),获得").append(diamonds10rmbNumber+getPayCodeAdditional(paycode)).append("钻石");
		} else if (paycode.equals(Cash4)) {
			sBuilder.append("购买(").append(df.format(getPayCodeRmb(paycode)/100.0)).append("元钻石),获得").append(diamonds19rmbNumber+getPayCodeAdditional(paycode)).append("钻石");
		} else if (paycode.equals(Cash5)) {
			sBuilder.append("购买(").append(df.format(getPayCodeRmb(paycode)/100.0)).append("元钻石),获得").append(diamonds29rmbNumber+getPayCodeAdditional(paycode)).append("钻石");
		} else if (paycode.equals(Cash6)) {
			sBuilder.append("购买(").append(df.format(getPayCodeRmb(paycode)/100.0)).append("元钻石),获得").append(diamonds59rmbNumber+getPayCodeAdditional(paycode)).append("钻石");
		} else if (paycode.equals(Cash7)) {
			sBuilder.append("购买(").append(df.format(getPayCodeRmb(paycode)/100.0)).append("元钻石),获得").append(diamonds99rmbNumber+getPayCodeAdditional(paycode)).append("钻石");
		} else if (paycode.equals(Coin1)) {
			sBuilder.append("购买(").append(df.format(getPayCodeRmb(paycode)/100.0)).append("元金币),获得").append(golds2rmbNumber+getPayCodeAdditional(paycode)).append("金币");
		} else if (paycode.equals(Coin2)) {
			sBuilder.append("购买(").append(df.format(getPayCodeRmb(paycode)/100.0)).append("元金币),获得").append(golds6rmbNumber+getPayCodeAdditional(paycode)).append("金币");
		} else if (paycode.equals(Coin3)) {
			sBuilder.append("购买(").append(df.format(getPayCodeRmb(paycode)/100.0)).append("元金币),获得").append(golds10rmbNumber+getPayCodeAdditional(paycode)).append("金币");
		} else if (paycode.equals(Coin4)) {
			sBuilder.append("购买(").append(df.format(getPayCodeRmb(paycode)/100.0)).append("元金币),获得").append(golds19rmbNumber+getPayCodeAdditional(paycode)).append("金币");
		} else if (paycode.equals(Coin5)) {
			sBuilder.append("购买(").append(df.format(getPayCodeRmb(paycode)/100.0)).append("元金币),获得").append(golds29rmbNumber+getPayCodeAdditional(paycode)).append("金币");
		} else if (paycode.equals(Coin6)) {
			sBuilder.append("购买(").append(df.format(getPayCodeRmb(paycode)/100.0)).append("元金币),获得").append(golds59rmbNumber+getPayCodeAdditional(paycode)).append("金币");
		} else if (paycode.equals(Coin7)) {
			sBuilder.append("购买(").append(df.format(getPayCodeRmb(paycode)/100.0)).append("元金币),获得").append(golds99rmbNumber+getPayCodeAdditional(paycode)).append("金币");
		}else if (paycode.equals("-1010")){
			sBuilder.append("是否使用").append(df.format(getPayCodeRmb(paycode)/100.0)).append("元购买鱼叉道具");
		}else if(paycode.equals("-1011")){
			sBuilder.append("是否使用").append(df.format(getPayCodeRmb(paycode)/100.0)).append("元购买十字导弹道具");
		}else if(paycode.equals("-1013")){
			sBuilder.append("是否使用").append(df.format(getPayCodeRmb(paycode)/100.0)).append("元购买横竖三火箭道具");
		}else if (paycode.equals("-1020")){
			sBuilder.append("是否使用").append(df.format(getPayCodeRmb(paycode)/100.0)).append("元购买喷绘道具");
		}else if(paycode.equals("-1012")){
			sBuilder.append("是否使用").append(df.format(getPayCodeRmb(paycode)/100.0)).append("元购买彩色渔网道具");
		}else if(paycode.equals("-1021")){
			sBuilder.append("是否使用").append(df.format(getPayCodeRmb(paycode)/100.0)).append("元购买鱼食道具");
		}else if (paycode.equals("-1022")){
			sBuilder.append("是否使用").append(df.format(getPayCodeRmb(paycode)/100.0)).append("元购买剪刀道具");
		}else if (paycode.equals("-1023")){
			sBuilder.append("是否使用").append(df.format(getPayCodeRmb(paycode)/100.0)).append("元购买太阳道具");
		}else if (paycode.equals("-1001")){
			sBuilder.append("是否使用").append(df.format(getPayCodeRmb(paycode)/100.0)).append("元购买无尽炸弹道具");
		}else if (paycode.equals(blocker)){
			sBuilder.append("是否使用").append(df.format(getPayCodeRmb(paycode)/100.0)).append("元购买解锁新关卡");
		}else if (paycode.equals(PaySdk.jingxi)){
			sBuilder.append("是否使用").append(df.format(getPayCodeRmb(paycode)/100.0)).append("元购买超值惊喜礼包");
		}else if (paycode.equals(PaySdk.jingxi2)){
			sBuilder.append("是否使用").append(df.format(getPayCodeRmb(paycode)/100.0)).append("元购买超值惊喜礼包");
		}
		return sBuilder.toString();
	}


	
	/**
	 * Passes sSendCodeResult, so any item map the server returns lands in ServerSendCodeItemMap
	 * for doServerSendItem.
	 */
	public static void getServerConfig(){

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				sendCode.serverConfig(getAppid(),""+Const.gameId, PubUtils.getIMEI(mContext), PubUtils.getVserionCode(mContext), sSendCodeResult);
			}
		});
	}
	


	/**
	 * Holds "" until setStoreConfig is called.
	 */
	public static String getStoreConfig(){
		debugPrint("XOPaySdkgetStoreConfig:"+storeConfig);
		return storeConfig;
	}

	/**
	 * No result object is passed here; storeConfig changes only through setStoreConfig.
	 */
	public static void getStoreConfigFromServer(){
		mHandler.post(new Runnable() {
			public void run() {
				sendCode.storeConfig(getAppid(),""+Const.gameId, PubUtils.getIMEI(mContext), PubUtils.getVserionCode(mContext));
			};
		});

	}

	/**
	 * Prefers the key from PubUtils.getBDID and uses Const.BaiDuApiKey only when that returns
	 * null; the channel is the payment app id, so getAppid must already see a payment instance for
	 * the real id.
	 */
	public static void initBaiDuStatistics(){
		if (com.jallatro.pay.util.PubUtils.getBDID(mContext)!=null){
			StatService.setAppKey(com.jallatro.pay.util.PubUtils.getBDID(mContext));
		}else{
			StatService.setAppKey(Const.BaiDuApiKey);
		}
		StatService.setAppChannel(getAppid());
		StatService.setSessionTimeOut(30);
	}

	/**
	 * The first four assignments must come before everything else, because the later calls post to
	 * mHandler and read mContext, payment and sendCode. new Handler() binds to the calling
	 * thread's Looper, so this is called from the UI thread and every Runnable posted later runs
	 * there. The WeiXinMessage lookup must precede initwxApi because it can replace Const.wxAppID.
	 */
	public static void initPaySdk(Activity activity) {
		mContext = activity;
		mHandler = new Handler();
		payment = Payment.getInstance(mContext, -1);
		payment.setPayTimeInterval(100L);
		sendCode = new SendCode();
    	
		initBaiDuStatistics();
        getServerConfig();
    	getStoreConfigFromServer();
		WeiXinMessage.getCurrentAPKWeiXinMessage(mContext);
		// Overrides the built-in app id only when the APK supplied a non-empty one.
		if (!WeiXinMessage.appId.equals("")){
			Const.wxAppID = WeiXinMessage.appId;
		}
    	initwxApi();
    	
    	GiveFreeActivityModel.init(mContext);
		GetRewardActivityModel.init(mContext);
		
		JallatroInterface.nativeSetIsShowShopPurchaseLabel(true);
		JallatroInterface.nativeSetIsShowPurchaseSurePanel(true);
		JallatroInterface.nativeSetControlGiftsDialog(true);
		
		FishGameManager.getInstance(mContext).getAllActivityList();
		Const.initGeTui(mContext);
		
		cancelAllNotification();
    	isNeedDownLoad(mContext);
	}

	/**
	 * wxApi stays null until this runs, so shareToFriend and the share helpers depend on
	 * initPaySdk having completed.
	 */
	private static void initwxApi() {
		wxApi = WXAPIFactory.createWXAPI(mContext,Const.wxAppID);
		wxApi.registerApp(Const.wxAppID);
	}

	/**
	 * Reuses one UpdateGame and attaches a listener. The listener only calls showDownLoadDialog,
	 * which posts to mHandler, so the dialog is built on the handler thread wherever the callback
	 * comes from.
	 */
	public static void isNeedDownLoad(Activity ctx) {
		if (uGame == null) {
			uGame = new UpdateGame(ctx);
		}
		debugPrint("@#$  2334232 ");
		uGame.setShowUpgrade(new IShowUpgrade() {

			@Override
			public void showUpgrade(boolean needUpgrade, String appUrl,
					String forcedUpgrad, String title, String content,
					String apkName) {
				debugPrint("@#$  2334232 arg0=" + needUpgrade);
				if (needUpgrade) {
					// Only the string "1" makes the upgrade forced; any other value gives false,
					// and a null value would throw.
					showDownLoadDialog(appUrl, forcedUpgrad.equals("1"), title,
							content, apkName);
				}
			}
		});

	}
	
	/**
	 * True only for the 59.9 and 99.9 yuan packs (cash6, cash7, coin6, coin7, priced 5990 and 9990
	 * fen).
	 */
	public static boolean isPayCodeAlipay(String paycode){
		return (paycode.equals(Cash6)
				||paycode.equals(Cash7)
				||paycode.equals(Coin6)
				||paycode.equals(Coin7));
	}
	
	/**
	 * Forwards the pause to both statistics libraries; meant to be called from the Activity's own
	 * onPause, with onResume below as its pair.
	 */
	public static void onPause(Context context) {
		StatService.onPause(context);
		MobileAgent.onPause(context);
	}

	public static void onResume(Context context) {
		StatService.onResume(context);
		MobileAgent.onResume(context);
	}
	
	/**
	 * Schedules the first of five reminders (index 0) one day ahead and hands all three arrays
	 * over in the Intent so NotificationControl can continue the series, then sets the separate
	 * power-recovery alarm.
	 */
	public static void quitNotificationControl(){
		
		String[] title = { "连续登录领礼包！","萌主，签到奖励还木有领","登陆有礼包惊喜","打BOSS，保卫家园","土豪，有您的金币" };
		
		String[] content = { "小伙伴们喊你领签到奖励呢，不要错过了" , 	
				"很多小伙伴都超过了您，加快脚步拒绝落后！" ,
				"小鱼消消乐里充满惊喜的新一天开始啦！ " ,
				"萌主，您的小鱼英雄严阵以待，快来领导他们打败BOSS吧。",
		"签到金币免费领，连续签到得礼包喔。"};
		// Each delay is 1000 * 60 * 60 * 24 = 86,400,000 ms, one day; the 1000L literal makes the
		// product long.
		long[] delayTimeMills = {1000L * 60 * 60 * 24, 1000L * 60 * 60 * 24, 1000L * 60 * 60 * 24, 1000L * 60 * 60 * 24,1000L * 60 * 60 * 24};
		
		showNotification(mContext, delayTimeMills, title, content, 0);
		
		showNotificationOfPower();

	}

	public static void setDailyBonusRestTime(int dailyBonusRestTime) {
		DailyBonusRestTime = dailyBonusRestTime;
	}

	public static void setDailyBonusState(int dailyBonusState) {
		DailyBonusState = dailyBonusState;
	}
	
	/**
	 * These setters only pass a fixed flag to the native layer through JallatroInterface.
	 */
	public static void setIsDianxinVersion(){
		JallatroInterface.nativeSetIsDianxinVersion(true);
	}
	
	public static void setShowNormalExitDialog(){
		JallatroInterface.nativeSetIsShowNormalExitDialog(true);
	}

	public static void setShowOtherExitDialog(){
		JallatroInterface.nativeSetIsShowNormalExitDialog(false);
	}
	
	/**
	 * The only writer of storeConfig; getStoreConfig returns whatever was last set.
	 */
	public static void setStoreConfig(String config){

		storeConfig = config;
	}
	
	/**
	 * 分享到朋友圈
	 */
	public static void shareToFriend(){
		// The image share is used only while FishGameManager reports the share activity; otherwise
		// the link share is sent. Without the WeChat app, only a toast is shown.
		if (wxApi.isWXAppInstalled()) {
			GameActivity gaActivity =FishGameManager.getInstance(mContext).getGameActivity(FishGameManager.ACTIVITY_SHARE);
			if (gaActivity!=null){
				shareImageToFriend();
			}else{
				wechatShare();
			}

		} else {
			// 提示用户未安装微信
			PubUtils.showTextToast(mContext, "未安装微信无法完成微信分享！");
		}
	}
	
	
	/**
	 * The network check runs inside the posted Runnable, so connectivity is judged when the dialog
	 * is about to open, not when this is called.
	 */
	public static void showActivitiesView() {
		mHandler.post(new Runnable() {
			public void run() {
				if (PubUtils.IsHaveInternet(mContext)) {
					new WebViewDialog(mContext, PubUtils.getIMEI(mContext), getAppid(),PubUtils.getVserionCode(mContext), PubUtils.getIdentifier(mContext, "Dialog_Fullscreen", "style")).show();
				} else {
					PubUtils.showTextToast(mContext, "网络异常,请检查网络连接!");
				}

			}
		});
	}
	
	/**
	 * 发送支付宝请求
	 * @param price 单位 分
	 */
	
	public static  int showAlipaySdk(int price,final String codetype,final PayCallback payCallback){
		// Returns 0 at once; the payment starts later on the handler thread. If payment is null
		// nothing is posted, and this code never invokes payCallback.
		debugPrint("XOPaySdk.showAlipaySdk...");
		if (payment!=null){
				mHandler.post(new Runnable() {
					// Copies price into the Runnable; the amount is in fen, as the Javadoc states.
					final int rmb = price;
					public void run() {
						// payNumber++ runs inside run(), so order numbers follow execution order
						// on the handler thread: the first payment gets 0, the next 1, and so on.
						payment.payByAlipay(payNumber++, rmb, codetype, getAppid(), payCallback);
					};
				});
		}

		return 0;
	}
	
	/**
	 * Posts the dialog so callers on any thread, such as the update listener, can trigger it.
	 */
	public static void showDownLoadDialog(final String appUrl,final Boolean forcedUpgrad,final String title,final String content,final String apkName){
		mHandler.post(new Runnable() {
			public void run() {
				new DownLoadDialog(mContext, appUrl, forcedUpgrad, title, content, apkName).show();
			}
		});
	
	}

	/**
	 * Created in initPaySdk; null before then, so SendCode, getServerConfig and
	 * getStoreConfigFromServer require initialization.
	 */
	static SendCode sendCode;


	/**
	 * Shows the text that doServerSendItem built from the server item map.
	 */
	public static void showExchangeDialogShow(final String exchangeString){
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				new ExchangeDialogShow(mContext,PubUtils.getIdentifier(mContext, "Dialog_Fullscreen", "style"),exchangeString,Const.ExchangeDialogShowTitle).show();
			}
		});
	}
	
	public static void showExchangeView() {
		mHandler.post(new Runnable() {
			public void run() {
				new ExchangeDialog(mContext, PubUtils.getIMEI(mContext), getAppid(),PubUtils.getVserionCode(mContext), PubUtils.getIdentifier(mContext, "Dialog_Fullscreen", "style")).show();
			}
		});
	}
	
	/**
	 * Whatever result string DKPlatform returns, the Activity is finished and the process killed,
	 * so no code after the exit prompt runs.
	 */
	public static void showExitDialog() {
		mHandler.post(new Runnable() {
			public void run() {
				DKPlatform.getInstance().bdgameExit(mContext, new IDKSDKCallBack() {
					@Override
					public void onResponse(String result) {
						mContext.finish();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
			}
		});

	}

	/**
	 * The dialog is posted only while GetRewardActivityModel says the mission reward has not been
	 * taken; any exception from building or showing it is caught and printed so the handler thread
	 * keeps running.
	 */
	private static void showGetExchangeRewardDialog(final String mesionId,final String messageword){
		debugPrint("XOPaySdk:showGetExchangeRewardDialog"+mesionId+messageword);
		if (!GetRewardActivityModel.getInstance().isGetFreeAcitivty(mesionId)){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					try {
						new GetExchangeRewardDialog(mContext,mesionId,messageword).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		}
	}
	
	/**
	 * Acts only when applicableRange is "1" and PubUtils.getPhoneNumberType is non-zero. The
	 * mission with TAKEINMISSIONID ("10") opens the phone-number dialog and any other known
	 * mission opens the message dialog; unknown missions do nothing.
	 */
	public static  void showGiveFreeFlowActivity(String missionId,String object,String applicableRange){
		if (applicableRange.equals("1")&&(PubUtils.getPhoneNumberType(mContext)!=0)){
			GiveFreeFlowActivityMessage  giveFreeFlowActivityMessage = GiveFreeFlowActivityMessage.getGiveFreeFlowActivityMessageByMessionId(missionId);
			if (giveFreeFlowActivityMessage!=null){
				if (missionId.equals(TAKEINMISSIONID)){
					showTakeFreeFlowByPhoneNumberDialog(giveFreeFlowActivityMessage.get_messionId(), giveFreeFlowActivityMessage.get_messionCompleteDescrptionString());
				}else{
					showGiveFreeFlowMessageDialog(giveFreeFlowActivityMessage.get_messionId(), giveFreeFlowActivityMessage.get_messionCompleteDescrptionString());
				}
			}
		}
	}
	
	/**
	 * Skips the dialog when GiveFreeActivityModel reports the mission as already taken.
	 */
	private static void showGiveFreeFlowMessageDialog(final String mesionId,final String messageword){
		if (!GiveFreeActivityModel.getInstance().isGetFreeAcitivty(mesionId)){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					new GiveFreeFlowMessageDialog(mContext,mesionId,messageword).show();
				}
			});
		}
	}
	
	/**
	 * 设置本地通知
	 */
	public static void showNotification(Activity act,long[] delayTimeMills,
			String[] title, String[] content, int index) {
		// Records index so NotificationControl knows which entry is due, then fires at now plus
		// delayTimeMills[index]; index 0 with 86,400,000 ms fires one day later. index must be
		// valid for all three arrays.
		NotificationControl.saveCurrentNotificationNumber(act, index);
		long millis = System.currentTimeMillis() + delayTimeMills[index];
		Intent intent = new Intent(act, NotificationControl.class);
		intent.putExtra("title", title);
		intent.putExtra("content", content);
		intent.putExtra("delayTimeMills", delayTimeMills);
		// Request code 0: a later call with an equal Intent reuses this PendingIntent, so set()
		// replaces the pending alarm rather than adding one; FLAG_UPDATE_CURRENT puts these extras in it.
		PendingIntent activity = PendingIntent.getActivity(act, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager) act
				.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, millis, activity);
		debugPrint("@#$ showNotification alarm");
	}
	
	/**
	 * Sets an alarm only when the native recovery time is positive; 300 seconds gives now +
	 * 300,000 ms. Casting to long before multiplying by 1000 keeps large second counts from
	 * overflowing int.
	 */
	public static void showNotificationOfPower() {
		
		PaySdk.debugPrint("@#$ showNotificationOfPower alarm JallatroInterface.nativeGetHeartRecoveryTime()= "
				+ JallatroInterface.nativeGetHeartRecoveryTime());
		Activity act = mContext;
		if (JallatroInterface.nativeGetHeartRecoveryTime() > 0) {

			long millis = System.currentTimeMillis() + (long)JallatroInterface.nativeGetHeartRecoveryTime()* 1000;
			Intent intent = new Intent(act, NotificationControlOfPower.class);
			PendingIntent activity = PendingIntent.getActivity(act, 0, intent, 0);
			AlarmManager alarmManager = (AlarmManager) act
					.getSystemService(Context.ALARM_SERVICE);
			alarmManager.set(AlarmManager.RTC_WAKEUP, millis, activity);
			
			debugPrint("@#$ showNotification alarm");
		}
		
	}
	
	/**
	 *显示 任务完成 对话框
	 */
	public static void showPassRewardActivity(String missionId,String object,String applicableRange){
		// Acts only for applicableRange "1". Mission "2" opens the exchange-reward dialog and "10"
		// opens the user-message dialog; other ids, or ids without a stored message, do nothing.
		debugPrint("XOPaySdk:showPassRewardActivity"+missionId+":"+applicableRange);
		if (applicableRange.equals("1")){
			GetRewardActivityMessage  getRewardActivityMessage= GetRewardActivityMessage.getGiveFreeFlowActivityMessageByMessionId(missionId);
			if (getRewardActivityMessage!=null){
				if (missionId.equals(GETEXCHANGEREWARD)){//完成兑换码任务完成！！！
					showGetExchangeRewardDialog(getRewardActivityMessage.get_messionId(), getRewardActivityMessage.get_messionCompleteDescrptionString());
				}else if (missionId.equals(TAKEINMISSIONID)){
					showSubUserMessageDialog(getRewardActivityMessage.get_messionId(), getRewardActivityMessage.get_messionCompleteDescrptionString());
				}
			}
		}
	}
	
	/**
	 * Posts the confirmation dialog for the given pay code to the handler thread.
	 */
	public static void showPayConfirmDialog(final String payCode){
		mHandler.post(new Runnable() {
			public void run() {
				new PayConfirmDialog(mContext,payCode).show();
			}
		});
	}
	
	/**
	 * 显示充值SDK
	 * @param price 单位分
	 */
	public static int showPaySDK(int price, final String codetype,final PayCallback payCallback) {
		// Same pattern as showAlipaySdk but calls payment.pay: returns 0 immediately, price in
		// fen, and nothing is posted while payment is null.
		debugPrint("XOPaySdk.showpaysdk...productType="+codetype);
		if (payment!=null){
			mHandler.post(new Runnable() {
				final int rmb = price;
				public void run() {

					payment.pay(payNumber++, rmb, codetype, getAppid(), payCallback);

				};
			});
		}


		return 0;
	}
	
	/**
	 * Posts only while GetRewardActivityModel has the mission as not yet taken, as in
	 * showGetExchangeRewardDialog but without the catch.
	 */
	private static void showSubUserMessageDialog(final String mesionId,final String messageword){
		if (!GetRewardActivityModel.getInstance().isGetFreeAcitivty(mesionId)){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					new SubUserMessageDialog(mContext,mesionId,messageword).show();
				}
			});
		}
	}
	
	/**
	 * Posts unconditionally; doShowTakeActivityByPhoneNumberDialog is the caller that applies the
	 * once-only flag.
	 */
	public static void showTakeActivityByPhoneNumberDialog(){
		mHandler.post(new Runnable() {
			@Override
			public void run() {	(new TakeAcitvityByPhoneNumberDialog(mContext)).show();	}
		});

	}
	
	/**
	 * Guarded by GiveFreeActivityModel the same way as showGiveFreeFlowMessageDialog.
	 */
	private static void showTakeFreeFlowByPhoneNumberDialog(final String mesionId,final String messageword){
		if (!GiveFreeActivityModel.getInstance().isGetFreeAcitivty(mesionId)){
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					new TakeFreeFlowByPhoneNumberDialog(mContext,mesionId,messageword).show();
				}
			});
		}
	}
	
	/**
	 * Creates UpdateGame with mContext if isNeedDownLoad has not already done so, and passes the
	 * app's label along with the URL and file name.
	 */
	public static void updateDownLoad(String url, String apkName) {
		if (uGame == null) {
			uGame = new UpdateGame(mContext);
		}
		uGame.updateDownLoad(url, apkName, PubUtils.getPackageLabel(mContext));
	}
	
	/**
	 * Sends a link card with the app icon as thumbnail; used directly when the share activity is
	 * absent and as the last fallback of shareImageToFriend.
	 */
	private static void wechatShare(){

		WXWebpageObject webpage = new WXWebpageObject();
		// The link carries appid, version code and game id as query parameters.
		webpage.webpageUrl = Const.wxWebPageUrl+"?appid="+getAppid()+"&vc="+PubUtils.getVserionCode(mContext)+"&gameid="+Const.gameId;

		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title=wxMsgTitle[ new Random().nextInt(wxMsgTitle.length)];
		msg.description=wxMsgDescription;
		// Looks up the icon by resource name through getIdentifier rather than by a compiled R id.
		Bitmap thumb = BitmapFactory.decodeResource(mContext.getResources(), PubUtils.getIdentifier(mContext, "icon", "drawable"));
		msg.setThumbImage(thumb);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction =String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene =  SendMessageToWX.Req.WXSceneTimeline ;
		wxApi.sendReq(req);
		
		debugPrint("wechatShare()"+webpage.webpageUrl);
	}

	/**
	 * Both share paths draw one title at random from these five.
	 */
	public static String wxMsgTitle[] ={"2015年最有爱的休闲小游戏清新来袭~~~激爽这个夏天！",
										"萌鱼海底大冒险，快乐消除保家园~我在小鱼消消乐等你一起来！",
										"萌萌哒小鱼儿快被大鲨鱼吃掉啦，快来解救她们吧，小鱼儿需要你~~~",
										"不一样的三消，不一样的快感就在小鱼消消乐！",
										"风靡Facebook最受欢迎榜前10的经典大作《小鱼消消乐》向国内玩友请安咯！"};
	public static String wxMsgDescription = "清新可爱的画风，创新的玩法，众多萌到任性的小鱼陪伴你游戏，每一只都有着丰富的表情，卡哇依的声音，点点她有惊喜喔！"
											+ "";

	/**
	 * mHandler, mContext and payment are assigned in initPaySdk and read by almost every method
	 * above.
	 */
	public static Handler mHandler;
	static Activity mContext;
	static Payment payment;
	/**
	 * Incremented only inside Runnables on mHandler's single thread, so two payments never get the
	 * same number.
	 */
	static int payNumber = 0;
	private static String storeConfig ="";
	/**
	 * Replaces ServerSendCodeItemMap with the map it receives instead of merging, so a second
	 * callback before doServerSendItem drops the earlier items.
	 */
	private static SendCodeResult sSendCodeResult = new SendCodeResult() {
		public void getCodeItem(HashMap<String,Integer>sendCodeItemMap) {
			debugPrint("XOPaySdk:getCodeItem"+sendCodeItemMap);
			ServerSendCodeItemMap = sendCodeItemMap;
		}
	};
	/**
	 * Public once-only flag for the phone-number dialog; see
	 * doShowTakeActivityByPhoneNumberDialog.
	 */
	public static boolean showActivityByPhoneNumberDialog = false;
	private static IWXAPI wxApi; 
	/**
	 * Shared by isNeedDownLoad and updateDownLoad, whichever runs first creates it.
	 */
	public static UpdateGame uGame;// 自动更新
	
	public static void clickMoreButton(){
	}
}
