/*
 * Encrypts a string into AES/CBC/PKCS5 ciphertext bytes, with the same IV and key strings that
 * AesDecryptor holds, so AesDecryptor.storeDecrypted can read its output back. encrypt calls
 * encryptWithKey with the class key and turns any exception into a null return.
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

public class AesEncryptor {

		static String IV = "AAAAAAAAAAAAAABB";
		static String chaveEncryptacao = "YOUR_AES_KEY_16B";
		
		public static byte[] encrypt(String textToEncrypt){
			
			//encrypted information
			byte[]encrypted = null;
			try {
				 encrypted = encryptWithKey(textToEncrypt, chaveEncryptacao);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Null when encryption failed, so callers must check for null before storing or
			// sending the result.
			return encrypted;
			
		}
	
	public static byte[] encryptWithKey(String message,String key) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
	    Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
	    SecretKeySpec skeySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
	    cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(IV.getBytes("UTF-8")));
	    // The plaintext is encoded as UTF-8 and then padded up to the next multiple of 16; for
	    // example, 5 bytes become 16 and 16 bytes become 32.
	    byte[] encrypted = cipher.doFinal(message.getBytes("UTF-8"));
	    return encrypted;
	}

}
