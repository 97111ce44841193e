/*
 * Encrypts and decrypts short strings with DES under the key held in PSW, exchanging ciphertext as
 * Base64 text. encrypt runs encode into a byte buffer and Base64-encodes the result, and decrypt
 * reverses that through decode. getInstance lazily creates one shared instance, and main
 * round-trips a sample string to the console.
 */
package com.mitator.fdt.core.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

import org.eclipse.core.internal.preferences.Base64;

public class PasswordService {

	private static String PSW = "CHANGEME";

	private static PasswordService instance;

	public String encrypt(String passwordPlain) {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			// getBytes uses the platform default charset, as does the new String in decrypt, so
			// both ends must run with the same default for text to survive.
			encode(passwordPlain.getBytes(), out, PSW);
		} catch (Exception e) {
			// On failure the trace is printed, and whatever bytes reached the buffer, possibly
			// none, are still Base64-encoded and returned.
			e.printStackTrace();
		}
		byte[] res = Base64.encode(out.toByteArray());
		return new String(res);

	}

	public String decrypt(String passwordEncrypted) {
		byte[] decode = Base64.decode(passwordEncrypted.getBytes());
		InputStream is = new ByteArrayInputStream(decode);
		try {
			return new String(decode(is, PSW));
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure while decrypting yields an empty string instead of an exception.
			return "";
		}
	}

	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized PasswordService getInstance() {
		if (instance == null) {
			instance = new PasswordService();
		}
		return instance;

	}

	private static void encode(byte[] bytes, OutputStream out, String password)
			throws Exception {

		// create the cipher with the chosen algorithm
		Cipher c = Cipher.getInstance("DES");

		Key k = new SecretKeySpec(password.getBytes(), "DES");

		c.init(Cipher.ENCRYPT_MODE, k);
		
		OutputStream cos = new CipherOutputStream(out, c);
		cos.write(bytes);

		// Closing the cipher stream finalizes the cipher and writes the last padded block; without
		// it the output would be cut short.
		cos.close();

	}

	private static byte[] decode(InputStream input, String password)
			throws Exception {

		Cipher c = Cipher.getInstance("DES");

		Key k = new SecretKeySpec(password.getBytes(), "DES");

		c.init(Cipher.DECRYPT_MODE, k);

		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		int b;
		CipherInputStream cis = new CipherInputStream(input, c);
		// CipherInputStream finalizes the cipher when the input ends, so padding is already
		// stripped by the time -1 is returned.
		while ((b = cis.read()) != -1) {
			bos.write(b);
		}
		cis.close();

		return bos.toByteArray();

	}

	public static void main(String[] args) throws Exception {
		PasswordService passwordService = new PasswordService();
		String plaintext = " My Test Text with 4658657§@!¤$%&&/()=?`ÁÒ¦¢[]|{}­À#+*',.-;:_<>^¡";
		System.out.println("[" + plaintext + "]");
		String encrypt = passwordService.encrypt(plaintext);
		System.out.println("[" + encrypt + "]");
		plaintext = passwordService.decrypt(encrypt);
		System.out.println("[" + plaintext + "]");

	}
}
