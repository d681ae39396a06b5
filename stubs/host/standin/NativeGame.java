/*
 * Stand-in for the native C++ game (libcocos2dcpp): Robolectric shadows of every native method of
 * JallatroInterface, IAP and SWavesHelper. Each call is recorded with its arguments; the user
 * level and heart-recovery time it answers are 0 unless a test sets them.
 */
package standin;

import com.drasano.IAP;
import com.drasano.JallatroInterface;
import com.drasano.SWavesHelper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

public class NativeGame {
	public static final List<String> calls = new CopyOnWriteArrayList<String>();
	public static int userLevel = 0;
	public static double heartRecoveryTime = 0;

	public static void reset() {
		calls.clear();
		userLevel = 0;
		heartRecoveryTime = 0;
	}

	static void record(String name, Object... args) {
		String a = Arrays.deepToString(args);
		calls.add(name + "(" + a.substring(1, a.length() - 1) + ")");
	}

	@Implements(JallatroInterface.class)
	public static class Interface {
		@Implementation protected static void nativeSetIsOpenSound(boolean b) { record("nativeSetIsOpenSound", b); }
		@Implementation protected static void nativeSetIsShowNormalExitDialog(boolean b) { record("nativeSetIsShowNormalExitDialog", b); }
		@Implementation protected static void nativeSetIsShowPurchaseSurePanel(boolean b) { record("nativeSetIsShowPurchaseSurePanel", b); }
		@Implementation protected static void nativeSetIsShowMoreButton(boolean b) { record("nativeSetIsShowMoreButton", b); }
		@Implementation protected static void nativeSetIsDianxinVersion(boolean b) { record("nativeSetIsDianxinVersion", b); }
		@Implementation protected static void nativeSetControlGiftsDialog(boolean b) { record("nativeSetControlGiftsDialog", b); }
		@Implementation protected static void nativeSetIsShowShopPurchaseLabel(boolean b) { record("nativeSetIsShowShopPurchaseLabel", b); }
		@Implementation protected static void nativeIAPinfostring(String s) { record("nativeIAPinfostring", s); }
		@Implementation protected static void nativeExecuteCharge(int state) { record("nativeExecuteCharge", state); }
		@Implementation protected static void nativeExecuteItemCharge(int state, int itemId, int count, double rmbYuan) { record("nativeExecuteItemCharge", state, itemId, count, rmbYuan); }
		@Implementation protected static void nativeExecuteTransactionCoin(boolean result, int value) { record("nativeExecuteTransactionCoin", result, value); }
		@Implementation protected static void nativeExecuteTransactionCash(boolean result, int value) { record("nativeExecuteTransactionCash", result, value); }
		@Implementation protected static void nativeExecuteTransactionItem(boolean result, int value, int value2) { record("nativeExecuteTransactionItem", result, value, value2); }
		@Implementation protected static void nativeExecuteTransactionUnblocker(int value) { record("nativeExecuteTransactionUnblocker", value); }
		@Implementation protected static void nativeExecuteBlockerCharge(int state, int value, double price) { record("nativeExecuteBlockerCharge", state, value, price); }
		@Implementation protected static void nativeAddCoin(int value) { record("nativeAddCoin", value); }
		@Implementation protected static void nativeAddCash(int value) { record("nativeAddCash", value); }
		@Implementation protected static void nativeAddItem(int itemId, int count) { record("nativeAddItem", itemId, count); }
		@Implementation protected static void nativeInitDailyBonusActiveState(int state, int restTime) { record("nativeInitDailyBonusActiveState", state, restTime); }

		@Implementation
		protected static double nativeGetHeartRecoveryTime() {
			record("nativeGetHeartRecoveryTime");
			return heartRecoveryTime;
		}

		@Implementation
		protected static int nativeGetUserLevel() {
			record("nativeGetUserLevel");
			return userLevel;
		}
	}

	@Implements(IAP.class)
	public static class Iap {
		@Implementation protected static void callback(String jsonData, int cbIndex) { record("callback", jsonData, cbIndex); }
		@Implementation protected void onSetupFinished(boolean ok) { record("onSetupFinished", ok); }
	}

	@Implements(SWavesHelper.class)
	public static class Helper {
		@Implementation protected static void AlertCallback(int idx) { record("AlertCallback", idx); }
		@Implementation protected static void exit() { record("exit"); }
	}
}
