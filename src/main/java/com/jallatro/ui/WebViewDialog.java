/*
 * Dialog that shows a web page inside a WebView. onCreate inflates the activities layout, makes
 * the back image dismiss the dialog and enables zoom controls. It then loads Const.ActivityUrl
 * with the imei, cid and vid values from the constructor appended as the mac, cid and vid query
 * parameters. The theme is passed straight to Dialog.
 */
package com.jallatro.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatro.mpay.Const;
import com.jallatro.mpay.PaySdk;
import com.jallatro.utils.PubUtils;

public class WebViewDialog extends Dialog {
	Context context;
	String mImei;
	String mCid;
	int mVid;
	public int needMoney;
	public int buyType;
	public int haveMoney;
	public String itemNmae;
	public String cType;
	public int code;
	Button mLeftButton;
	Button mRightButton;
	TextView mMsgView;
	String mMsg;
	String mLeftButtonText;
	String mRightButtonText;
	ImageView login_back;
	
	public WebViewDialog(Context context, String imei, String cid, int vid, int theme) {
		super(context, theme);
		this.context = context;
		this.mImei = imei;
		this.mCid = cid;
		this.mVid = vid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(
				PubUtils.getIdentifier(context, "activities", "layout"));
		
		login_back = (ImageView)findViewById(PubUtils.getIdentifier(context, "login_back", "id"));
		
		WebView web = (WebView) findViewById(PubUtils.getIdentifier(context, "web", "id"));
		WebSettings webSettings = web.getSettings();
		login_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		webSettings.setBuiltInZoomControls(true);
		web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		web.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}
		});

		// keep navigation inside this WebView
		web.setWebViewClient(new WebViewClient() {
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL here tells the WebView the link was
				// handled, so it is not handed to another app.
				view.loadUrl(url);
				return true;
			}

		});
		// Passing true also removes disk-cached files, so each opening fetches the page again
		// instead of showing a stored copy.
		web.clearCache(true);  
		// The logged string is the same URL loaded next, with values appended as they are; for
		// example, cid abc and vid 3 end the URL with &cid=abc&vid=3.
		PaySdk.debugPrint("webview:"+Const.ActivityUrl+"?mac="+mImei+"&cid="+mCid+"&vid="+mVid);
		web.loadUrl(Const.ActivityUrl+"?mac="+mImei+"&cid="+mCid+"&vid="+mVid);
	}
}
