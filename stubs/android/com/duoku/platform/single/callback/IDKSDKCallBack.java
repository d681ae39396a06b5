/* Stand-in for the Baidu DK game platform callback: the platform's JSON answer. */
package com.duoku.platform.single.callback;

public interface IDKSDKCallBack {
	void onResponse(String response);
}
