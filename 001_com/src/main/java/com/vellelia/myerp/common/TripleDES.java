package com.vellelia.myerp.common;

import com.vellelia.myerp.exception.BKException;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Triple-DES encryption of the file paths put into download URLs. The key is created once per
 * process and kept only in the shared instance.
 */
public class TripleDES {

	private static TripleDES instance = null;

	private final SecretKey key;

	private TripleDES(SecretKey key) {
		this.key = key;
	}

	public static synchronized TripleDES getInstance() {
		if (instance == null) {
			try {
				instance = new TripleDES(KeyGenerator.getInstance("DESede").generateKey());
			} catch (GeneralSecurityException e) {
				throw new BKException("TripleDES", e);
			}
		}
		return instance;
	}

	/**
	 * The UTF-8 text encrypted with DESede/ECB/PKCS5Padding, in Base64; callers URL-encode it.
	 */
	public String getEncString(String plain) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, key);
		byte[] enc = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
		return Base64.getEncoder().encodeToString(enc);
	}
}
