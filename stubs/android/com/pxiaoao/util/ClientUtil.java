/* Stand-in for the game-client library (com.pxiaoao): the SIM's line number and operator. */
package com.pxiaoao.util;

import android.content.Context;
import android.telephony.TelephonyManager;

public class ClientUtil {
	/** The SIM's line number, "" when there is none (or it may not be read). */
	public static String getPhoneNumber(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String number = null;
		try {
			number = tm.getLine1Number();
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return number == null ? "" : number;
	}

	/** SIM operator by MCC+MNC: 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 none or other. */
	public static int getPhoneNumberType(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String op = tm.getSimOperator();
		if (op == null) {
			return 0;
		}
		if (op.equals("46000") || op.equals("46002") || op.equals("46004") || op.equals("46007") || op.equals("46008")) {
			return 1;
		}
		if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
			return 2;
		}
		if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return 3;
		}
		return 0;
	}
}
