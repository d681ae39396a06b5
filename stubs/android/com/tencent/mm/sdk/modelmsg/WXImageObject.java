/* Stand-in for the WeChat SDK (com.tencent.mm.sdk): an image to share. */
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public byte[] imageData;

	public boolean hasContent() {
		return imageData != null && imageData.length > 0;
	}
}
