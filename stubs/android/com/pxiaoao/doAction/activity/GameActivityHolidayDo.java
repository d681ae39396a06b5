/* Stand-in for the game-client library (com.pxiaoao): handler for the game server's activity list. */
package com.pxiaoao.doAction.activity;

import com.pxiaoao.pojo.activity.GameActivity;

import java.util.List;

public interface GameActivityHolidayDo {
	void doGameActities(List<GameActivity> list);
}
