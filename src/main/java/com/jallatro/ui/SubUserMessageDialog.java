/*
 * Full-screen dialog that collects a name, an 11-digit phone number and a contact address for one
 * mission, then sends them with the mission id through FishGameManager.giftStage. The mission id
 * and message text are fixed at construction, and onCreate binds the layout views and makes each
 * field clear itself when tapped. Submit checks name, then phone, then address, and stops at the
 * first failure with a toast. A request is sent only when a connection is reported, with a
 * blocking progress dialog shown first.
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
import com.jallatro.utils.PubUtils;

import java.util.regex.Pattern;

public class SubUserMessageDialog extends Dialog {
	public final static String TAG = "SubUserMessage_Dialog";
	Context context;
	ProgressDialog mpDialog;
	EditText mPhoneNumberEditText;
	EditText mNameEditText;
	EditText mPositionEditText;
	String mImei;
	String mCid;
	int mVid;
	Button mButton;
	Button mButtonCancle;
	TextView messageTextView;
	String _missionId = "";
	String _missionMsg = "";

	public SubUserMessageDialog(Context context, String missionId,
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

	/**
	 * Matches only whole strings of ASCII digits; because the pattern uses *, an empty string also
	 * matches, so callers need a separate length check.
	 */
	private boolean isNumeric(String str){
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
	
	private void subPhoneNumber() {
		String phoneNumber = mPhoneNumberEditText.getText().toString();
		String userName = mNameEditText.getText().toString();
		String position = mPositionEditText.getText().toString();
		// Rejects both an empty field and a field whose text is still the prompt shown in the
		// toast.
		if (userName.equals("") || userName.equals("请输入姓名")) {
			PubUtils.showTextToast(context, "请输入姓名");
			return;
		}
			
		// "12345678901" passes both tests; a ten-digit string, or an 11-character string
		// containing a dash, is refused.
		if (phoneNumber.length() != 11 || !isNumeric(phoneNumber)) {
			PubUtils.showTextToast(context, "请输入手机号码!");
			return;
		}
		if (position.equals("") || position.equals("请输入联系地址")) {
			PubUtils.showTextToast(context, "请输入联系地址");
			return;
		}

		if (PubUtils.IsHaveInternet(context)) {
			showProcessDialog();
			// _missionId must be a decimal integer string, since Integer.parseInt throws
			// NumberFormatException otherwise; the dialog itself goes to the request as its last
			// argument.
			FishGameManager.getInstance(context).giftStage(
					Integer.parseInt(_missionId), userName, phoneNumber,
					position, this);
		} else {
			PubUtils.showTextToast(context, "请检查网络连接!");
		}
	}

	void close() {
		this.dismiss();
	}

	/**
	 * Public teardown that dismisses the progress dialog, if one exists, and then this dialog.
	 */
	public void closeAll() {
		closeProgressDialog();
		close();
	}

	void showProcessDialog() {
		if (null == mpDialog) {
			mpDialog = new ProgressDialog(context);
		}
		// Not cancelable, so the back key cannot hide the spinner while the giftStage request is
		// pending.
		mpDialog.setCancelable(false);
		mpDialog.show();
	}

	public void closeProgressDialog() {
		if (null != mpDialog && mpDialog.isShowing()) {
			mpDialog.dismiss();
		}
		// Clearing the reference makes the next showProcessDialog build a fresh ProgressDialog
		// instead of reusing a dismissed one.
		mpDialog = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PubUtils.getIdentifier(context, "takeareward_dialog",
				"layout"));
		mPhoneNumberEditText = (EditText) findViewById(PubUtils.getIdentifier(
				context, "phoneNumber", "id"));
		messageTextView = (TextView) findViewById(PubUtils.getIdentifier(
				context, "activityMessageWord", "id"));
		messageTextView.setText(_missionMsg);
		mPhoneNumberEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPhoneNumberEditText.setText("");
			}
		});
		mNameEditText = (EditText) findViewById(PubUtils.getIdentifier(context,
				"userName", "id"));
		mNameEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mNameEditText.setText("");
			}
		});
		mPositionEditText = (EditText) findViewById(PubUtils.getIdentifier(
				context, "position", "id"));
		mPositionEditText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPositionEditText.setText("");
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
}
