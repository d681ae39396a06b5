/*
 * Lets the player enter an exchange code and sends it with PaySdk.SendCode. The returned item map
 * becomes in-game grants plus a summary text, which is shown in an ExchangeDialogShow. Pressing
 * confirm first opens a ProgressDialog, and then doExchange either sends the code or, without a
 * connection, shows a toast and closes that progress dialog. When the callback arrives,
 * saveExchangeItem grants each reward and builds the message, and doSuccessExchange closes both
 * dialogs and posts the result dialog to PaySdk.mHandler. The static helpers are also used by
 * GetExchangeRewardDialog.
 */
package com.jallatro.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.drasano.JallatroInterface;
import com.jallatro.mpay.Const;
import com.jallatro.mpay.PaySdk;
import com.jallatro.mpay.SendCodeResult;
import com.jallatro.utils.PubUtils;

import java.util.HashMap;
import java.util.Iterator;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

public class ExchangeDialog extends Dialog{
    public static final String TAG="Exchange_Dialog";
    Context context;
    Button mButton;
    ProgressDialog mpDialog;
    Button mButtonCancle;
    EditText mEditText;
    String mImei;
    String mCid;
    int mVid;
    
    public ExchangeDialog(Context context,String imei, String cid, int vid,int theme) {
        super(context, theme);
        this.context=context;
        this.mImei=imei;
        this.mCid=cid;
        this.mVid=vid;
        
    }
    
    void close() {
        dismiss();
    }
    
