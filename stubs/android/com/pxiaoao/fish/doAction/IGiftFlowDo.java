/* Stand-in for the game-client library (com.pxiaoao): handler for the answer to a data-flow gift request. */
package com.pxiaoao.fish.doAction;

public interface IGiftFlowDo {
	void doGiftFlow(String message);
}
