/*
 * Encrypts UTF-8 text with DES in ECB mode and PKCS5 padding and returns Base64 without line
 * breaks. Padding rounds up to the next 8-byte block, so 5 text bytes give 8 cipher bytes and 12
 * characters, and 8 bytes give 16 and 24.
 */
package com.melsanor.sdk.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES加密，结果为Base64文本
 */
public class DESUtil {
	private byte[] key = new byte[8];

	/** 密钥不足8字节时补0，多出的部分不用 */
	public DESUtil(String key) {
		byte[] bytes = key.getBytes();
		System.arraycopy(bytes, 0, this.key, 0, Math.min(bytes.length, 8));
	}

	public String encrypt(String text) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE,
				SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
		return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
	}
}
