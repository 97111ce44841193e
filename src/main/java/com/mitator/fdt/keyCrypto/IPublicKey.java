package com.mitator.fdt.keyCrypto;

/**
 * Public half of an ElGamal key: checks signed licence keys and encrypts lines for the local key
 * store.
 */
public interface IPublicKey {

	/**
	 * Checks the signature of a licence key against this key.
	 * 
	 * @param signedKey
	 *            the key as typed or stored; whitespace in it is ignored
	 * @return the signed plain text, or "" when the key is malformed or its signature does not
	 *         verify
	 */
	String sigDecode(String signedKey);

	/**
	 * Encrypts one line of text. The result holds no line breaks, so it can be stored as one line.
	 */
	String encode(String plain);

}
