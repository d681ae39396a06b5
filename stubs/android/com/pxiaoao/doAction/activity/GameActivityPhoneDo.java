/* Stand-in for the game-client library (com.pxiaoao): handler for the answer to a phone number submission. */
package com.pxiaoao.doAction.activity;

public interface GameActivityPhoneDo {
	void doSumitPhone(String message);
}
