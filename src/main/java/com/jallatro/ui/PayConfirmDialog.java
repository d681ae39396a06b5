/*
 * Asks the player to confirm a purchase for one product id, showing PaySdk.getPayNumberMessage
 * followed by a question mark. Confirming starts item payment or ordinary payment, depending on
 * PaySdk.getIsPayForItem, and then closes. Cancelling closes and reports a cancelled charge of the
 * matching kind.
 */
package com.jallatro.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.drasano.JallatroInterface;
import com.jallatro.mpay.PaySdk;
import com.jallatro.utils.PubUtils;

public class PayConfirmDialog extends Dialog{
    public static final String TAG="PayConfirm_Dialog";
    Context context;
    Button mButton;
    TextView payMessageTextView;
    ProgressDialog mpDialog;
    Button mButtonCancle;
    String _prodId;

    public PayConfirmDialog(Context context, String prodId) {
        super(context, PubUtils.getIdentifier(context, "Dialog_Fullscreen", "style"));
        this.context=context;
        _prodId = prodId;
    }
    
    void close() {
        dismiss();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(PubUtils.getIdentifier(context, "payconfirmdialog", "layout"));
        
        payMessageTextView=(TextView)findViewById(PubUtils.getIdentifier(context, "payMessageWord", "id"));
        payMessageTextView.setText(PaySdk.getPayNumberMessage(_prodId) + "?");
       
        mButton=(Button)findViewById(PubUtils.getIdentifier(context, "sureBtn", "id"));
        mButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (PaySdk.getIsPayForItem(_prodId))
                {
                    // The choice between the two payment calls is made when the button is clicked,
                    // not when the dialog is built.
                    JallatroInterface.showPaySDKTtem(_prodId);
                }else{
                    JallatroInterface.showPaySdk(_prodId);
                }
                close();
            }
        });
        mButtonCancle=(Button)findViewById(PubUtils.getIdentifier(context, "cancelBtn", "id"));
        mButtonCancle.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                close();
                if (PaySdk.getIsPayForItem(_prodId))
                {
                    // For item purchases the value from getPayCodeRmb is divided by 100.0, so 600
                    // becomes 6.0. The product id must parse as an int, or parseInt throws before
                    // the cancellation is reported.
                    int val = PaySdk.getPayCodeRmb(_prodId);
                    double rmbinyuan = val / 100.0;
                    int itemCode = Integer.parseInt(_prodId);
                    // On cancellation the third argument is always 0.
                    JallatroInterface.executeItemCharge(JallatroInterface.CHARGE_STATE_CANCELLED, itemCode, 0 , rmbinyuan);
                    
                }else{
                    JallatroInterface.executeCharge(JallatroInterface.CHARGE_STATE_CANCELLED);
                }
              
            }
        });
        
    }
}
