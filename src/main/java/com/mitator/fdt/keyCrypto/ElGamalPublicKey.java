package com.mitator.fdt.keyCrypto;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;

/**
 * ElGamal public key over the multiplicative group modulo the prime p.
 * <p>
 * A signed key is "text:r:s", each part in Base64, where (r, s) is an ElGamal signature of the
 * SHA-256 hash of the UTF-8 text. An encoded line is a ';'-separated list of blocks "c1,c2" in
 * hexadecimal, one per chunk of the UTF-8 text.
 */
final class ElGamalPublicKey implements IPublicKey {

	static final String BLOCK_SEPARATOR = ";";
	static final String PART_SEPARATOR = ",";
	private static final String SIGNATURE_SEPARATOR = ":";

	private final BigInteger p;
	private final BigInteger g;
	private final BigInteger y;
	private final SecureRandom random = new SecureRandom();

	ElGamalPublicKey(BigInteger p, BigInteger g, BigInteger y) {
		this.p = p;
		this.g = g;
		this.y = y;
	}

	public String sigDecode(String signedKey) {
		if (signedKey == null) {
			return "";
		}
		final String[] parts = signedKey.replaceAll("\\s", "").split(SIGNATURE_SEPARATOR, -1);
		if (parts.length != 3) {
			return "";
		}
		try {
			final Base64.Decoder decoder = Base64.getDecoder();
			final byte[] text = decoder.decode(parts[0]);
			final BigInteger r = new BigInteger(1, decoder.decode(parts[1]));
			final BigInteger s = new BigInteger(1, decoder.decode(parts[2]));
			if (verify(text, r, s)) {
				return new String(text, StandardCharsets.UTF_8);
			}
		} catch (IllegalArgumentException e) {
			// not Base64: no valid key
		}
		return "";
	}

	/**
	 * Accepts (r, s) only when 0 < r < p, 0 < s < p - 1 and g^h = y^r * r^s (mod p), with h the
	 * hash of the text reduced modulo p - 1.
	 */
	private boolean verify(byte[] text, BigInteger r, BigInteger s) {
		final BigInteger order = p.subtract(BigInteger.ONE);
		if (r.signum() <= 0 || r.compareTo(p) >= 0 || s.signum() <= 0 || s.compareTo(order) >= 0) {
			return false;
		}
		final BigInteger h = hash(text).mod(order);
		final BigInteger expected = g.modPow(h, p);
		final BigInteger actual = y.modPow(r, p).multiply(r.modPow(s, p)).mod(p);
		return expected.equals(actual);
	}

	private static BigInteger hash(byte[] text) {
		try {
			return new BigInteger(1, MessageDigest.getInstance("SHA-256").digest(text));
		} catch (NoSuchAlgorithmException e) {
			// every Java platform has SHA-256
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Each chunk gets a leading 1 byte, so leading zero bytes survive, and stays below p. A fresh
	 * random exponent k gives the block (g^k, m * y^k) mod p.
	 */
	public String encode(String plain) {
		final byte[] bytes = plain.getBytes(StandardCharsets.UTF_8);
		final int chunkSize = (p.bitLength() - 1) / 8 - 1;
		final StringBuilder result = new StringBuilder();
		for (int offset = 0; offset < bytes.length; offset += chunkSize) {
			final int length = Math.min(chunkSize, bytes.length - offset);
			final byte[] chunk = new byte[length + 1];
			chunk[0] = 1;
			System.arraycopy(bytes, offset, chunk, 1, length);
			final BigInteger m = new BigInteger(1, chunk);
			final BigInteger k = randomExponent();
			if (result.length() > 0) {
				result.append(BLOCK_SEPARATOR);
			}
			result.append(g.modPow(k, p).toString(16)).append(PART_SEPARATOR)
					.append(m.multiply(y.modPow(k, p)).mod(p).toString(16));
		}
		return result.toString();
	}

	/**
	 * Uniform in [1, p - 2].
	 */
	private BigInteger randomExponent() {
		final BigInteger limit = p.subtract(BigInteger.valueOf(2));
		BigInteger k;
		do {
			k = new BigInteger(p.bitLength(), random);
		} while (k.signum() == 0 || k.compareTo(limit) > 0);
		return k;
	}
}
