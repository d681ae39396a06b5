/* Stand-in for the WeChat SDK (com.tencent.mm.sdk): a message with one media object. */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
	/** What a message carries (an image, a web page). */
	public interface IMediaObject {
		boolean hasContent();
	}

	public String title;
	public String description;
	public Bitmap thumbImage;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public void setThumbImage(Bitmap bitmap) {
		thumbImage = bitmap;
	}
}
