/*
 * Converts strings to and from Base642-encoded ciphertext, using a key and an IV that both come
 * from the bytes of one keyword. decrypt decodes the text, runs the cipher in decrypt mode and
 * builds a String from the plain bytes. encryptDes builds its key through a DESKeySpec and a
 * SecretKeyFactory, encrypts the string's bytes in a named charset and Base642-encodes the output.
 * The cipher, key algorithm and charset names are all read from StringDecoder on each call.
 */
package app.crypto;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public abstract class StringCipher {
	
	
	public static String decrypt(String string, String keyword) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		// Create IvParameterSpec
		IvParameterSpec ivSpec = new IvParameterSpec(keyword.getBytes());
		
		// Create SecretKeySpec
		SecretKeySpec keySpec = new SecretKeySpec(keyword.getBytes(), StringDecoder._se_v1("").intern());
		Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
		cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
		byte[] original = cipher.doFinal(Base642.decode(string.toCharArray()));

		// The plain bytes are turned into text with the platform default charset.
		return new String(original);
	}
	
	
	public static String encryptDes(String string, String keyword) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
	{
		
		Cipher cipher = Cipher.getInstance(StringDecoder._se_v1("").intern());
		String charset = StringDecoder._se_v1("").intern();
		// DESKeySpec uses the first 8 bytes of the keyword in the named charset and throws
		// InvalidKeyException when there are fewer than 8, so a 5-character ASCII keyword fails
		// here.
		DESKeySpec keyspec = new DESKeySpec(keyword.getBytes(charset));
		// The key comes from the keyword in the named charset, but the IV comes from
		// keyword.getBytes() in the platform default charset.
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance(StringDecoder._se_v1("").intern()).generateSecret(keyspec), new IvParameterSpec(keyword.getBytes()));

		String converted = new String(Base642.encode(cipher.doFinal(string.getBytes(charset))));

		return converted;
		
	}

}
