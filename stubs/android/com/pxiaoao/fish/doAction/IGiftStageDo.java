/* Stand-in for the game-client library (com.pxiaoao): handler for the answer to a gift stage request. */
package com.pxiaoao.fish.doAction;

public interface IGiftStageDo {
	void doGiftStage(boolean isSuccess, String result);
}
