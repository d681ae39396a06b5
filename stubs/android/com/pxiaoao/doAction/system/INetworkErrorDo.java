/* Stand-in for the game-client library (com.pxiaoao): handler for a failed request (msgId names the request). */
package com.pxiaoao.doAction.system;

public interface INetworkErrorDo {
	void doNetworkError(int msgId);
}
