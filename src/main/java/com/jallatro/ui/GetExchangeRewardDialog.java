/*
 * Shows the result of a gift from the server. The three-argument constructor parses the reward
 * data, grants the rewards through ExchangeDialog.saveExchangeItem and keeps the returned summary
 * text. onCreate then displays that text plus an optional extra line. The two-argument constructor
 * takes a ready-made message instead.
 */
package com.jallatro.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jallatro.mpay.PaySdk;
import com.jallatro.utils.FishGameManager;
import com.jallatro.utils.PubUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * a dialog to show exchange reward result
 */
public class GetExchangeRewardDialog extends Dialog{
  public static final String TAG = "Exchange_Dialog_Show";
    Context context;
    Button mButtonClose;
    TextView mTextViewMsg;
    TextView mTextViewMsg1;
    String mMsg;
    String mMsg1;
    String mTitle;

    /**
     * @param context :current context.
     * @param msg     :a string to show information from server.
     */
    public GetExchangeRewardDialog(Context context,String msg) {
        super(context, PubUtils.getIdentifier(context, "Dialog_Fullscreen", "style"));
        this.context = context;
        this.mMsg = msg;
    }
    /**
     * @param context :current context.
     * @param missionId :not used.
     * @param data    :'&'-separated string from server: title, JSON reward list and an optional extra message.
     */
    public GetExchangeRewardDialog(Context context, String missionId, String data){
        super(context, PubUtils.getIdentifier(context, "Dialog_Fullscreen","style"));
        // For example, "T&{\"list\":[{\"code\":\"gold\",\"num\":100}]}&note" gives the title "T",
        // grants 100 gold with the summary "赠送金币100个！\r\n", and sets the extra text to "note".
        String[] split=data.split("&");
        PaySdk.debugPrint("give gift message=" + data);
        // Any failure in this block, such as a missing second part or malformed JSON, is caught
        // and printed. mMsg is then left null and giftStage is skipped, but the title and extra
        // text are still set below.
        try {
            JSONObject json = new JSONObject(split[1]);
            JSONArray itemList = json.getJSONArray("list");
            int n = itemList.length();
            HashMap<String,Integer> result = new HashMap<String, Integer>();
            for (int i = 0; i < n; ++i) {
                JSONObject item = itemList.getJSONObject(i);
                if(null!=item){
                    // A repeated code overwrites the earlier entry, so only its last num is
                    // granted.
                    result.put(item.getString("code"), item.getInt("num"));
                }
              
            }
            mMsg =ExchangeDialog.saveExchangeItem("赠送",result);
            // giftStage runs only after every parsed reward has been passed to saveExchangeItem.
            FishGameManager.getInstance(context)
                .giftStage(Integer.parseInt(PaySdk.GETEXCHANGEREWARD));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(split.length>=3){
            mMsg1=split[2];
        }
        this.context = context;
        // split always returns at least one element, so index 0 exists even when data contains no
        // "&".
        mTitle=split[0];
        
    }

    /**
     *close this dialog.
     */
    void close() {
        dismiss();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PubUtils.getIdentifier(context, "getexchangereward_dialog", "layout"));

        mButtonClose=(Button)findViewById(PubUtils.getIdentifier(context, "exchangedialogclose", "id"));
        mButtonClose.setOnClickListener(new View.OnClickListener() {
          
          @Override
          public void onClick(View v) {
                  close();
          }
        });
        
        mTextViewMsg=(TextView)findViewById(PubUtils.getIdentifier(context, "exchangedialogshow", "id"));
       
        if(null!=mMsg&&!mMsg.equals("")){
            mTextViewMsg.setText(mMsg);
        }
        
        mTextViewMsg1=(TextView)findViewById(PubUtils.getIdentifier(context, "exchangedialogshow1", "id"));
        if (null != mMsg1 && !mMsg1.equals("")) {
            mTextViewMsg1.setText(mMsg1);
        }

    }    
}
