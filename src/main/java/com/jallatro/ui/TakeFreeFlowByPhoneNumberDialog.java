/*
 * Dialog for a free-data mission that shows the mission text and takes a phone number. The number
 * must be 11 digits and must map to the same number type as the device's own line before
 * FishGameManager.moblieGiftFlow is called with it and this dialog. All three rejections show the
 * same prompt toast, while a missing connection shows a network message. getFreeFlow is the
 * completion step: it records the mission id in GiveFreeActivityModel, then closes the spinner and
 * the dialog.
 */
package com.jallatro.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jallatro.mpay.PaySdk;
import com.jallatro.utils.FishGameManager;
import com.jallatro.utils.GiveFreeActivityModel;
import com.jallatro.utils.PubUtils;

import java.util.regex.Pattern;

public class TakeFreeFlowByPhoneNumberDialog extends Dialog {
	public final static String TAG = "Exchange_Dialog";
	Context context;
	ProgressDialog mpDialog;
	EditText mEditText;
	String mImei;
	String mCid;
	int mVid;
	Button mButton;
	Button mButtonCancle;
	TextView messageTextView;
	String _missionId = "";
	String _missionMsg = "";

	public TakeFreeFlowByPhoneNumberDialog(Context context, String missionId,
			String msgContent) {
		super(context, PubUtils.getIdentifier(context, "Dialog_Fullscreen",
				"style"));
		this.context = context;
		this.mImei = PubUtils.getIMEI(context);
		this.mCid = PaySdk.getAppid();
		this.mVid = PubUtils.getVserionCode(context);
		_missionId = missionId;
		_missionMsg = msgContent;
	}

	private boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}

	private void subPhoneNumber() {
		String phoneNumber = mEditText.getText().toString();
		// An empty string passes here, since the digit pattern accepts zero characters, and is
		// stopped by the length test below.
		if (!isNumeric(phoneNumber)) {
			PubUtils.showTextToast(context, "请输入本机号码!");
			return;
		}
		if (phoneNumber.length() != 11) {
			PubUtils.showTextToast(context, "请输入本机号码!");
			return;
		}
		if (PubUtils.IsHaveInternet(context)) {
			// the entered number must belong to the same carrier as this device
			if (PubUtils.getPhoneNumberType(context) == PubUtils
					.getPhoneNumberTypeByNumber(phoneNumber)) {
				showProcessDialog();
				FishGameManager.getInstance(context).moblieGiftFlow(
						phoneNumber, this);
			} else {
				PubUtils.showTextToast(context, "请输入本机号码!");
			}
		} else {
			PubUtils.showTextToast(context, "请检查网络连接!");
		}
	}

	void close() {
		this.dismiss();
	}

	public void closeProgressDialog() {
		if (null != mpDialog && mpDialog.isShowing()) {
			mpDialog.dismiss();
		}
		// Nulling the field forces showProcessDialog to build a new spinner on the next request.
		mpDialog = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PubUtils.getIdentifier(context, "takefreeflowdialog",
				"layout"));
		mEditText = (EditText) findViewById(PubUtils.getIdentifier(context,
				"phoneNumber", "id"));
		messageTextView = (TextView) findViewById(PubUtils.getIdentifier(
				context, "activityMessageWord", "id"));
		messageTextView.setText(_missionMsg);
		mEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mEditText.setText("");
			}
		});
		mButton = (Button) findViewById(PubUtils.getIdentifier(context,
				"takeInBtn", "id"));
		mButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				subPhoneNumber();
			}
		});
		mButtonCancle = (Button) findViewById(PubUtils.getIdentifier(context,
				"cancelBtn", "id"));
		mButtonCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				close();

			}
		});

	}

	void showProcessDialog() {
		if (null == mpDialog) {
			mpDialog = new ProgressDialog(context);
		}
		// Non-cancelable, so the spinner stays up until closeProgressDialog runs, for instance
		// from getFreeFlow.
		mpDialog.setCancelable(false);
		mpDialog.show();
	}

	public void getFreeFlow() {
		GiveFreeActivityModel.getInstance().saveGetFreeActivity(_missionId);
		closeProgressDialog();
		close();
	}
}
