/*
 * Encrypts and decrypts strings for the wire format. Both directions go through run, which builds
 * a new Cipher on each call, so a single AES object shares no cipher state between calls.
 */
package com.melriza.nkgjj.common.Util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Field encryption of the wire protocol: AES/ECB/PKCS5Padding with the key shared with the
 * server, Base64 without line breaks. encrypt(null) and failures give "".
 */
public class AES {

    private static final byte[] KEY = "nkgjjAppKey2024!".getBytes(StandardCharsets.UTF_8);

    public String encrypt(String plain) {
        return run(Cipher.ENCRYPT_MODE, plain);
    }

    public String decrypt(String cipherText) {
        return run(Cipher.DECRYPT_MODE, cipherText);
    }

    /**
     * A null input returns "" before any cipher work. Any exception, such as bad Base64, a wrong
     * block length or bad padding, is logged and also returns "", so callers cannot tell a failure
     * from an empty result.
     */
    private String run(int mode, String s) {
        if (s == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(KEY, "AES"));
            if (mode == Cipher.ENCRYPT_MODE) {
                // PKCS5 pads up to the next 16-byte block. For example, 5 UTF-8 bytes become 16
                // cipher bytes (24 Base64 characters), and 16 bytes become 32.
                return Base64.encodeToString(cipher.doFinal(s.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            }
            return new String(cipher.doFinal(Base64.decode(s, Base64.NO_WRAP)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            LogUtils.i("AES", String.valueOf(e));
            return "";
        }
    }
}
