/*
 * Checks two static helpers of VG_GameCenter: the phone-number rule and the merging of one
 * account's JSON into the saved account list.
 */
package com.melsanor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VG_GameCenterTest {

	@Test
	public void phoneNumbersAreElevenDigitsStartingWithOne() {
		// Accepted: eleven digits with a leading 1. Rejected below: ten digits, twelve digits, a
		// letter in place of a digit, and null.
		assertTrue(VG_GameCenter.isPhoneNumberValid("13800138000"));
		assertFalse(VG_GameCenter.isPhoneNumberValid("1380013800"));
		assertFalse(VG_GameCenter.isPhoneNumberValid("138001380000"));
		assertFalse(VG_GameCenter.isPhoneNumberValid("1380013800a"));
		assertFalse(VG_GameCenter.isPhoneNumberValid(null));
	}

	@Test
	public void savedAccountsReplaceTheSameCodeAndAppendOthers() throws Exception {
		String saved = VG_GameCenter.saveUserInfoByJson("", "{\"code\":\"1\",\"loginPhone\":\"13800138000\"}");
		saved = VG_GameCenter.saveUserInfoByJson(saved, "{\"code\":\"2\"}");
		// Saving code 1 a second time replaces its entry in place. After three saves the array
		// holds two entries: code 1 first with its newer phone, and code 2 after it.
		saved = VG_GameCenter.saveUserInfoByJson(saved, "{\"code\":\"1\",\"loginPhone\":\"13900139000\"}");
		JSONArray accounts = new JSONArray(saved);
		assertEquals(2, accounts.length());
		assertEquals("13900139000", accounts.getJSONObject(0).getString("loginPhone"));
		assertEquals("2", accounts.getJSONObject(1).getString("code"));
	}
}
