/*
 * Decrypts AES/CBC/PKCS5 ciphertext back into a UTF-8 string, using an IV and key held in static
 * fields. decrypt does the work for any key. storeDecrypted runs decrypt with the class key and
 * keeps the text in a static field, which getDecrypted then reads, so storeDecrypted has to be
 * called first.
 */
package br.ajm.rrg.drhospital;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AesDecryptor {

	/**
	 * IV for CBC mode. It must match the IV used for encryption, and AES needs exactly 16 bytes.
	 */
	static String IV = "AAAAAAAAAAAAAABB";
	static String chaveEncryptacao = "YOUR_AES_KEY_16B";
	
	/**
	 * Null until a call to storeDecrypted succeeds; a failed call keeps whatever value was stored
	 * before.
	 */
	private static String decrypted = null;
	
	public static  String getDecrypted() {
		return decrypted;
	}

	public static String decrypt(byte[] message, String key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
	    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	    // The UTF-8 bytes of the key become the raw AES key, so they must be 16, 24 or 32 bytes
	    // long, or init throws InvalidKeyException.
	    SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
	    cipher.init(Cipher.DECRYPT_MODE, skeySpec, new IvParameterSpec(IV.getBytes("UTF-8")));
	    // doFinal strips the PKCS5 padding. Input whose length is not a multiple of 16 throws
	    // IllegalBlockSizeException.
	    byte[] original = cipher.doFinal(message);
	    String originalString = new String(original,"UTF-8");
	    return originalString;
	}
	
 	static void storeDecrypted(byte[]toDecrypt){
		try {
			//store the decrypted data in the variable decrypted
			decrypted = decrypt(toDecrypt,chaveEncryptacao );
		} catch (Exception e) {
			// A failure is only printed, so callers have to compare getDecrypted with its earlier
			// value to notice it.
			e.printStackTrace();
		}
 	}
	
	
}
