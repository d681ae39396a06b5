/*
 * Routes game purchase requests to a payment channel and rejects requests that repeat too soon.
 * getInstance builds the single Payment and loads a serialized Const and an app id from assets. It
 * then posts a PaymentInitializer, which picks currentChannel by carrier and creates the separate
 * Alipay and WeiXin channels. pay chooses a path first by UpdateGame.instance.otherCharge and
 * chinaMobile, then falls back to currentChannel. Every path reads and updates lastOrderId,
 * lastAmount and lastPayTime, and reports through PayCallback with code 2 when no channel exists
 * and code 3 when throttled.
 */
package com.jallatro.pay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;

import com.jallatro.pay.a.AlipayChannel;
import com.jallatro.pay.b.CmccChannel;
import com.jallatro.pay.c.Ct189Channel;
import com.jallatro.pay.d.MmChannel;
import com.jallatro.pay.e.UnionComWoChannel;
import com.jallatro.pay.util.GetChannel;
import com.jallatro.pay.util.PubUtils;
import com.jallatro.pay.util.update.UpdateGame;
import com.jallatro.pay.weixin.WeiXinPay;
import com.jallatro.pay.weixin.WinXinSdkPay;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.ObjectInputStream;

public class Payment {
	/**
	 * Together with lastOrderId and lastAmount, this records the most recent request handed to a
	 * channel; every pay path compares the next call against it.
	 */
	private long lastPayTime;
	private String lastOrderId;
	private int lastAmount;
	/**
	 * Milliseconds allowed between repeats of the same order id and amount, while
	 * alipayTimeInterval covers any other request; the hint strings are only the text placed in
	 * the rejection message.
	 */
	private long payTimeInterval;
	private String timeIntervalHint;

	private long alipayTimeInterval;
	private String alipayTimeIntervalHint;

	/**
	 * Both intervals start at 1000 ms, and lastPayTime 0 means the first call passes every
	 * interval check because the current time far exceeds 1000.
	 */
	private Payment() {
		lastPayTime = 0;
		payTimeInterval = 1l* 1000l;
		timeIntervalHint = "1秒";
		lastOrderId = "";
		lastAmount = 0;
		alipayTimeInterval = 1l* 1000l;
		alipayTimeIntervalHint = "1秒";
	}
	
	/**
	 * Changes only the same-order interval, in milliseconds; the other interval and both hint
	 * strings keep their values.
	 */
	public void setPayTimeInterval(long timeInterval) {
		this.payTimeInterval = timeInterval;
	}
	
    /**
     *  支付类实例
     */
    static Payment instance;
    
    /**
     * Defaults until loadConfig copies them from Const; PaymentInitializer reads them to skip
     * creating the matching channel.
     */
    static boolean closeMM = false;
    static boolean closeCmcc = false;
    static boolean closeCT189 = false;
    static boolean closeUnicomWo = false;
    static boolean closeAlipay = false;
    static boolean closeWeiXin = false;
    
    /**
     * Filled by loadConfig, and stays null if loading fails, because loadConfig catches every
     * exception.
     */
    public static Const config;
    private static final String TAG = "XOPayment";
    
      private static String version = "1.2.2";
    
	public static void setDebug(boolean d) {
		debug = d;
	}

	private static boolean debug = false;
    
    private static String appid;
    
    private PayChannel alipayChannel;
    
    private PayChannel weiXinChannel;
    
    /**
     * Set in getInstance from GetChannel, and stays empty if an earlier step there throws.
     */
    public static String channelCode = "";
	public static String getAppid() {
		return appid;
	}
	public static String getGameID() {
		return config.GameId;
	}
	/**
	 * Repeating key for the config asset: bytes are combined with it in order, wrapping back to
	 * its first byte after its last.
	 */
	private static final byte[] xorKey = "=+@j.&6^)(0-=+6^)@".getBytes();
	
	/**
	 * Reads xo.const.bin2 in 1024-byte chunks, XORs each byte with the key and deserializes the
	 * result as a Const. It then reads the app id from xo.appid and copies the close flags and
	 * debug switch. It needs instance.activity set first, as getInstance does.
	 */
	private static void loadConfig() {
		try {
		    int idx = 0;
		    int lenx = xorKey.length;
		    byte[] buf = new byte[1024];
		    
		    ByteArrayOutputStream baos = new ByteArrayOutputStream();
		    DataInputStream dis = new DataInputStream(instance.activity.getAssets().open("xo.const.bin2"));
			while(true) {
				int rl = dis.read(buf);
				if(rl==-1) {
					dis.close();
					break;
				}
				for(int i=0;i<rl;i++) {
					buf[i] = (byte) (buf[i]^xorKey[idx]);
					// idx carries across chunk boundaries instead of restarting per read, so the
					// key position depends only on the byte's offset in the file; with a key of
					// length n, byte n + 2 uses key index 2.
					idx++;
					if(idx==lenx) {
						idx = 0;
					}
					baos.write(buf[i]);
				}
			}
			
			ByteArrayInputStream bais = new ByteArrayInputStream(baos.toByteArray());
			ObjectInputStream ois = new ObjectInputStream(bais);
			config = (Const) ois.readObject();
			// 关闭文件
			baos.close();
			ois.close();
			
			DataInputStream dis2 = new DataInputStream(instance.activity.getAssets().open("xo.appid"));
			byte[] appidb = new byte[1024];
			// Only one read of at most 1024 bytes is taken, so the app id is whatever bytes that
			// call returns.
			int li = dis2.read(appidb);
			appid = new String(appidb,0,li);
			dis2.close();
			System.out.println("XOPaymentconfig init getGameName:"+config.getGameName());
			System.out.println("XOPaymentconfig init getAppid:"+appid);
			// Flags are copied only after both assets load; an exception earlier leaves the
			// earlier values in place.
			closeMM = config.isCloseMM();
			closeCmcc = config.isCloseCmcc();
			closeCT189 = config.isCloseCT189();
			closeUnicomWo = config.isCloseUnicomWo();
			closeAlipay = config.isCloseAlipay();
			closeWeiXin = config.isCloseWeiXin();
			debug = config.isDebug();
		}catch(Exception e){
			e.printStackTrace();
		}
	}
    
