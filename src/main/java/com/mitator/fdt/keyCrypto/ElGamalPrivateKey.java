/*
 * Decodes the block text of the public key with the secret exponent and returns the recovered
 * bytes as UTF-8.
 */
package com.mitator.fdt.keyCrypto;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * ElGamal private key: the secret exponent x for the prime p.
 */
final class ElGamalPrivateKey implements IPrivateKey {

	private final BigInteger p;
	private final BigInteger x;

	ElGamalPrivateKey(BigInteger p, BigInteger x) {
		this.p = p;
		this.x = x;
	}

	/**
	 * Each block (c1, c2) gives m = c2 * c1^(p - 1 - x) mod p, whose leading 1 byte is dropped.
	 */
	public String decode(String line) {
		final ByteArrayOutputStream text = new ByteArrayOutputStream();
		if (line.length() > 0) {
			// Limit -1 keeps empty trailing blocks, so a trailing separator is rejected instead of
			// skipped.
			for (String block : line.split(ElGamalPublicKey.BLOCK_SEPARATOR, -1)) {
				final String[] parts = block.split(ElGamalPublicKey.PART_SEPARATOR, -1);
				if (parts.length != 2) {
					throw new IllegalArgumentException("Not an encoded text.");
				}
				final BigInteger c1 = element(parts[0]);
				final BigInteger c2 = element(parts[1]);
				// Since p is prime, c1^(p-1-x) is c1^-x mod p. For example, with p=11, x=3 and
				// c1=2, 2^7 mod 11 = 7 and 8*7 mod 11 = 1.
				final BigInteger m = c2.multiply(c1.modPow(p.subtract(BigInteger.ONE).subtract(x), p)).mod(p);
				final byte[] chunk = m.toByteArray();
				// A block must start with byte 1; any other first byte means it was not encoded
				// for this key.
				if (chunk[0] != 1) {
					throw new IllegalArgumentException("Not an encoded text.");
				}
				text.write(chunk, 1, chunk.length - 1);
			}
		}
		// An empty line decodes to an empty string.
		return new String(text.toByteArray(), StandardCharsets.UTF_8);
	}

	private BigInteger element(String hex) {
		final BigInteger value = new BigInteger(hex, 16);
		// Parts outside 1..p-1 cannot come from encoding.
		if (value.signum() <= 0 || value.compareTo(p) >= 0) {
			throw new IllegalArgumentException("Not an encoded text.");
		}
		return value;
	}
}
