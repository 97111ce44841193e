package com.mitator.fdt.keyCrypto;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.util.Properties;

/**
 * Reads ElGamal keys from key files. A key file is a properties text whose values are hexadecimal
 * numbers: the prime modulus "p", the generator "g", and either the public value "y" (public
 * key) or the secret exponent "x" (private key).
 */
public final class ElGamalKeyFactory {

	/**
	 * Below this size a prime leaves no room for one byte of text per encrypted block.
	 */
	private static final int MINIMUM_MODULUS_BITS = 64;
	private static final int PRIME_CERTAINTY = 64;

	private ElGamalKeyFactory() {
	}

	/**
	 * @param in
	 *            the key file, closed here; null (a missing resource) throws
	 *            FileNotFoundException
	 * @throws IOException
	 *             when the stream cannot be read or holds no valid public key
	 */
	public static IPublicKey readPublicKey(InputStream in) throws IOException {
		final Properties values = load(in);
		final BigInteger p = number(values, "p");
		final BigInteger g = number(values, "g");
		final BigInteger y = number(values, "y");
		checkGroup(p, g);
		if (y.signum() <= 0 || y.compareTo(p) >= 0) {
			throw new IOException("The public value of the key is out of range.");
		}
		return new ElGamalPublicKey(p, g, y);
	}

	/**
	 * @param in
	 *            the key file, closed here; null (a missing resource) throws
	 *            FileNotFoundException
	 * @param passphrase
	 *            must be null: key files are stored without protection
	 * @throws IOException
	 *             when the stream cannot be read or holds no valid private key
	 */
	public static IPrivateKey readPrivateKey(InputStream in, char[] passphrase) throws IOException {
		final Properties values = load(in);
		if (passphrase != null) {
			throw new IOException("Passphrase protected keys are not supported.");
		}
		final BigInteger p = number(values, "p");
		final BigInteger g = number(values, "g");
		final BigInteger x = number(values, "x");
		checkGroup(p, g);
		if (x.signum() <= 0 || x.compareTo(p.subtract(BigInteger.ONE)) >= 0) {
			throw new IOException("The secret exponent of the key is out of range.");
		}
		return new ElGamalPrivateKey(p, x);
	}

	private static Properties load(InputStream in) throws IOException {
		if (in == null) {
			throw new FileNotFoundException("Key file not found.");
		}
		try {
			final Properties values = new Properties();
			values.load(in);
			return values;
		} catch (IllegalArgumentException e) {
			throw new IOException("The key file is malformed.", e);
		} finally {
			in.close();
		}
	}

	private static BigInteger number(Properties values, String name) throws IOException {
		final String text = values.getProperty(name);
		if (text == null) {
			throw new IOException("The key file has no value \"" + name + "\".");
		}
		try {
			return new BigInteger(text.trim(), 16);
		} catch (NumberFormatException e) {
			throw new IOException("The value \"" + name + "\" of the key file is no hexadecimal number.", e);
		}
	}

	private static void checkGroup(BigInteger p, BigInteger g) throws IOException {
		if (p.bitLength() < MINIMUM_MODULUS_BITS || !p.isProbablePrime(PRIME_CERTAINTY)) {
			throw new IOException("The modulus of the key is no prime of at least " + MINIMUM_MODULUS_BITS + " bits.");
		}
		if (g.compareTo(BigInteger.ONE) <= 0 || g.compareTo(p.subtract(BigInteger.ONE)) >= 0) {
			throw new IOException("The generator of the key is out of range.");
		}
	}
}
