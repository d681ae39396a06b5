/* Stand-in for the game-client library (com.pxiaoao): handler for the answer to a share submission. */
package com.pxiaoao.doAction.activity;

public interface GameActivityShareDo {
	void doSumitPhone(String message);
}
