/*
 * Checks that AccountParser reads the server's response envelope: the success flag, the message,
 * lkey, and on success the account object.
 */
package com.melsanor.sdk.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.melsanor.sdk.net.ResponseResultVO;
import com.melsanor.sdk.vo.AccountVo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountParserTest {

	@Test
	public void envelopeGivesMsgOnFailureAndTheAccountOnSuccess() throws Exception {
		// On failure the message is kept and obj stays null.
		ResponseResultVO failed = new AccountParser().parse("{\"success\":false,\"msg\":\"验证码错误\"}");
		assertFalse(failed.isSuccess);
		assertEquals("验证码错误", failed.msg);
		assertNull(failed.obj);

		// A trailing line break is accepted, lkey lands in LKEY, and obj becomes an AccountVo
		// holding the four fields.
		ResponseResultVO ok = new AccountParser().parse("{\"success\":true,\"msg\":\"\",\"lkey\":\"k1\","
				+ "\"obj\":{\"code\":\"100001\",\"name\":\"vg100001\",\"password\":\"p\",\"loginPhone\":\"13800138000\"}}\r\n");
		assertTrue(ok.isSuccess);
		assertEquals("k1", ok.LKEY);
		AccountVo vo = (AccountVo) ok.obj;
		assertEquals("100001|vg100001|p|13800138000", vo.code + "|" + vo.name + "|" + vo.password + "|" + vo.loginPhone);
	}
}
