/* Stand-in for the in-app-billing helper (com.drasano.iabutil): standard Base64 encoding. */
package com.drasano.iabutil;

public class Base64 {
	public static String encode(byte[] source) {
		return java.util.Base64.getEncoder().encodeToString(source);
	}
}