    Activity activity;
    /**
     * Set by PaymentInitializer or by the chinaMobile branch of pay, and null until one of those
     * runs.
     */
    PayChannel currentChannel;
    
	/**
     * 运营商卡是否就绪
     */
    boolean simCardReady = true;
    
    /**
     * 所属运营商
     */
    int imsi = 0;
    
	private ProgressDialog progressDialog;
	
	public static void setCloseAlipay(boolean closeAlipay) {
	}
	
    /**
     * Only the first call builds the instance; later calls return it and ignore act and fee.
     * Channel selection is posted, so currentChannel is still null when the first call returns.
     */
    public static Payment getInstance(Activity act, int fee){
    	if(instance == null){
    		System.out.println("XOPaymentnull instance...version:1.2.2");
    		instance = new Payment();
    		instance.activity = act;
    		try {
    			loadConfig();
				instance.postInitCheck();
				channelCode = new GetChannel().GetChannelCode(act);
			}catch(Exception e){
				System.out.println("XOPaymentconfig init error");
				e.printStackTrace();
			}
    	}
    	
    	return instance;
    }
    

    // 延时执行
    private void postInitCheck(){
    	
    	// A Handler built with no arguments binds to the calling thread's Looper, so getInstance
    	// must run on a thread that has one, such as the UI thread.
    	Handler handler = new Handler();
    	
    	handler.post(new PaymentInitializer(this));
    }
    
    private void initDefaultChannel(){
    	currentChannel = new AlipayChannel(activity,
    			instance);
    }
	
    public void initMM(){
    	currentChannel = MmChannel.create(activity,instance);
    }

	public void initCmcc() {
		currentChannel = CmccChannel.create(activity, instance);
	}

	public void initCt189(){
		currentChannel = new Ct189Channel(activity, instance);
	}
	
	public void initUnionComWO() {
		currentChannel = new UnionComWoChannel(activity, instance);
	}
	
    /**
     * Creates the Alipay channel at most once and keeps it apart from currentChannel, so it can
     * coexist with a carrier channel.
     */
    public void initAlipay(){
    	if(alipayChannel==null){
    		alipayChannel = new AlipayChannel(activity, instance);
    	}
    }
    
    public void initWeiXin(){
    	if(weiXinChannel==null){
    		weiXinChannel = new WinXinSdkPay(activity, instance);
    	}
    }
    
