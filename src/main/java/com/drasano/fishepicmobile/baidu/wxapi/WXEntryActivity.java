/*
 * Receives share results: on creation it registers the app ID with the WX API and hands it the
 * launching intent, and the API then calls onResp here, which shows a toast, reports success or
 * failure through PubUtils.ShareState and closes the activity.
 */
package com.drasano.fishepicmobile.baidu.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.jallatro.mpay.Const;
import com.jallatro.mpay.PaySdk;
import com.jallatro.utils.PubUtils;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Shared static handle, replaced each time an instance registers.
	 */
	public static IWXAPI wxapi;
	public static String TAG = "WXEntryActivity";

	private void regToWx() {
		wxapi = WXAPIFactory.createWXAPI(this, Const.wxAppID, false);
		boolean registered = wxapi.registerApp(Const.wxAppID);
		wxapi.handleIntent(getIntent(), this);
		PaySdk.debugPrint(TAG + "regToWx:" + registered);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		regToWx();
	}

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		PaySdk.debugPrint(TAG + "onResp:" + resp.errCode + ":" + resp.errStr);
		if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
			Toast.makeText(this,"分享成功!",Toast.LENGTH_SHORT).show();
			PubUtils.ShareState(true);
		} else {
			Toast.makeText(this,"分享失败!",Toast.LENGTH_SHORT).show(); 
			PubUtils.ShareState(false);
		}
		// Closes the activity once each response is handled.
		finish();
	}
}
