/*
 * Connects a Cocos2d-x game's native code to the PaySdk payment and activity library through
 * static methods. Purchase requests arrive as strings (a product id, an item id or a level id).
 * Each is resolved through PaySdk to a pay code and a price in fen, and a PayCallback is handed to
 * PaySdk to show the payment screen. When the callback fires, its integer code is mapped onto the
 * CHARGE_STATE_* constants and sent back through native methods, in some paths first queued onto
 * the Cocos2dx GL thread. Other methods forward game events to PaySdk screens or relay exchange
 * and reward results back to native code.
 */
package com.drasano;

import com.jallatro.mpay.PaySdk;
import com.jallatro.pay.PayCallback;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class JallatroInterface {
	public static String TAG = "JallatroInterface";
	
    /** 充值状态 */
	public static final int CHARGE_STATE_IDLE = 0;
	/**
	 * Values sent to native code as a charge result; the methods of this class pass only DONE,
	 * FAILED and CANCELLED themselves, and executeCharge forwards whatever state a caller gives
	 * it.
	 */
	public static final int CHARGE_STATE_FORBIDDEN = 1;
	public static final int CHARGE_STATE_LOADING = 2;
	public static final int CHARGE_STATE_DONE = 3;
	public static final int CHARGE_STATE_FAILED = 4;
	public static final int CHARGE_STATE_CANCELLED = 5;
	public static final int CHARGE_STATE_RESTORED = 6;
	public static final int CHARGE_STATE_NOTFOUND = 7;

	/**
	 * Daily bonus state values shared with native code; no method of this class reads them.
	 */
	public static final int DAILYBONUS_STATE_NORMAL = 0;
	public static final int DAILYBONUS_STATE_CHRISTMAS = 1;
	public static final int DAILYBONUS_STATE_FIRSTDAY = 2;

    /** 内购道具 */
	public final static int ITEM_ID_POSITION_BOMB              =             -1001;//指定炸弹
	public final static int ITEM_ID_CLAMP                      =             -1010;//铁钳
	public final static int ITEM_ID_POSITION_CROSS_ROCKET      =             -1011;//十字火箭
	public final static int ITEM_ID_NET_BAG                    =             -1012;//超大渔网
	public final static int ITEM_ID_3BULLS_ROCKET              =             -1013;//提示牛
	public final static int ITEM_ID_COLOR_BRUSH                =             -1020;//全屏刷
	public final static int ITEM_ID_WAND                       =             -1021;//魔法棒
	public final static int ITEM_ID_SCISSORS                   =             -1022;//修改剪刀
	public final static int ITEM_ID_SUN                        =             -1023;//阳光
    
	/**
	 * 充值请求
	 * @param prodId 用户付费点标示
	 */
	public static void charge(String prodId, String p)
	{
		// Keeps only the text after the last dot, so "a.b.pack1" becomes "pack1"; with no dot,
		// lastIndexOf gives -1 and the whole id is kept.
		String prodIdString = prodId.substring(prodId.lastIndexOf(".")+1);
		PaySdk.debugPrint(TAG + ".charge...:" + prodIdString);
		showPaySdk(prodIdString);
	}
	
	/**
	 * 充值请求
	 * @param blockerid 关卡id
	 */
	public static void chargeBlocker(String blockerid)
	{
		showPaySDKBlocker(blockerid);
	}
	
	
	/**
	 * 充值
	 */
	public static void chargeItem(String itemid)
	{
		PaySdk.debugPrint(TAG + ".chargeItem...:" + itemid);
		// itemid must be a decimal integer string, because showPaySDKTtem parses it as an int and
		// also uses the same string as the key for the pay code and price.
		showPaySDKTtem(itemid);
	}

	/** 
	 * 充值成功调用
	 * @param itemId 道具id
	 * @param count 道具个数
	 * @param rmbYuan 付费点的人民币价格，单位：元
	 */
	public static void executeItemChargeRunnable(final int itemId, final Integer count, final double rmbYuan)
	{
        // Queues the native call onto the GL thread instead of running it on the payment
        // callback's thread; count is unboxed only when the runnable runs, so it must not be null.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(
	        new Runnable()
	        {
	            @Override
	            public void run()
	            {
	                executeItemCharge(CHARGE_STATE_DONE, itemId, count, rmbYuan);
	            }
	        }
	    );
	}
	
	/**
	 * 充值成功调用
	 */
	public static void missionComplete (final String value0, final String value1, final String value2)
	{
		// Both PaySdk screens get the same three strings, the free-flow one first and then the
		// pass reward one.
		PaySdk.showGiveFreeFlowActivity(value0, value1, value2);
		
		PaySdk.debugPrint("java missionComplete调用");
		PaySdk.showPassRewardActivity(value0,value1,value2); 
	}

	/** 活动中心 */
	public static void activityCenter()
	{
		PaySdk.showActivitiesView();
	}
	
	/** 分享 */
	public static void share()
	{
		PaySdk.debugPrint("share success");
		PaySdk.shareToFriend();
	}
	
	/** 兑换奖励 */
	public static void exchange()
	{
		PaySdk.debugPrint(TAG + ".exchange...:");

		PaySdk.showExchangeView();
	}

	/**	
	 * java调用jni_SetIsOpenSound	
	 */
	public static native void nativeSetIsOpenSound(boolean _isOpenSound);
	
	/**	 
	 * java调用jni_SetIsShowExitDialog	 
	 */	 
	public static native void nativeSetIsShowNormalExitDialog(boolean _isShowNormalExitDialog);	 

	/**	
	 * java调用jni_SetIsShowPurchaseSureDialog	
	 */
	public static native void nativeSetIsShowPurchaseSurePanel(boolean _isShowPurchaseSureDialog);
	
	/**	
	 * java调用jni_SetMoreButtonState	
	 */
	public static native void nativeSetIsShowMoreButton(boolean _isOpenMoreButton);
	
	/** 	
	 * java调用jni_nativeSetIsDianxinVersion	
	 */	
	public static native void nativeSetIsDianxinVersion(boolean _isDianxin);

	/**	
	 * java调用jni_nativeSetControlGiftsDialog	
	 */	
	public static native void nativeSetControlGiftsDialog(boolean isControlGiftsDialog);
	
	/**	
	 * java调用jni_IsShowShopPurchaseLabel	
	 */
	public static native void nativeSetIsShowShopPurchaseLabel(boolean isshow);
		 	
	/**	
	 * java调用jni_IAPinfostring	
	 */	
	public static native void nativeIAPinfostring(String value);	
		 
	/**	
	 * java调用jni_大厅点击商店按钮的时候用来预先解析数据	
	 */
	public static void ClickShopButton()
    {
        // Only a non-empty store config is sent to native code for parsing; equals is called on
        // the returned value, so getStoreConfig must not return null here.
        if(!PaySdk.getStoreConfig().equals("")) 
        {
            nativeIAPinfostring(PaySdk.getStoreConfig());
        }
    }
		 
	/**java调用更多面板	 */
	public static void clickMoreButton()
	{
        PaySdk.clickMoreButton();
    }

	/**	java调用进入地图	 */	
	public static void enterMap()
	{
		PaySdk.debugPrint("java 进入地图");
		// Asks PaySdk to deliver server-sent items first, then shows the phone-number activity
		// dialog, each time the map is entered.
		PaySdk.doServerSendItem();
		PaySdk.doShowTakeActivityByPhoneNumberDialog();
	}
	
	/**	 
	 * java更多退出框
	 */	 
	public static void showOtherExitDialog()
	{
        PaySdk.debugPrint("java showOtherExitDialog调用");
        PaySdk.showExitDialog();
	}
		 
	/**	 
	 * java回调jni接口，开始充值，参数与java接口需要一一对应
	 */	 
	private static native void nativeExecuteCharge(int _state);
	private static native void nativeExecuteItemCharge(int _state, int _itemId, int _count, double _rmbYuan);
	private static native void nativeExecuteTransactionCoin(boolean _result,int _value);
	private static native void nativeExecuteTransactionCash(boolean _result,int _value);
	private static native void nativeExecuteTransactionItem(boolean _result,int _value,int _value2);
	private static native void nativeExecuteTransactionUnblocker(int _value);
	private static native void nativeExecuteBlockerCharge(int _state, int _value, double price);

	public static native void nativeAddCoin(int _value);
	public static native void nativeAddCash(int _value);
	public static native void nativeAddItem(int _itemId, int _count);
	
	/**	 
	 * java回调jni接口，开始充值，参数与java接口需要一一对应
	 */	 
	public static void executeCharge(int _state)
	{
		nativeExecuteCharge(_state);
	}

	public static void initDailyBonusActiveState ()
	{
		// Reads the bonus state and remaining time from PaySdk at call time and pushes both to
		// native code in a single call.
		nativeInitDailyBonusActiveState (PaySdk.getDailyBonusState(), PaySdk.getDailyBonusRestTime());
	}

	public static native void nativeInitDailyBonusActiveState (int state, int restTime);

	/**	
	 * java游戏程序根据自己情况回调充值结果，接口如下	
	 */	
	public static void executeChargeRunnable(final int result, String prodId)
	{	
		
		Cocos2dxGLSurfaceView.getInstance().queueEvent(
			new Runnable()
			{
				@Override
				public void run()
				{
					// Maps the PaySdk result code: 0 becomes DONE, 2 becomes FAILED, and 1 or any
					// other value becomes CANCELLED, so a code of 3 reports CANCELLED.
					if(result == 0)
						JallatroInterface.executeCharge(CHARGE_STATE_DONE);
					else if(result == 2)
						JallatroInterface.executeCharge(CHARGE_STATE_FAILED);
					else if(result == 1)
						JallatroInterface.executeCharge(CHARGE_STATE_CANCELLED);
					else
						JallatroInterface.executeCharge(CHARGE_STATE_CANCELLED);
				}
			}
		);	
	}
	

	/**	 
	 * java充值道具
	 */	 
	public static void executeItemCharge(int _state, int itemId, int count, double price)
	{
		PaySdk.debugPrint(TAG + ".executeItemCharge...:" + itemId + ":" + _state);
		nativeExecuteItemCharge(_state, itemId, count, price);
	}


	/**
	 * java充值解锁关卡回调jni
	 */
	public static void executeBlockerCharge(int _state, int blockerid, double price)
	{
		PaySdk.debugPrint(TAG + ": state=" + _state + ",blockerId="+blockerid+",price="+price);
		nativeExecuteBlockerCharge(_state, blockerid, price);
	}
	
	/**
	 * java充值解锁关卡
	 */	
	public static void showPaySDKBlocker(String _blockerid)
	{
		// Integer.parseInt throws NumberFormatException on a non-numeric id, before any payment
		// screen is shown.
		final int blockerId = Integer.parseInt(_blockerid);
		// Pay code and price are looked up under the fixed key "blocker", so every level uses the
		// same price; the level id only travels through to the result.
		final String paycode = PaySdk.getPayCode("blocker");
		final int rmbFen = PaySdk.getPayCodeRmb("blocker");
		// Prices come from PaySdk in fen and are divided by 100.0 to give yuan, so 600 fen becomes
		// 6.0.
		final double rmbYuan = rmbFen / 100.0;
		
		PayCallback payCallback = new PayCallback(){
			@Override
			public void payResult(int type ,int code,String msg)
			{
				// Only code 0 reports DONE; every other code, including 2, reports CANCELLED. Each
				// result goes straight to native code on the callback's thread, not through the GL
				// queue.
				if(code == 0)
				{
					//课金
					JallatroInterface.executeBlockerCharge(CHARGE_STATE_DONE, blockerId, rmbYuan);
				}
				else if(code == 2)
				{
					JallatroInterface.executeBlockerCharge(CHARGE_STATE_CANCELLED, blockerId, rmbYuan);
				}
				else if(code == 1)
				{
					JallatroInterface.executeBlockerCharge(CHARGE_STATE_CANCELLED, blockerId, rmbYuan);
				}
				else
				{
					JallatroInterface.executeBlockerCharge(CHARGE_STATE_CANCELLED, blockerId, rmbYuan);
				}
			}
		};
		PaySdk.showPaySDK(rmbFen, paycode, payCallback);
	}
	
	
	/**	 * java充值道具
	 */
	public static void showPaySDKTtem(String _itemId)
	{
		final int itemId = Integer.parseInt(_itemId);
		// The same id string is the lookup key for both the pay code and the price in fen.
		final String paycode = PaySdk.getPayCode(_itemId);
		final int rmbFen = PaySdk.getPayCodeRmb(_itemId);
		final double rmbYuan = rmbFen / 100.0;

		PayCallback payCallback = new PayCallback(){
			@Override
			public void payResult(int type ,int code,String msg)
			{
				// Success queues a count of 1 through the GL thread. Failure (code 2) and
				// cancellation (code 1 or any other value) report a count of 0 directly on the
				// callback's thread.
				if(code == 0)
				{
					//课金
					JallatroInterface.executeItemChargeRunnable(itemId, 1, rmbYuan);
				}
				else if(code == 2)
				{
					JallatroInterface.executeItemCharge(CHARGE_STATE_FAILED, itemId, 0,  rmbYuan);
				}
				else if(code == 1)
				{
					JallatroInterface.executeItemCharge(CHARGE_STATE_CANCELLED, itemId, 0,  rmbYuan);
				}
				else
				{
					JallatroInterface.executeItemCharge(CHARGE_STATE_CANCELLED, itemId, 0,  rmbYuan);
				}
			}
		};
		PaySdk.showPaySDK(rmbFen, paycode, payCallback);
	}

	/**
	 * 按付费点选择支付宝或其他支付方式
	 */
	public static void showPaySdk(final String prodId)
	{
		// The product id decides which PaySdk entry point shows the payment screen; both receive
		// the same price, pay code and callback.
		boolean isAlipay = PaySdk.isPayCodeAlipay(prodId);
		String paycode = PaySdk.getPayCode(prodId);
		int rmbFen = PaySdk.getPayCodeRmb(prodId);

		PayCallback payCallback = new PayCallback(){
			@Override
			public void payResult(int type ,int code,String msg)
			{
				// Forwards the raw code unchanged; executeChargeRunnable maps it to a state and
				// queues the native call on the GL thread.
				JallatroInterface.executeChargeRunnable(code, prodId);
			}
		};
		if (isAlipay)
			PaySdk.showAlipaySdk(rmbFen, paycode, payCallback);
		else
			PaySdk.showPaySDK(rmbFen, paycode, payCallback);
	}
	
	/**
	 * java调用兑换接口，兑换金币
	 */
	public static void executeTransactionCoin(boolean _result, int _value)
	{
		PaySdk.debugPrint("兑换回调金币：" + _value);
		nativeExecuteTransactionCoin(_result,_value); 
	}
	
	/**
	 * java调用兑换接口失败
	 */
	public static void executeTransactionCoinFail()
	{
		// Goes through executeTransactionCoin, so the failure is logged. The cash and item failure
		// methods below call native code directly and do not log.
		executeTransactionCoin(false, 0);
	}
	
	/**
	 * java调用兑换接口，兑换钻石
	 */
	public static void executeTransactionCash(boolean _result, int _value)
	{
		PaySdk.debugPrint("兑换回调钻石：" + _value);
		nativeExecuteTransactionCash(_result,_value); 
	}
	
	/**
	 * java调用兑换接口失败
	 */
	public static void executeTransactionCashFail()
	{
		nativeExecuteTransactionCash(false, 0);
	}
	
	/**
	 * java调用兑换道具接口
	 */ 
	public static void executeTransactionItem(boolean _result, int id, int cnt)
	{
		PaySdk.debugPrint("兑换回调道具id" + id +"数量"+ cnt);
		nativeExecuteTransactionItem(_result, id, cnt);
	}
	
	/**
	 * java调用兑换道具失败
	 */	
	public static void executeTransactionItemFail()
	{
		nativeExecuteTransactionItem(false, 0, 0);
	}

	/**
	 * java调用快捷解除关卡接口
	 */		
	public static void executeTransactionUnblocker(int blockerid)		
	{		
		// Logs to standard output rather than through PaySdk.debugPrint like the other exchange
		// callbacks.
		System.out.println("兑换解锁关卡回调接口blockerid" + blockerid);
		nativeExecuteTransactionUnblocker(blockerid);	
	}
	
	public static native double nativeGetHeartRecoveryTime();

	/**
	 * 获取用户等级
	 */
	public static native int nativeGetUserLevel();
}
