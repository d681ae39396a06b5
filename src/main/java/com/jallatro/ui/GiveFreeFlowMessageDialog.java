/*
 * Shows a free-gift message passed in by the caller. When the single button is pressed, it closes
 * and records the message id through GiveFreeActivityModel.saveGetFreeActivity. The constructor
 * also stores the IMEI, app id and version code in fields. A lazily created ProgressDialog can be
 * shown and closed separately.
 */
package com.jallatro.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jallatro.mpay.PaySdk;
import com.jallatro.utils.GiveFreeActivityModel;
import com.jallatro.utils.PubUtils;

public class GiveFreeFlowMessageDialog extends Dialog{
    public static final String TAG="GiveFreeFlowMessage_Dialog";
    Context context;
    Button mButton;
    TextView messageTextView;
    ProgressDialog mpDialog;
    private String _messageWordString = "";
    private String _messageId = "";
    String mImei;
    String mCid;
    int mVid;
    
    public GiveFreeFlowMessageDialog(Context context, String messageId, String messageWord) {
        super(context, PubUtils.getIdentifier(context, "Dialog_Fullscreen", "style"));
        this.context=context;
        this.mImei=PubUtils.getIMEI(context);
        this.mCid=PaySdk.getAppid();
        this.mVid=PubUtils.getVserionCode(context);
        // Both strings start empty and are overwritten here with whatever the caller passes,
        // including null.
        this._messageWordString = messageWord;
        this._messageId = messageId;
    }
    
    void close() {
        dismiss();
    }
    
    public void closeProgressDialog() {
        if (mpDialog != null&&mpDialog.isShowing()) {
            mpDialog.dismiss();
        }
        // Clearing the field makes the next showProcessDialog create a new ProgressDialog.
        mpDialog = null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PubUtils.getIdentifier(context, "givefreeflowmessage_dialog", "layout"));
        
        messageTextView=(TextView)findViewById(PubUtils.getIdentifier(context, "activityMessageWord", "id"));
        messageTextView.setText(_messageWordString);
       
        mButton=(Button)findViewById(PubUtils.getIdentifier(context, "getMessage", "id"));
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
               // The button path dismisses first and then saves the id. Back still cancels the
               // dialog because setCancelable is never called, and that path does not save the id.
               close();
               GiveFreeActivityModel.getInstance().saveGetFreeActivity(_messageId);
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
    
}
