/*
 * Hosts the cocos2d-x game: it loads the native cocos2dcpp library when the class loads, starts
 * the PaySdk, Crashlytics, MessageManager and DKPlatform SDKs in onCreate, and forwards activity
 * results, pause, resume and destroy to IAP or PaySdk. The static context is set only as the last
 * step of onCreate, so isWifi works only after that.
 */
package com.drasano.fishepic;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.crashlytics.android.Crashlytics;
import com.duoku.platform.single.DKPlatform;
import com.duoku.platform.single.DKPlatformSettings;
import com.duoku.platform.single.callback.IDKSDKCallBack;
import com.drasano.IAP;
import com.jallatro.client.MessageManager;
import com.jallatro.mpay.Const;
import com.jallatro.mpay.PaySdk;
import com.jallatro.utils.CheckMd5;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.json.JSONObject;

public class HelloCpp extends Cocos2dxActivity {

    private static Context sContext = null;

    static{
        System.loadLibrary("cocos2dcpp");
    }

    public static boolean isWifi() {
        // sContext stays null until onCreate finishes, so a call made earlier throws a
        // NullPointerException.
        ConnectivityManager manager = (ConnectivityManager) sContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network (null info) counts as not Wi-Fi, so the result is false.
        return info != null ? ConnectivityManager.TYPE_WIFI == info.getType() : false;
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // IAP sees every activity result after the superclass has handled it.
        IAP.instance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        //onBackPressed()可以监听到手机的物理返回键，但是没有回调函数
        super.onBackPressed();
    }
    
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /**
         * 打开显示其他退出对话框的开关
         */
        PaySdk.setShowOtherExitDialog();
        /**
         * 调用初始化sdk接口
         */
        PaySdk.initPaySdk(this);
        Crashlytics.start(this);

        //MessageManager 初始化
        String result = new CheckMd5().getSingInfo("iisnglepqsdgetttl", this);
        // When getSingInfo returns null, the same literal string passed to it is used as the last
        // init argument instead.
        if (result != null) {
            MessageManager.getInstance().init(this, Const.gameId, PaySdk.getAppid(), result);
        } else {
            MessageManager.getInstance().init(this, Const.gameId, PaySdk.getAppid(), "iisnglepqsdgetttl");
        }

        // Posted only after MessageManager has been initialised above.
        MessageManager.getInstance().postMsg("login_1", "");

        IDKSDKCallBack gameResult = new IDKSDKCallBack(){
			public void onResponse(String response){
				try
				{
					JSONObject object = new JSONObject(response);
	                 int function_code = object.getInt("function_code");
	                 // Only a response whose function_code is 5001 leads to bdgameInit, whose own
	                 // callback ignores its result; malformed JSON or a missing key is caught and
	                 // printed.
	                 if (function_code==5001) {
	                     DKPlatform.getInstance().bdgameInit(HelloCpp.this, new IDKSDKCallBack(){
	                         public void onResponse(String initResponse) {
	                         }
	                     });
	                 }
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}     
			}
		};
		DKPlatform.getInstance().init(this, false, DKPlatformSettings.SdkMode.SDK_BASIC, null, null, gameResult);

		sContext = this;
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
    	Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);
    	// HelloCpp should create stencil buffer
    	glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

    	return glSurfaceView;
    }

    @Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
    
    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
	protected void onDestroy() {
    	// IAP is released before the superclass tears the activity down.
    	IAP.instance().onDestroy();
		
		super.onDestroy();
	}

	@Override
    protected void onStop() {
        super.onStop();
    }
    
	@Override
    protected void onPause() {
        super.onPause();
        // PaySdk is told about pause and resume only after the superclass has handled them.
        PaySdk.onPause(this);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		PaySdk.onResume(this);
    }
}
