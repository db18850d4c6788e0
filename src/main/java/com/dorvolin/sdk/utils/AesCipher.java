/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS7 padding, and passes ciphertext as
 * Base64 without line breaks. A lazily created singleton is the entry point. The public string
 * methods turn text into bytes and hand off to the byte helpers, which build the key and IV from
 * the UTF-8 bytes of their arguments on every call. Any failure inside a helper is printed and
 * comes back as null rather than an exception.
 */
package com.dorvolin.sdk.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * @类名：AesCipher
 * @描述：AES加解密
 */
public class AesCipher {
	/**
	 * Volatile together with the double check in getInstance makes other threads see a fully built
	 * instance.
	 */
	private static volatile AesCipher instance = null;
	private final String transformation = "AES/CBC/PKCS7PADDING";
	private SecretKeySpec secretKey = null;
	private IvParameterSpec iv;

	private AesCipher() {
	}

	public static AesCipher getInstance() {
		if (instance == null) {
			synchronized (AesCipher.class) {
				if (instance == null) {
					instance = new AesCipher();
				}
			}
		}
		return instance;
	}

	/**
	 * AES加密
	 * 
	 * @param plaintext
	 *            加密文本
	 * @return 加密后内容
	 */
	public String encrypt(String plaintext, String key, String vector) {
		// getBytes() uses the platform default charset, and decrypt rebuilds text with the same
		// default, so a round trip on one device gives back the original string.
		byte[] encrypted = encryptBytes(plaintext.getBytes(), key, vector);
		if (encrypted == null) {
			return null;
		}
		Logger.i("min77", "ciphertext java len =" + encrypted.length);
		return Base64.encodeToString(encrypted, Base64.NO_WRAP);
	}

	/**
	 * AES解密
	 * 
	 * @param ciphertext
	 *            加密字符串
	 * @return 解密后内容
	 */
	public String decrypt(String ciphertext, String key, String vector) {
		// Malformed Base64 makes decode throw IllegalArgumentException here, outside decryptBytes'
		// try block, so the caller gets the exception instead of null.
		byte[] ciphertextBytes = Base64.decode(ciphertext, Base64.NO_WRAP);
		byte[] plaintextBytes = decryptBytes(ciphertextBytes, key, vector);
		return plaintextBytes == null ? null : new String(plaintextBytes);
	}

	private byte[] encryptBytes(byte[] plaintextBytes, String key, String vector) {
		byte[] encrypted = null;
		try {

			// The key's UTF-8 bytes must be 16, 24 or 32 long and the IV's must be 16. Any other
			// length makes init throw, and the helper then returns null.
			secretKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
			iv = new IvParameterSpec(vector.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.ENCRYPT_MODE, secretKey, iv);
			encrypted = cipher.doFinal(plaintextBytes);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return encrypted;
	}

	private byte[] decryptBytes(byte[] encrypted, String key, String vector) {
		byte[] original = null;
		try {

			secretKey = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
			iv = new IvParameterSpec(vector.getBytes("UTF-8"));
			Cipher cipher = Cipher.getInstance(transformation);
			cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
			original = cipher.doFinal(encrypted);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return original;
	}

}
