/*
 * Shows a logo layout, then after 2000 ms starts HelloCpp and finishes itself. It swallows the
 * back key so the splash cannot be left early.
 */
package com.jallatro.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.drasano.fishepic.HelloCpp;
import com.jallatro.utils.PubUtils;

public class LogoActivity extends Activity {
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PubUtils.getIdentifier(this, "logo4o", "layout"));

		// The intent is final so the delayed runnable can use it. The Handler created here posts
		// to the main looper, since onCreate runs on the main thread.
		final Intent intent = new Intent(this, HelloCpp.class);

		// 实例化一个Intent请求对象
		// 发送一个2秒的延时请求，在run()方法中执行跳转到HelloCpp的请求
		new Handler().postDelayed(new Runnable() {
			public void run() {
				/* 开始新的Activity */
				LogoActivity.this.startActivity(intent);
				/* 关闭logo画面 */
				finishLogo();
			}
			// 延时的时间设置为2秒
		}, 2000);
	}
	
	/**
	 * close logo activity
	 */
	private void finishLogo(){
		LogoActivity.this.finish();
	}

	/*
	 * 点击back键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks back as handled; all other keys go to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK)/*如果是返回键,直接屏蔽*/{
		   return true;   
		}
		return super.onKeyDown(keyCode, event);
		
	}
	
}
