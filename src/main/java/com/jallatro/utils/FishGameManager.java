/*
 * Links the activity dialogs to a shared GameClient. getInstance builds the singleton, starts the
 * static client against URL and registers every server callback in initAction. Each request method
 * stores the dialog awaiting its reply, then sends. The matching callback, a network error or a
 * dropped connection shows a toast and calls releaseCallBack to close and forget those dialogs.
 * The server's activity list is cached by type, and the gift-flow and gift-item activities are
 * split into per-mission messages.
 */
package com.jallatro.utils;

import android.content.Context;

import com.pxiaoao.GameClient;
import com.pxiaoao.doAction.activity.GameActivityHolidayDo;
import com.pxiaoao.doAction.activity.GameActivityPhoneDo;
import com.pxiaoao.doAction.activity.GameActivityShareDo;
import com.pxiaoao.doAction.system.INetworkErrorDo;
import com.pxiaoao.doAction.user.IDroppedDo;
import com.pxiaoao.fish.doAction.IGiftFlowDo;
import com.pxiaoao.fish.doAction.IGiftStageDo;
import com.pxiaoao.pojo.activity.GameActivity;
import com.pxiaoao.util.ClientUtil;
import com.jallatro.mpay.PaySdk;
import com.jallatro.ui.ExchangeDialog;
import com.jallatro.ui.SubUserMessageDialog;
import com.jallatro.ui.TakeAcitvityByPhoneNumberDialog;
import com.jallatro.ui.TakeFreeFlowByPhoneNumberDialog;

import java.util.HashMap;
import java.util.List;

public class FishGameManager {

	private static GameClient client;
	private static int GAME_ID =1035;
	public static String URL = "http://203.0.113.10:86/client/index.jsp";
	private static FishGameManager instance = null;

	/**
	 * Keyed by GameActivity.getType() and rebuilt on each list reply, so a type missing from the
	 * latest list reads as null.
	 */
	private HashMap<Integer, GameActivity> activityMap = new HashMap<Integer, GameActivity>();

	public static final int ACTIVITY_PHONENUMBER = 10;		// 打开提交手机页面的状态
	public static final int ACTIVITY_GIFT_FLOW = 27;		// 赠送流量的活动
	public static final int ACTIVITY_GIFT = 29;				// 赠送道具的活动详情
	public static final int ACTIVITY_SHARE = 31;

	/**
	 * Only the context from the first call reaches the client; later calls ignore their argument.
	 */
	public static FishGameManager getInstance(Context context) {
		if (instance == null) {
			instance = new FishGameManager();
			client = GameClient.getInstance().init(URL, context);
			instance.initAction();
		}
		return instance;
	}
	
	private TakeFreeFlowByPhoneNumberDialog _takeFreeFlowByPhoneNumberDialog;
	private SubUserMessageDialog _subUserMessageDialog;
	private TakeAcitvityByPhoneNumberDialog _takeAcitvityByPhoneNumberDialog;
	
	/**
	 * Each pending dialog is closed and its field nulled so a later reply cannot act on it again;
	 * the phone-activity dialog gets closeAll, the others only lose their progress dialog.
	 */
	private void releaseCallBack(){
		if (_takeFreeFlowByPhoneNumberDialog != null) {
			_takeFreeFlowByPhoneNumberDialog.closeProgressDialog();
		}
		_takeFreeFlowByPhoneNumberDialog = null;
		
		if (_subUserMessageDialog != null) {
			_subUserMessageDialog.closeProgressDialog();
		}
		_subUserMessageDialog = null;
		
		if (_takeAcitvityByPhoneNumberDialog != null) {
			_takeAcitvityByPhoneNumberDialog.closeAll();
			_takeAcitvityByPhoneNumberDialog = null;
		}
	}

	/**
	 * 请求所有活动列表
	 */
	public void getAllActivityList() {
		client.getAllActivityList();
	}

