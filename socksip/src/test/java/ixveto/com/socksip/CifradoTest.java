/*
 * Encrypts a UTF-8 config string with Cifrado and decrypts it again, checking that the key text no
 * longer shows in the ciphertext and that every byte comes back.
 */
package ixveto.com.socksip;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import java.nio.charset.StandardCharsets;
import org.junit.Test;

import ixveto.com.socksip.utils.Cifrado;

public class CifradoTest {

    @Test
    public void decryptGivesBackWhatEncryptTookIn() throws Exception {
        Cifrado cifrado = new Cifrado();
        byte[] config = "Server=example.test;Payload=GET / HTTP/1.1".getBytes(StandardCharsets.UTF_8);

        byte[] enc = cifrado.Encrypt(config);

        // ISO-8859-1 maps each byte to exactly one char, so any ciphertext becomes a string and
        // the substring check looks at the raw bytes.
        assertFalse(new String(enc, StandardCharsets.ISO_8859_1).contains("Server="));
        assertArrayEquals(config, cifrado.Decrypt(enc));
    }
}
