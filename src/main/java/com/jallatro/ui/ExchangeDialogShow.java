/*
 * Displays a message, and optionally a title, in the exchangedialog_show layout, and closes when
 * its close image is tapped. The two constructors differ only in whether a title is supplied.
 */
package com.jallatro.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jallatro.utils.PubUtils;

public class ExchangeDialogShow extends Dialog{
    public static final String TAG = "Exchange_Dialog_Show";
    Context context;
    ImageView mImageViewClose;
    TextView mTextViewMsg;
    TextView mExchangeDialogtitle;
    String mMsg;
    String mTitle;

    public ExchangeDialogShow(Context context,int theme,String msg) {
        super(context, theme);
        this.context=context;
        this.mMsg=msg;
    }
    public ExchangeDialogShow(Context context,int theme,String msg,String title) {
        super(context, theme);
        this.context=context;
        this.mMsg=msg;
        this.mTitle=title;
        
    }
    
    void close() {
        dismiss();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PubUtils.getIdentifier(context, "exchangedialog_show", "layout"));
        
        // The close control is an ImageView, looked up by resource name through
        // PubUtils.getIdentifier like every view here.
        mImageViewClose=(ImageView)findViewById(PubUtils.getIdentifier(context, "exchangedialogclose", "id"));
        mImageViewClose.setOnClickListener(new View.OnClickListener() {
          
          @Override
          public void onClick(View v) {
                  close();
          }
        });
        
        mTextViewMsg=(TextView)findViewById(PubUtils.getIdentifier(context, "exchangedialogshow", "id"));
        mExchangeDialogtitle = (TextView)findViewById(PubUtils.getIdentifier(context, "exchangedialogtitle", "id"));
        // Text is set only for a non-null, non-empty value, so a missing message or title leaves
        // whatever the layout already shows. The three-argument constructor never sets mTitle, so
        // with it the title always stays as laid out.
        if(null!=mMsg&&!mMsg.equals("")){
            mTextViewMsg.setText(mMsg);
        }
        if (null != mTitle && !mTitle.equals("")) {
            mExchangeDialogtitle.setText(mTitle);
        }
    }    
}
