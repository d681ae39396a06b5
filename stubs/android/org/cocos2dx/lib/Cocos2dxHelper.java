/* Stand-in for the cocos2d-x engine's Cocos2dxHelper: only the writable path (the activity's files dir). */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	public static String getCocos2dxWritablePath() {
		return Cocos2dxActivity.getContext().getFilesDir().getAbsolutePath();
	}
}
