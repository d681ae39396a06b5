/* Stand-in for the game-client library (com.pxiaoao): one activity of the game server's activity list. */
package com.pxiaoao.pojo.activity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class GameActivity {
	private final int type;
	private final String content;
	private final String g1;
	private final Date startDate;
	private final Date endDate;

	public GameActivity(int type, String content, String g1, Date startDate, Date endDate) {
		this.type = type;
		this.content = content;
		this.g1 = g1;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public int getType() {
		return type;
	}

	public String getContent() {
		return content;
	}

	public String getG1() {
		return g1;
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	@Override
	public String toString() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
		return "GameActivity[type=" + type + ", content=" + content + ", g1=" + g1
				+ ", start=" + f.format(startDate) + ", end=" + f.format(endDate) + "]";
	}
}
