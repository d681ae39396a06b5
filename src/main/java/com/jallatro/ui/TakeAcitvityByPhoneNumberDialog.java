/*
 * Dialog for a phone-number activity. It reads the activity that FishGameManager holds under
 * ACTIVITY_PHONENUMBER and shows that activity's start and end dates and its reward text. It then
 * lets the user submit a phone number. Only an 11-digit string is accepted. When a connection is
 * present, the dialog shows a progress dialog and hands the number and itself to
 * FishGameManager.subPhoneNumber. closeAll and closeProgressDialog remove the spinner and the
 * dialog.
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

import com.pxiaoao.pojo.activity.GameActivity;
import com.pxiaoao.util.PubUtil;
import com.jallatro.mpay.PaySdk;
import com.jallatro.utils.FishGameManager;
import com.jallatro.utils.PubUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Vector;
import java.util.regex.Pattern;

public class TakeAcitvityByPhoneNumberDialog extends Dialog {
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
	TextView messageTextViewDate;

	public TakeAcitvityByPhoneNumberDialog(Context context) {
		super(context, PubUtils.getIdentifier(context, "Dialog_Fullscreen",
				"style"));
		this.context = context;
		this.mImei = PubUtils.getIMEI(context);
		this.mCid = PaySdk.getAppid();
		this.mVid = PubUtils.getVserionCode(context);
	}
	private boolean isNumeric(String str){
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();
	}
	private void subPhoneNumber() {
		String phoneNumber = mEditText.getText().toString();
		// Empty input passes this test because the pattern allows zero digits; the length check
		// below is what rejects it.
		if (!isNumeric(phoneNumber)) {
			PubUtils.showTextToast(context, "请输入手机号码!");
			return;
		}
		
		if (phoneNumber.length() != 11) {
			PubUtils.showTextToast(context, "请输入手机号码!");
			return;
		}
		if (PubUtils.IsHaveInternet(context)) {
			showProcessDialog();
			FishGameManager.getInstance(context).subPhoneNumber(phoneNumber,
					this);
		} else {
			PubUtils.showTextToast(context, "请检查网络连接!");
		}
	}

	void close() {
		this.dismiss();
	}

	public void closeAll() {
		closeProgressDialog();
		close();
	}

	void showProcessDialog() {
		if (null == mpDialog) {
			mpDialog = new ProgressDialog(context);
		}
		// This spinner is cancelable, so the back key can hide it while the subPhoneNumber request
		// is still running.
		mpDialog.setCancelable(true);
		mpDialog.show();
	}

	public void closeProgressDialog() {
		if (null != mpDialog && mpDialog.isShowing()) {
			mpDialog.dismiss();
		}
		// Dropping the reference lets showProcessDialog create a new spinner on the next submit.
		mpDialog = null;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(PubUtils.getIdentifier(context, "takefreeflowdialog",
				"layout"));
		mEditText = (EditText) findViewById(PubUtils.getIdentifier(context,
				"phoneNumber", "id"));
		// The dates and content of this object are read directly below, so onCreate relies on this
		// lookup returning an activity.
		GameActivity gameAct = FishGameManager.getInstance(context)
				.getGameActivity(FishGameManager.ACTIVITY_PHONENUMBER);
		messageTextViewDate = (TextView) findViewById(PubUtils.getIdentifier(
				context, "activityMessageDate", "id"));

		// Month and day are written without zero padding, and the pattern is applied to both the
		// start and end dates.
		DateFormat format = new SimpleDateFormat("M月-d日");

		messageTextViewDate.setText("活动时间：" + format.format(gameAct.getStartDate())
				+ "-" + format.format(gameAct.getEndDate()));
		messageTextView = (TextView) findViewById(PubUtils.getIdentifier(
				context, "activityMessageWord", "id"));
		Vector<String> content = new Vector<String>();
		// PubUtil.split fills the vector with the pieces of the content around the "br" marker.
		// Each piece is appended after the header line and followed by a newline, so pieces x and
		// y give three lines: the header, x and y, with a trailing newline.
		PubUtil.split(content, gameAct.getContent(), "br");
		String str = "活动奖励：\n";
		for (int i = 0; i < content.size(); i++) {
			str = str + content.elementAt(i) + "\n";
		}
		messageTextView.setText(str);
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
}
