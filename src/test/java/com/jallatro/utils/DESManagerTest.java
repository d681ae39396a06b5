package com.jallatro.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.drasano.AppRun;

import org.junit.Test;

/** The exchange-code answers: DES text as SendCode.payCode reads and decrypts it. */
public class DESManagerTest extends AppRun {
	@Test
	public void answerSurvivesTheRoundTripAndOthersReadAsEmpty() throws Exception {
		DESManager des = DESManager.getInstance();
		String answer = "{\"error\":\"该兑换码已被使用！\",\"list\":[{\"code\":\"gold\",\"num\":500}]}";
		// wire is what the server sends; decrypt must give back the exact answer, and the plain
		// text must not show through.
		String wire = des.encrypt(answer);
		assertFalse(wire.contains("gold"));
		assertEquals(answer, des.decrypt(wire));
		// an answer that is not DES text reads as nothing: SendCode then grants nothing
		assertEquals("", des.decrypt("{\"list\":[]}"));
	}
}
