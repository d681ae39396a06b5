/*
 * Payment settings that only deserialization fills: no constructor or setter assigns the private
 * fields. Callers read one switch per payment channel, plus the game name and the debug flag,
 * through getters, and read GameId directly.
 */
package com.jallatro.pay;

import java.io.Serializable;

/**
 * 支付配置, 以序列化形式保存在 assets/xo.const.bin2 中 (由 Payment.loadConfig 读取).
 */
public class Const implements Serializable {
	/**
	 * Must equal the value recorded in the stored bytes, or Java deserialization rejects them with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	public String GameId;
	private String gameName;
	private boolean closeMM;
	private boolean closeCmcc;
	private boolean closeCT189;
	private boolean closeUnicomWo;
	private boolean closeAlipay;
	private boolean closeWeiXin;
	private boolean debug;

	public String getGameName() {
		return gameName;
	}

	public boolean isCloseMM() {
		return closeMM;
	}

	public boolean isCloseCmcc() {
		return closeCmcc;
	}

	public boolean isCloseCT189() {
		return closeCT189;
	}

	public boolean isCloseUnicomWo() {
		return closeUnicomWo;
	}

	public boolean isCloseAlipay() {
		return closeAlipay;
	}

	public boolean isCloseWeiXin() {
		return closeWeiXin;
	}

	public boolean isDebug() {
		return debug;
	}
}
