/*
 * Stores and loads serialized Java objects as individual encrypted files in a folder under the
 * Eclipse configuration area. Each call first runs validateConfigFolder, which creates the folder
 * if needed and sets the shared static prefix fObjectLocationFolder. The object name is appended
 * directly to that prefix, so files get a leading '.'. Each file is wrapped in a DES cipher stream
 * keyed from its full path, so reading the same bytes at another path uses a different key.
 * Failures are caught and reported as null or false.
 */
package com.mitator.fdt.internal.ui.editor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

public class ConfigurationSupport {

    /**
     * Folder path ending in a separator and '.'; it is recomputed before every use.
     */
    private static String fObjectLocationFolder = null;

    /**
     * Yields null on any failure, such as a missing file, a decryption or stream error, or an
     * unknown class.
     */
    public static Object readObject(String name) {
        try {
        	validateConfigFolder();
            FileInputStream in = new FileInputStream(
            		fObjectLocationFolder + name);
            try {
                ObjectInputStream is = new ObjectInputStream(
                        new CipherInputStream(in, getCipher(fObjectLocationFolder
                                + name, Cipher.DECRYPT_MODE)));
                Object object = is.readObject();
                is.close();
                return object;
            } finally {
                in.close();
            }
        } catch (Exception e) {
        }
        return null;
    }

    public static boolean storeObject(String name, Object object) {
        try {
        	validateConfigFolder();
            if (fObjectLocationFolder == null)
                return false;
            // Empty names and null objects are rejected before any file is opened.
            if (name == null || name.length() == 0)
                return false;
            if (object == null)
                return false;
            FileOutputStream out = new FileOutputStream(
            		fObjectLocationFolder + name);
            // If serialization throws, the partly written file is deleted in finally and the
            // exception is caught below, giving false.
            boolean stored = false;
            try {
                ObjectOutputStream os = new ObjectOutputStream(
                        new CipherOutputStream(out, getCipher(fObjectLocationFolder
                                + name, Cipher.ENCRYPT_MODE)));
                os.writeObject(object);
                os.flush();
                // Closing the cipher stream writes its final padded block; without close the
                // stored data would be cut short.
                os.close();
                stored = true;
            } finally {
                out.close();
                if (!stored) {
                    new File(fObjectLocationFolder + name).delete();
                }
            }
            return true;
        } catch (Exception e) {
        }
        return false;
    }

    /**
     * Only checks that the file exists, not that it can be decrypted or read.
     */
    public static boolean hasObject(String name) {
        try {
        	validateConfigFolder();
            File keyF = new File(fObjectLocationFolder + name);
            return keyF.exists();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * With the configuration area at "/eclipse/configuration", the folder is
     * "/eclipse/configuration/com.mitator.fdt.core/.config" and the name "prefs" is stored as
     * ".prefs" inside it.
     */
    private static void validateConfigFolder() {
        File fConfigFolder = new Path(Platform.getConfigurationLocation()
                .getURL().getPath()
                + File.separator + "com.mitator.fdt.core" + File.separator + ".config").toFile();
        if (!fConfigFolder.exists()) {
            fConfigFolder.mkdirs();
        }
        fObjectLocationFolder = fConfigFolder.getAbsolutePath()
                + File.separator + ".";
    }

    /**
     * DES needs an 8-byte key, so the first 8 bytes of the MD5 digest of a fixed prefix plus the
     * UTF-8 path are used.
     */
    private static byte[] getKey(String path)
            throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] key2 = md.digest((("xx1xx2" + path).getBytes("utf-8")));
        byte[] key = new byte[8];
        System.arraycopy(key2, 0, key, 0, 8);
        return key;
    }

    private static Cipher getCipher(String path, int method)
            throws NoSuchAlgorithmException, UnsupportedEncodingException,
            NoSuchPaddingException, InvalidKeyException {
        // "DES" alone leaves mode and padding to the provider's defaults; a new cipher is
        // initialised for every read or write.
        Cipher c = Cipher.getInstance("DES");
        Key k = new SecretKeySpec(getKey(path), "DES");
        c.init(method, k);
        return c;
    }

}
