/* Stand-in for the Baidu DK game platform settings: only the SDK mode. */
package com.duoku.platform.single;

public class DKPlatformSettings {
	public enum SdkMode {
		SDK_BASIC
	}
}