    public void closeProgressDialog() {
        if (mpDialog != null&&mpDialog.isShowing()) {
            mpDialog.dismiss();
        }
        mpDialog = null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PubUtils.getIdentifier(context, "exchangedialog", "layout"));
        mEditText=(EditText)findViewById(PubUtils.getIdentifier(context, "exchangec", "id"));
        // The first tap clears any preset text and then removes this listener, so later taps do
        // not wipe a code the player has typed.
        mEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mEditText.setText("");
                mEditText.setOnClickListener(null);
            }
        });
        
        mButton=(Button)findViewById(PubUtils.getIdentifier(context, "exchangebt0", "id"));
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The progress dialog must be shown before doExchange, because both the offline
                // path and doSuccessExchange close it.
                showProcessDialog();
                doExchange();
            }
        });
        mButtonCancle=(Button)findViewById(PubUtils.getIdentifier(context, "exchangebt1", "id"));
        mButtonCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                close();
            }
        });
    }
    
    void showProcessDialog(){
        if(null == mpDialog){
            mpDialog = new ProgressDialog(context);
        }
        mpDialog.setCancelable(false);
        mpDialog.show();
        
    }
    
    static public void payCodeSendCash(int num){
        final int val=num;
        // The grant runs inside a runnable queued on the GL surface view, so the game call happens
        // on its render thread. The value is copied into a final local so the anonymous class can
        // capture it.
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
        {
            @Override
            public void run() {
                JallatroInterface.executeTransactionCash(true, val);
            }
        });
    }
    
    static public void payCodeSendCoin(int num){
        final int val=num;
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
        {
            @Override
            public void run() {
                JallatroInterface.executeTransactionCoin(true, val);
            }
        });
    }
    
    static public void payCodeSendItem(int itemID,Integer num){
        final int itemid=itemID;
        final int val=num.intValue();
        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable()
        {
            @Override
            public void run() {
                JallatroInterface.executeTransactionItem(true, itemid, val);
            }
        });
    }
    
    /**
     * Walks every key of the map, grants the matching reward and appends one line per recognized
     * key: the prefix, the item name, the count and "\r\n". Keys without a branch are skipped and
     * add nothing. Lines follow HashMap iteration order, not insertion order. For example, prefix
     * "赠送" with {gold=100} queues payCodeSendCoin(100) and returns "赠送金币100个！\r\n".
     */
    static  public String saveExchangeItem(String prefix,HashMap<String,Integer> mHashMap){
        Iterator<String> iterator=mHashMap.keySet().iterator();
        StringBuilder builder = new StringBuilder();
        int val=0;
        while (iterator. hasNext()) {
            String itemString=iterator.next();
            Integer entry=mHashMap.get(itemString);
            if(itemString.equals("bombs")){
                payCodeSendItem(-1001, entry);
                builder.append(prefix+ "无尽炸弹"+entry+"个！"+"\r\n");
            }else if(itemString.equals("diamond")){
                payCodeSendCash(entry);
                builder.append(prefix+ "钻石"+entry+"个！"+"\r\n");
            }else if(itemString.equals("fishfood")){
                payCodeSendItem(-1021, entry);
                builder.append(prefix+"鱼食"+entry+"个！"+"\r\n");
            }else if(itemString.equals("gold")){
                payCodeSendCoin(entry);
                builder.append(prefix+"金币"+entry+"个！"+"\r\n");
            }else if(itemString.equals("harpoon")){
                payCodeSendItem(-1010, entry);
                builder.append(prefix+"鱼叉"+entry+"个！"+"\r\n");
            }else if(itemString.equals("missile")){
                payCodeSendItem(-1011, entry);
                builder.append(prefix+"十字导弹"+entry+"个！"+"\r\n");
            }else if(itemString.equals("nets")){
                payCodeSendItem(-1012, entry);
                builder.append(prefix+"彩色渔网"+entry+"个！"+"\r\n");
            }else if(itemString.equals("paints")){
                payCodeSendItem(-1020, entry);
                builder.append(prefix+"喷绘"+entry+"个！"+"\r\n");
            }else if(itemString.equals("rocket")){
                payCodeSendItem(-1013, entry);
                builder.append(prefix+"横竖三火箭"+entry+"个！"+"\r\n");
            }else if(itemString.equals("scissors")){
                payCodeSendItem(-1022, entry);
                builder.append(prefix+"剪刀"+entry+"个！"+"\r\n");
            }else if(itemString.equals("sun")){
                payCodeSendItem(-1023, entry);
                builder.append(prefix+"太阳"+entry+"个！"+"\r\n");
            }else if(itemString.equals("blocker")){
                 // For "blocker" the count is lowered by one and passed directly to
                 // executeTransactionUnblocker, without queuing on the GL thread as the other
                 // grants are.
                 val=entry-1;
                 JallatroInterface.executeTransactionUnblocker(val);
                
                 // A user level below 40 always reports failure; otherwise the level is compared
                 // with val*10. For entry 5, val is 4 and the threshold is 40, so level 40 reports
                 // success and level 55 reports it already unlocked. For entry 6 the threshold is
                 // 50, so level 45 falls to the last branch, which names 50 as the required stage.
                 if(JallatroInterface.nativeGetUserLevel()<40){
                     builder.append(prefix+"解锁第"+entry+"关！未达到解锁关卡，解锁失败!"+"\r\n");
                 }else if(JallatroInterface.nativeGetUserLevel()==val*10){
                     builder.append(prefix+"解锁第"+entry+"关！解锁成功！"+"\r\n");
                 }else if(JallatroInterface.nativeGetUserLevel()>val*10){
                     builder.append(prefix+"解锁第"+entry+"关！该关卡已经解锁！"+"\r\n");
                 }else{
                     builder.append(prefix+"解锁第"+entry+"关！未达到解锁关卡"+val*10+"关，解锁失败！"+"\r\n");
                 }
            }
        }

        return builder.toString();
    }
    
    void doExchange() {
        if (PubUtils.IsHaveInternet(context)){
            // In this class, the progress dialog opened by the button is closed either by the else
            // branch below or by doSuccessExchange once getCodeItem runs.
            PaySdk.SendCode(mEditText.getText().toString(), new SendCodeResult(){
                @Override
                public void getCodeItem(HashMap<String,Integer> mHashMap){
                    PaySdk.debugPrint("Exchange_Dialog.getCodeItem:"+mHashMap);
                    String mEditStr=saveExchangeItem(Const.ExchangeItemPrefixSForInput,mHashMap);
                    doSuccessExchange(mEditStr);    
                }
            });
        } else {
            PubUtils.showTextToast(context, "请在联网时使用兑换码!");
            closeProgressDialog();
        }
    }
    
    void doSuccessExchange(final String msg) {
        // Both this dialog and its progress dialog are closed before the result dialog is posted.
        // msg is final so the posted runnable can read it.
        closeProgressDialog();
        close();
        PaySdk.debugPrint("Exchange_Dialog"+msg);
        PaySdk.mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The result dialog gets the same context and the Dialog_Fullscreen style but no
                // title, so its layout's own title stays.
                ExchangeDialogShow mExchangeShowDialog= new ExchangeDialogShow(context, PubUtils.getIdentifier(context, "Dialog_Fullscreen","style"), msg);
                mExchangeShowDialog.show();
                
            }
        });
    }
}