	/**
	 * Gift-flow activity is hidden (null) unless ClientUtil reports a non-empty phone number and a
	 * phone type other than 0; other types come straight from the cache.
	 */
	public GameActivity getGameActivity(int type) {
		// 赠送流量如果条件未满足不显示按钮
		if (type == ACTIVITY_GIFT_FLOW) {
			if ((ClientUtil.getPhoneNumber(client.getContext())).isEmpty()
					|| ClientUtil.getPhoneNumberType(client.getContext()) == 0)
				return null;
		}
		return activityMap.get(type);
	}

	public void giftStage(int stage) {
		// Registers a no-op handler, replacing the other overload's handler, and marks
		// PaySdk.GETEXCHANGEREWARD claimed right after sending, without waiting for the reply.
		client.callBack_giftStage(new IGiftStageDo() {
			@Override
			public void doGiftStage(boolean isSuccess, String result) {
			}
		});
		client.giftStage(stage);
		GetRewardActivityModel.getInstance().saveGetFreeActivity(PaySdk.GETEXCHANGEREWARD);
	}
	public void giftStage(int stage, String userName, String phoneNumber,
			String position, SubUserMessageDialog dialog) {
		_subUserMessageDialog = dialog;
		// Registered before sending; on success the dialog is closed and PaySdk.TAKEINMISSIONID is
		// marked claimed, and the server's text is toasted either way.
		client.callBack_giftStage(new IGiftStageDo() {
			@Override
			public void doGiftStage(boolean isSuccess, String result) {
				PaySdk.debugPrint("ok : " + isSuccess);
				if (isSuccess) {
					if (_subUserMessageDialog != null) _subUserMessageDialog.closeAll();
					_subUserMessageDialog = null;
					GetRewardActivityModel.getInstance().saveGetFreeActivity(PaySdk.TAKEINMISSIONID);
				}
				PubUtils.showTextToast(PaySdk.getContext(), result);
				
			}
		});
		client.giftStage(stage, userName, phoneNumber, position);
	}

