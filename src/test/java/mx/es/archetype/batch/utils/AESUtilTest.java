/*
 * The test encrypts batch with the transformation and key that AESUtil.decrypt expects and
 * Base64-encodes the result as stored text. It then checks that only the matching key gives the
 * text back.
 */
package mx.es.archetype.batch.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.jupiter.api.Test;

class AESUtilTest {

	/**
	 * This key is 16 UTF-8 bytes, an AES-128 key length.
	 */
	private static final String KEY = "clave-de-ejemplo";

	@Test
	void decryptsWithItsKeyOnly() throws Exception {
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
		String stored = Base64.getEncoder().encodeToString(cipher.doFinal("batch".getBytes(StandardCharsets.UTF_8)));

		assertEquals("batch", AESUtil.decrypt(stored, KEY));
		// The wrong key is also 16 bytes, so it is accepted and decryption fails later, hence the
		// general exception type.
		assertThrows(GeneralSecurityException.class, () -> AESUtil.decrypt(stored, "otra-clave-12345"));
		// At 5 bytes, corta is no AES key length, so init rejects it.
		assertThrows(InvalidKeyException.class, () -> AESUtil.decrypt(stored, "corta"));
	}
}
