/* Stand-in for the WeChat SDK (com.tencent.mm.sdk): the WeChat app's response. */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public interface ErrCode {
		int ERR_OK = 0;
		/**
		 * -1 here; the WeChat SDK's ERR_SENT_FAILED is -3.
		 */
		int ERR_SENT_FAILED = -1;
	}

	public int errCode;
	public String errStr;
	public String transaction;
}
