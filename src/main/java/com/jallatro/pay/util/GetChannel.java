/*
 * Delegates to PubUtils.getMetaData, so a failed package lookup also yields the empty string.
 */
package com.jallatro.pay.util;

import android.content.Context;

/**
 * 渠道号: meta-data CHANNEL, 没有配置时为空串.
 */
public class GetChannel {
	public String GetChannelCode(Context context) {
		String channel = PubUtils.getMetaData(context, "CHANNEL");
		return channel == null ? "" : channel;
	}
}