	/**
	 * Reuses an existing dialog; because it is not cancelable, only closeProgressDialog removes
	 * it.
	 */
	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(activity);
		}
		progressDialog.setTitle("等待");
		progressDialog.setMessage("正在支付...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
	
	/**
	 * Clearing the field makes the next showProgressDialog build a new dialog.
	 */
	public void closeProgressDialog(){
		if(progressDialog != null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
    
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        currentChannel.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * otherCharge 1 sends the request to Alipay, and otherCharge 2 sends it to WeiXin if that app
     * is installed, else Alipay; any other positive value makes no call and no callback.
     * Otherwise, on a carrier-1 SIM, chinaMobile 1 or 2 replaces currentChannel with MM or Cmcc
     * before the same checks as the fallback path.
     */
    public void pay(final int requestID, int money, String orderID, String _appid, PayCallback callback){
    	if(UpdateGame.instance!=null&&UpdateGame.instance.otherCharge>0){
    		if(UpdateGame.instance.otherCharge==1){
        		if(alipayChannel==null){
            		alipayChannel = new AlipayChannel(activity, instance);
            	}
    			payByAlipay(requestID, money, orderID, _appid, callback);
    			
    		} else if (UpdateGame.instance.otherCharge == 2) {
				if (weiXinChannel == null) {
					weiXinChannel = new WinXinSdkPay(activity, instance);
				}

				if (!WeiXinPay.instance.isWXAppInstalled()) {
					// 进入支付宝
					if (alipayChannel == null) {
						alipayChannel = new AlipayChannel(activity, instance);
					}
					payByAlipay(requestID, money, orderID, _appid, callback);

				} else {
					payByWeiXin(requestID, money, orderID, _appid, callback);
				}
			}
    		
    	}else if(UpdateGame.instance!=null && UpdateGame.instance.chinaMobile>0 && PubUtils.getIMSI(activity)==1){
    		if(UpdateGame.instance.chinaMobile==1){
      			// MM
          		currentChannel = MmChannel.create(activity,instance);
    		}else if(UpdateGame.instance.chinaMobile==2){
    			// Cmcc
    			currentChannel = CmccChannel.create(activity, instance);
    		}
    		
    		long curr = System.currentTimeMillis();
    		if(currentChannel==null){
                // Code 2 means there is no channel to bill through.
                callback.payResult(requestID,2,"计费对象获取失败！");
    		}else if(imsi !=1 && lastOrderId.equals(orderID) && lastAmount == money && (curr-lastPayTime)<payTimeInterval ){
                callback.payResult(requestID,3,"计费失败,时间间隔小于"+timeIntervalHint+"！");
    		}else if(imsi !=1 && (!lastOrderId.equals(orderID) || lastAmount != money) && (curr-lastPayTime)<alipayTimeInterval){
    			callback.payResult(requestID, 3, "计费失败,时间间隔小于"+alipayTimeIntervalHint+"！");
    		}else{
    			showProgressDialog();
    			if(_appid.equals("")){
    				_appid = Payment.appid;
    			}
    			// State is recorded before the channel call, so the interval counts from this
    			// request even if the channel later fails.
    			lastOrderId = orderID;
    			lastAmount = money;
    			updatePayTimes(curr);
                currentChannel.pay(requestID, money, orderID, _appid,Payment.appid ,callback);
    		}
    		
    	}else{
    		long curr = System.currentTimeMillis();
    		if(currentChannel==null){
                callback.payResult(requestID,2,"计费对象获取失败！");
    		}else if(imsi !=1 && lastOrderId.equals(orderID) && lastAmount == money && (curr-lastPayTime)<payTimeInterval ){
                callback.payResult(requestID,3,"计费失败,时间间隔小于"+timeIntervalHint+"！");
    		}else if(imsi !=1 && (!lastOrderId.equals(orderID) || lastAmount != money) && (curr-lastPayTime)<alipayTimeInterval){
    			callback.payResult(requestID, 3, "计费失败,时间间隔小于"+alipayTimeIntervalHint+"！");
    		}else{
    			showProgressDialog();
    			// An empty _appid falls back to the app id read from xo.appid.
    			if(_appid.equals("")){
    				_appid = Payment.appid;
    			}
    			lastOrderId = orderID;
    			lastAmount = money;
    			updatePayTimes(curr);
                currentChannel.pay(requestID, money, orderID, _appid,Payment.appid ,callback);
    		}
    	}
    }
    
    public static boolean isDebug(){
    	return debug;
    }

	public void updatePayTimes(long curr) {
		lastPayTime = curr;
	}
	
	public void payByAlipay(final int requestID, int money, String orderID, String _appid, PayCallback callback){
		long curr = System.currentTimeMillis();
		if(alipayChannel==null){
            callback.payResult(requestID,2,"计费对象获取失败！");
		}else if(lastOrderId.equals(orderID) && lastAmount == money && (curr-lastPayTime)<payTimeInterval ){
            callback.payResult(requestID,3,"计费失败,时间间隔小于"+timeIntervalHint+"！");
		}else if((lastOrderId.equals(orderID) && lastAmount == money) || (curr-lastPayTime)>=alipayTimeInterval ){
			showProgressDialog();
			if(_appid.equals("")){
				_appid = Payment.appid;
			}
			lastOrderId = orderID;
			lastAmount = money;
			updatePayTimes(curr);
			alipayChannel.pay(requestID, money, orderID, _appid,Payment.appid ,callback);
		}else{
			callback.payResult(requestID, 3, "计费失败,时间间隔小于"+alipayTimeIntervalHint+"！");
		}
		
	}

	public void payByWeiXin(final int requestID, int money, String orderID, String _appid, PayCallback callback) {
		long curr = System.currentTimeMillis();
		if (weiXinChannel == null) {
			callback.payResult(requestID, 2, "计费对象获取失败！");
		} else if (lastOrderId.equals(orderID) && lastAmount == money && (curr - lastPayTime) < payTimeInterval) {
			callback.payResult(requestID, 3, "计费失败,时间间隔小于" + timeIntervalHint
					+ "！");
		} else if ((lastOrderId.equals(orderID) && lastAmount == money)
				|| (curr - lastPayTime) >= alipayTimeInterval) {
			// Applies the same rules as payByAlipay, but shows no progress dialog.
			if (_appid.equals("")) {
				_appid = Payment.appid;
			}
			lastOrderId = orderID;
			lastAmount = money;
			updatePayTimes(curr);
			weiXinChannel.pay(requestID, money, orderID, _appid, Payment.appid, callback);
		} else {
			callback.payResult(requestID, 3, "计费失败,时间间隔小于"
					+ alipayTimeIntervalHint + "！");
		}
	}
}
