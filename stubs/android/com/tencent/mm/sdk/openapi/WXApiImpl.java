/* Stand-in for the WeChat SDK (com.tencent.mm.sdk): the WeChat app (package com.tencent.mm) is a host program
 * that is not here; when it is installed, sendReq stands for it answering: it starts <package>.wxapi.WXEntryActivity
 * with the response in the extras. sentRequests lists what was sent. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

import java.util.ArrayList;
import java.util.List;

public class WXApiImpl implements IWXAPI {
	public static final String WECHAT_PACKAGE = "com.tencent.mm";
	public static final String EXTRA_ERR_CODE = "wx_resp_errcode";
	public static final String EXTRA_ERR_STR = "wx_resp_errstr";
	public static final String EXTRA_TRANSACTION = "wx_resp_transaction";
	/** Requests handed to the WeChat app, oldest first. */
	public static final List<BaseReq> sentRequests = new ArrayList<BaseReq>();

	private final Context mContext;
	private String mAppId;

	WXApiImpl(Context context, String appId) {
		mContext = context;
		mAppId = appId;
	}

	public boolean registerApp(String appId) {
		mAppId = appId;
		Log.i("WXApi", "registerApp " + appId);
		return isWXAppInstalled();
	}

	public boolean isWXAppInstalled() {
		try {
			mContext.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public boolean sendReq(BaseReq req) {
		if (!isWXAppInstalled()) return false;
		Log.i("WXApi", "sendReq " + req.transaction + " for " + mAppId);
		synchronized (sentRequests) {
			sentRequests.add(req);
		}
		boolean ok = false;
		if (req instanceof SendMessageToWX.Req) {
			SendMessageToWX.Req send = (SendMessageToWX.Req) req;
			ok = send.message != null && send.message.mediaObject != null && send.message.mediaObject.hasContent();
		}
		final Intent answer = new Intent();
		answer.setClassName(mContext.getPackageName(), mContext.getPackageName() + ".wxapi.WXEntryActivity");
		answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		answer.putExtra(EXTRA_ERR_CODE, ok ? BaseResp.ErrCode.ERR_OK : BaseResp.ErrCode.ERR_SENT_FAILED);
		answer.putExtra(EXTRA_ERR_STR, ok ? "" : "message has no content");
		answer.putExtra(EXTRA_TRANSACTION, req.transaction);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				mContext.startActivity(answer);
			}
		});
		// Returns true even when the message has no content, unlike the WeChat SDK, whose sendReq
		// returns false when the request fails its argument check.
		return true;
	}

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_ERR_CODE)) return false;
		BaseResp resp = new BaseResp();
		resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ErrCode.ERR_SENT_FAILED);
		resp.errStr = intent.getStringExtra(EXTRA_ERR_STR);
		resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
		handler.onResp(resp);
		return true;
	}
}
