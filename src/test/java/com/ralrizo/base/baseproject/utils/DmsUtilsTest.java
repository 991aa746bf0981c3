/*
 * Unit tests for two DmsUtils helpers, run under Robolectric so that android.util.Base64 and the
 * shared-preference store work off the device. The name test accepts one name and refuses three:
 * one with a slash, one with a question mark, and one of blanks only. The RSA test stores a fresh
 * public key through SharedPrefUtils.putKeyStr before calling rsaEncode, then decrypts the result
 * with the matching private key.
 */
package com.ralrizo.base.baseproject.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import com.ralrizo.base.baseproject.constants.SharedPrefUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class DmsUtilsTest {

    @Test
    public void fileNameCheck() {
        assertTrue(DmsUtils.isFileNameValid("Plan v2.wlkx"));
        assertFalse(DmsUtils.isFileNameValid("a/b"));
        assertFalse(DmsUtils.isFileNameValid("what?"));
        assertFalse(DmsUtils.isFileNameValid("   "));
    }

    /** The server decrypts the password with its private key. */
    @Test
    public void rsaEncodeWithServerKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        // A 1024-bit key gives 128-byte blocks, and PKCS#1 padding uses 11 of those bytes, which
        // leaves room for up to 117 bytes of plaintext; the 10-byte password fits in one block.
        generator.initialize(1024);
        KeyPair pair = generator.generateKeyPair();
        SharedPrefUtils.putKeyStr(Base64.encodeToString(pair.getPublic().getEncoded(), Base64.DEFAULT));

        String encoded = DmsUtils.rsaEncode("secret-123");

        // The assertion passes only if rsaEncode used this padding and the stored key, and
        // returned the ciphertext in Base64.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, pair.getPrivate());
        byte[] plain = cipher.doFinal(Base64.decode(encoded, Base64.DEFAULT));
        assertEquals("secret-123", new String(plain, StandardCharsets.UTF_8));
    }
}