	public void initAction() {
		/**
		 * 所有活动的返回
		 */
		client.callBack_AllActivityList(new GameActivityHolidayDo() {

			@Override
			public void doGameActities(List<GameActivity> list) {
				// Clearing first makes the map mirror only the latest list.
				activityMap.clear();
				for (GameActivity gameActivity : list) {
					activityMap.put(gameActivity.getType(), gameActivity);
					PaySdk.debugPrint("@#$ " + gameActivity.toString());
					gameActivity.getEndDate();
				}

				// Goes through getGameActivity, so these messages load only when the phone
				// conditions hold. split takes a regex, so '.' matches any character: "ab.#cd#ef"
				// gives "ab", "c", "ef".
				GameActivity giveFreeFlow = getGameActivity(ACTIVITY_GIFT_FLOW);
				if (giveFreeFlow != null) {
					String[] message = giveFreeFlow.getContent().split(".#");
					String[] state = giveFreeFlow.getG1().split("#");

					// Messages pair with state entries by index; on a count mismatch nothing is
					// added. Only the text before the first ':' of a state entry is the mission
					// id, e.g. "5:x" gives "5".
					if (message.length == state.length) {
						for (int i = 0; i < message.length; i++) {
							GiveFreeFlowActivityMessage.addActivityMessage(
									state[i].split(":")[0], message[i]);
						}
					} else {
						PaySdk.debugPrint("Error doAllActivityList messageLength error info="
								+ giveFreeFlow.toString());
					}
				}
				
				GameActivity giveFreeItem = getGameActivity(ACTIVITY_GIFT);
				if (giveFreeItem != null) {
					String[] message = giveFreeItem.getContent().split("#");
					String[] state = giveFreeItem.getG1().split("#");
					PaySdk.debugPrint("ACTIVITY_GIFT:" + message.length);
					// Here message[i] becomes the mission id and state[i] the description, e.g.
					// content "a#b" with G1 "x#y" registers a→x and b→y.
					if (message.length == state.length) {
						try {
							for (int i = 0; i < message.length; i++) {
								GetRewardActivityMessage.addActivityMessage(
										message[i], state[i]);
								PaySdk.debugPrint("ACTIVITY_GIFT[" + i + "]:" + message[i]);
							}
						} catch (Exception e) {
							PaySdk.debugPrint("Error doAllActivityList messageLength error info="
									+ giveFreeItem.toString() + e);
						}
						
					} else {
						PaySdk.debugPrint("Error doAllActivityList messageLength error info="
								+ giveFreeItem.toString());
					}
				}
			}
		});

		/**
		 * 免费获得流量回调
		 */
		client.doGifgFlow(new IGiftFlowDo() {
			// Toasts the server message, lets the waiting flow dialog react via getFreeFlow, then
			// releases all pending dialogs.
			public void doGiftFlow(String message) {
				PaySdk.debugPrint(message);
				PubUtils.showTextToast(PaySdk.getContext(), message);
				if (_takeFreeFlowByPhoneNumberDialog != null) _takeFreeFlowByPhoneNumberDialog.getFreeFlow();
				releaseCallBack();
			}
		});

		/**
		 * 请求网络超时执行的函数
		 */
		client.doNetWorkError(new INetworkErrorDo() {

			@Override
			public void doNetworkError(int msgId) {
				PubUtils.showTextToast(PaySdk.getContext(), "请求失败，请重新尝试网络连接!");
				// msgId 3 still toasts and releases, only the debug line is skipped.
				if (msgId != 3) {
					PaySdk.debugPrint("网络异常！！");
				}
				releaseCallBack();
			}
		});

		/**
		 * 不明原因的断线执行函数
		 */
		client.callBack_Dropped(new IDroppedDo() {
			public void doDropped() {
				PubUtils.showTextToast(PaySdk.getContext(), "请求失败，请重新尝试网络连接!");
				PaySdk.debugPrint("网络异常！！");
				releaseCallBack();
			}
		});

		/**
		 * 提交手机号码数据回调
		 */
		client.callBack_SubmitPhoneInfo(new GameActivityPhoneDo() {
			public void doSumitPhone(String message) {
				PubUtils.showTextToast(PaySdk.getContext(), message);
				releaseCallBack();
			}
		});
		
		client.callBack_SubmitShareInfo(new GameActivityShareDo() {
			
			@Override
			public void doSumitPhone(String message) {
				PaySdk.debugPrint(message);
				// Expects "text&json": with at least two parts, part 1 becomes the reward shown in
				// the exchange dialog and part 0 is toasted; a reply without '&' does nothing.
				if (message.isEmpty()) {
					return;
				}
				
				String[] results = message.split("&");
				if (results.length > 1) {
					PaySdk.showExchangeDialogShow(ExchangeDialog.saveExchangeItem("分享获得", PubUtils.getItemInfoByJson(results[1])));
					PubUtils.showTextToast(PaySdk.getContext(), results[0]);
				}
			}
		});
	}

	/**
	 * 手机号兑换流量接口
	 */
	public void moblieGiftFlow(String phoneNumber,
			TakeFreeFlowByPhoneNumberDialog dialog) {
		_takeFreeFlowByPhoneNumberDialog = dialog;
		// Number and ClientUtil's phone type go as one "number#type" string, e.g. type 2 gives
		// "N#2".
		int type = ClientUtil.getPhoneNumberType(client.getContext());
		client.giftFlow(phoneNumber + "#" + type);
	}

	public void subPhoneNumber(String phoneNumber,
			TakeAcitvityByPhoneNumberDialog dialog) {
		_takeAcitvityByPhoneNumberDialog = dialog;
		client.submitPhoneInfo(phoneNumber);
	}
	
	public void submitShareInfo() {
		// Sent only when the latest activity list contained ACTIVITY_SHARE.
		GameActivity ga = getGameActivity(ACTIVITY_SHARE);
		if (ga != null) {
			client.submitShareInfo();
		}
	}

}
