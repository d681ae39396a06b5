/* Stand-in for the game-client library (com.pxiaoao): handler for a connection dropped while the answer was read. */
package com.pxiaoao.doAction.user;

public interface IDroppedDo {
	void doDropped();
}
