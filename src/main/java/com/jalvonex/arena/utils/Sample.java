/*
 * Encrypts text with AES/ECB/PKCS5Padding and returns Base64 without line breaks. The key is the
 * UTF-8 bytes of the given string, fitted to 16 bytes.
 */
package com.jalvonex.arena.utils;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 传输用 AES 加密：AES/ECB/PKCS5Padding，密钥为 key 的 UTF-8 字节补零或截断到 16 字节，
 * 结果为标准 Base64（不换行）。服务端用同样的方式解密。
 */
public class Sample {

	/** 加密失败返回 "" */
	public String encrypt(String content, String key) {
		try {
			// Arrays.copyOf pads a shorter key with zero bytes or cuts a longer one, so the key is
			// always exactly 16 bytes (AES-128).
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 16), "AES");
			Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, keySpec);
			return Base64.encodeToString(cipher.doFinal(content.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (Exception e) {
			// Any exception, including a null content or key, ends in the empty string instead of
			// propagating.
			return "";
		}
	}
}
