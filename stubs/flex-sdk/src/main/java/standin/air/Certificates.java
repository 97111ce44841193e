// Part of the plain stand-in for the AIR Developer Tool adt (a host program that is not served anywhere).
package standin.air;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.TimeZone;

/**
 * Self-signed code signing certificates in PKCS#12 key stores, and opening such stores for
 * signing.
 */
public class Certificates {

	/** A private key with its certificate chain, taken from a key store. */
	public static class SigningKey {
		public final PrivateKey key;
		public final X509Certificate certificate;

		SigningKey(PrivateKey key, X509Certificate certificate) {
			this.key = key;
			this.certificate = certificate;
		}
	}

	/**
	 * Makes a key pair of the given size and a self-signed certificate for it, and stores both in
	 * a new PKCS#12 file protected by the password.
	 */
	public static void create(File file, String password, int keySize, String cn, String ou, String o, String c,
			int validityYears) throws IOException, GeneralSecurityException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(keySize, new SecureRandom());
		KeyPair pair = generator.generateKeyPair();

		byte[] name = name(cn, ou, o, c);
		Date notBefore = new Date(System.currentTimeMillis() - 60000L);
		Date notAfter = new Date(notBefore.getTime() + validityYears * 365L * 24 * 3600 * 1000);
		byte[] algorithm = seq(oid("1.2.840.113549.1.1.11"), new byte[] { 0x05, 0x00 });
		byte[] tbs = seq(tagged(0xA0, integer(BigInteger.valueOf(2))), integer(new BigInteger(63, new SecureRandom())),
				algorithm, name, seq(time(notBefore), time(notAfter)), name, pair.getPublic().getEncoded());
		Signature signature = Signature.getInstance("SHA256withRSA");
		signature.initSign(pair.getPrivate());
		signature.update(tbs);
		byte[] sig = signature.sign();
		byte[] bits = new byte[sig.length + 1];
		System.arraycopy(sig, 0, bits, 1, sig.length);
		byte[] der = seq(tbs, algorithm, tlv(0x03, bits));
		Certificate certificate = CertificateFactory.getInstance("X.509").generateCertificate(
				new java.io.ByteArrayInputStream(der));

		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, null);
		store.setKeyEntry("1", pair.getPrivate(), password.toCharArray(), new Certificate[] { certificate });
		if (file.getAbsoluteFile().getParentFile() != null) {
			file.getAbsoluteFile().getParentFile().mkdirs();
		}
		OutputStream out = new FileOutputStream(file);
		try {
			store.store(out, password.toCharArray());
		} finally {
			out.close();
		}
	}

	/**
	 * Opens the key store and returns its first key entry.
	 * 
	 * @throws IOException
	 *             when the file cannot be read or the password is wrong
	 */
	public static SigningKey open(File file, String storeType, String storePassword, String alias, String keyPassword)
			throws IOException, GeneralSecurityException {
		if (!file.isFile()) {
			throw new IOException("Could not find keystore file " + file);
		}
		String type = storeType == null || storeType.equalsIgnoreCase("pkcs12") ? "PKCS12" : storeType.toUpperCase();
		KeyStore store = KeyStore.getInstance(type);
		InputStream in = new FileInputStream(file);
		try {
			store.load(in, storePassword == null ? null : storePassword.toCharArray());
		} catch (IOException e) {
			throw new IOException("Could not load keystore file (password may be incorrect)", e);
		} finally {
			in.close();
		}
		Enumeration<String> aliases = store.aliases();
		while (aliases.hasMoreElements()) {
			String a = aliases.nextElement();
			if ((alias == null || alias.equals(a)) && store.isKeyEntry(a)) {
				char[] pw = (keyPassword != null ? keyPassword : storePassword == null ? "" : storePassword).toCharArray();
				PrivateKey key = (PrivateKey) store.getKey(a, pw);
				Certificate cert = store.getCertificate(a);
				if (key != null && cert instanceof X509Certificate) {
					return new SigningKey(key, (X509Certificate) cert);
				}
			}
		}
		throw new IOException("The keystore " + file + " holds no private key with a certificate");
	}

	private static byte[] name(String cn, String ou, String o, String c) {
		ByteArrayOutputStream rdns = new ByteArrayOutputStream();
		try {
			if (c != null && c.length() > 0) {
				rdns.write(rdn("2.5.4.6", tlv(0x13, c.getBytes(StandardCharsets.US_ASCII))));
			}
			if (o != null && o.length() > 0) {
				rdns.write(rdn("2.5.4.10", tlv(0x0C, o.getBytes(StandardCharsets.UTF_8))));
			}
			if (ou != null && ou.length() > 0) {
				rdns.write(rdn("2.5.4.11", tlv(0x0C, ou.getBytes(StandardCharsets.UTF_8))));
			}
			rdns.write(rdn("2.5.4.3", tlv(0x0C, cn.getBytes(StandardCharsets.UTF_8))));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return tlv(0x30, rdns.toByteArray());
	}

	private static byte[] rdn(String type, byte[] value) {
		return tlv(0x31, seq(oid(type), value));
	}

	private static byte[] time(Date date) {
		SimpleDateFormat format;
		int tag;
		if (date.getTime() < 2524608000000L) {
			format = new SimpleDateFormat("yyMMddHHmmss'Z'");
			tag = 0x17;
		} else {
			format = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
			tag = 0x18;
		}
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		return tlv(tag, format.format(date).getBytes(StandardCharsets.US_ASCII));
	}

	private static byte[] integer(BigInteger value) {
		return tlv(0x02, value.toByteArray());
	}

	private static byte[] tagged(int tag, byte[] content) {
		return tlv(tag, content);
	}

	private static byte[] oid(String dotted) {
		String[] parts = dotted.split("\\.");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(Integer.parseInt(parts[0]) * 40 + Integer.parseInt(parts[1]));
		for (int i = 2; i < parts.length; i++) {
			long v = Long.parseLong(parts[i]);
			byte[] tmp = new byte[10];
			int n = 0;
			do {
				tmp[n++] = (byte) (v & 0x7F);
				v >>= 7;
			} while (v > 0);
			for (int k = n - 1; k >= 0; k--) {
				out.write(tmp[k] | (k > 0 ? 0x80 : 0));
			}
		}
		return tlv(0x06, out.toByteArray());
	}

	private static byte[] seq(byte[]... parts) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] p : parts) {
			out.write(p, 0, p.length);
		}
		return tlv(0x30, out.toByteArray());
	}

	private static byte[] tlv(int tag, byte[] content) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		int len = content.length;
		if (len < 0x80) {
			out.write(len);
		} else if (len < 0x100) {
			out.write(0x81);
			out.write(len);
		} else if (len < 0x10000) {
			out.write(0x82);
			out.write(len >> 8);
			out.write(len);
		} else {
			out.write(0x83);
			out.write(len >> 16);
			out.write(len >> 8);
			out.write(len);
		}
		out.write(content, 0, content.length);
		return out.toByteArray();
	}
}
