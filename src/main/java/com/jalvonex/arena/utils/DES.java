package com.jalvonex.arena.utils;

import android.util.Base64;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 本地密码加解密（DES/ECB/PKCS5Padding，密钥为 key 的 UTF-8 字节补零或截断到 8 字节，密文 Base64）。
 * 调用方用 "DECODE" 得到保存到本地的密文，用 "ENCODE" 从密文还原明文，
 * 所以同一个 key 下 authcode(authcode(s, "DECODE", key), "ENCODE", key) 等于 s。
 */
public class DES {

	/**
	 * The key is not stored; it is passed again to authcode.
	 */
	public static DES getInstance(String key) {
		return new DES();
	}

	/**
	 * @param operation "DECODE" 加密，"ENCODE" 解密；空串、null 或无法解密的文本返回 ""
	 */
	public String authcode(String str, String operation, String key) {
		if (StringUtil.isEmpty(str)) {
			return "";
		}
		try {
			// Key bytes are padded with zero bytes or cut to the 8 bytes DES needs. For example, a
			// 5-byte key gets three zero bytes.
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(key.getBytes("UTF-8"), 8), "DES");
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			// Only "DECODE" encrypts; any other operation, null included, falls through to
			// decryption.
			if ("DECODE".equals(operation)) {
				cipher.init(Cipher.ENCRYPT_MODE, keySpec);
				return Base64.encodeToString(cipher.doFinal(str.getBytes("UTF-8")), Base64.NO_WRAP);
			}
			cipher.init(Cipher.DECRYPT_MODE, keySpec);
			return new String(cipher.doFinal(Base64.decode(str, Base64.NO_WRAP)), "UTF-8");
		} catch (Exception e) {
			// Bad Base64, a wrong key or bad padding all end here and give "".
			return "";
		}
	}
}
