/*
 * Encrypts a string with the RSA public key held in PUBLIC_KEY and returns the result as Base64
 * text.
 */
package com.lemonrsa;

import android.util.Base64;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA with the account server's public key: the password of a ticket request goes as
 * Base64(RSA/ECB/PKCS1Padding(password)).
 */
public class TalsaRenRsa {

	// 服务器公钥（X.509，Base64）
	public static String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCp7TK4diD0pOC92v+2dR3ZXOfS80mUryYd6+zHG0vjKga6ow/rwZg2a4nGFK5uge+Apg5rRMYCEf9Hhvwe0V75EmCibuudR9mNBO3STaxd0nVNJ2/c/8dnuIAk4IyzZ2sGblEsPZ/ie0/JPTAShUExvwg6u1rn2OCAjBjNs6/1bwIDAQAB";

	/**
	 * The key is decoded from PUBLIC_KEY on each call, so a new value assigned to the field takes
	 * effect on the next call. PKCS#1 v1.5 padding limits the UTF-8 input to the key's byte length
	 * minus eleven; longer text fails in doFinal.
	 */
	public static String rsaEncrypt(String text) throws IOException {
		try {
			PublicKey key = KeyFactory.getInstance("RSA")
					.generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, key);
			// NO_WRAP keeps the Base64 on one line, with no newline characters inside the result.
			return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), Base64.NO_WRAP);
		} catch (GeneralSecurityException e) {
			// Every crypto failure (unknown algorithm, bad key, too-long input) is wrapped, so
			// callers handle only IOException.
			throw new IOException(e);
		}
	}
}
