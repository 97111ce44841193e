package com.mitator.fdt.keyCrypto;

/**
 * Private half of an ElGamal key: decrypts what the matching public key encoded.
 */
public interface IPrivateKey {

	/**
	 * Reverses IPublicKey.encode of the matching public key.
	 * 
	 * @throws IllegalArgumentException
	 *             when the line is not an encoded text
	 */
	String decode(String line);

}
