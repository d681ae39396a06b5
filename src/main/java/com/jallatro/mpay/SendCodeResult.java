/*
 * Callback receiving the item code-to-count map built by SendCode.
 */
package com.jallatro.mpay;

import java.util.HashMap;

public interface SendCodeResult {
	void getCodeItem(HashMap<String, Integer>itemMap);
}
