/* Stand-in for the in-app-billing helper (com.drasano.iabutil): only the debug switch that IAP sets (no signature check here). */
package com.drasano.iabutil;

public class Security {
	public static boolean debug = false;
}
