/*
 * Decrypts the database passwords stored encrypted in the configuration. The stored text is the
 * Base64 encoding of the AES/ECB/PKCS5Padding cipher text, and the key is the UTF-8 bytes of
 * spring.decrypt-key, which must be 16, 24 or 32 bytes long. A wrong key or damaged text throws.
 */
package mx.es.archetype.batch.utils;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {

	private static final String ALGORITHM = "AES";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	public static String decrypt(String cipherText, String key) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), ALGORITHM));
		return new String(cipher.doFinal(Base64.getDecoder().decode(cipherText)), StandardCharsets.UTF_8);
	}
}
