package com.jallatro.pay.util.update;

/**
 * Receives the answer of the update check started by UpdateGame.setShowUpgrade.
 */
public interface IShowUpgrade {
	/**
	 * @param needUpgrade   the server's version is newer than the installed one
	 * @param appUrl        where the new APK is downloaded from
	 * @param forcedUpgrad  "1" when the update is forced, "0" when optional
	 * @param title         title of the update notice
	 * @param content       text of the update notice ("br" marks a line break)
	 * @param apkName       file name to save the APK under
	 */
	void showUpgrade(boolean needUpgrade, String appUrl, String forcedUpgrad,
			String title, String content, String apkName);
}
