/*
 * Shows a full-screen update prompt whose text comes from the constructor, and starts a download
 * through PaySdk.updateDownLoad when the download button is pressed. The flag mUpgradeType changes
 * how the prompt behaves. When the flag is true, the cancel button is hidden, and pressing
 * download keeps the dialog open, swaps the text for a waiting notice and hides the button. When
 * it is false, cancel is visible and pressing download dismisses the dialog. A separate
 * ProgressDialog is created lazily by showProcessDialog and released by closeProgressDialog.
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
import com.jallatro.utils.PubUtils;

public class DownLoadDialog extends Dialog{
    public static final String TAG="DownLoad_Dialog";
    Context context;
    Button mButton;
    ProgressDialog mpDialog;
    Button mButtonCancle;
    TextView mUpgradeContentTextView;
    String mUrl;
    Boolean mUpgradeType;
    String mUpgradeTitle;
    String mUpgradeContent;
    String mApkName;
    
    public DownLoadDialog(Context context,String url, Boolean type,String title,String info,String apkname) {
        super(context, PubUtils.getIdentifier(context, "Dialog_Fullscreen", "style"));
        this.context=context;
        this.mUrl=url;
        this.mUpgradeTitle=title;
        this.mUpgradeContent=info;
       
        this.mUpgradeType=type;
        this.mApkName=apkname;
        // Back presses and outside taps cannot dismiss the prompt, so it closes only through its
        // buttons.
        setCancelable(false);
    }
    
    void close() {
        dismiss();
    }
    
    public void closeProgressDialog() {
        if (mpDialog != null&&mpDialog.isShowing()) {
            mpDialog.dismiss();
        }
        // Nulling the field makes the next showProcessDialog build a fresh ProgressDialog instead
        // of reusing this one.
        mpDialog = null;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PubUtils.getIdentifier(context, "download_dialog", "layout"));

        
        this.mUpgradeContentTextView=(TextView)findViewById(PubUtils.getIdentifier(context, "newword", "id"));
        // Every occurrence of the two letters "br" becomes a line break, so "line1brline2" is
        // shown on two lines.
        mUpgradeContentTextView.setText(mUpgradeContent.replace("br", "\n"));
        mButton=(Button)findViewById(PubUtils.getIdentifier(context, "dowloadbtn", "id"));
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PaySdk.updateDownLoad(mUrl, mApkName);
                // In forced mode no button remains after the download starts, because cancel was
                // already hidden in onCreate and download is hidden here.
                if(mUpgradeType){
                    mUpgradeContentTextView.setText("正在下载请稍后!");
                    mButton.setVisibility(View.GONE);
                }else{
                    dismiss();
                }
            }
        });
        mButtonCancle=(Button)findViewById(PubUtils.getIdentifier(context, "cancelbtn", "id"));
        if(mUpgradeType){
            mButtonCancle.setVisibility(View.GONE);
        }else{
            mButtonCancle.setVisibility(View.VISIBLE);
        }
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
    
}
