package com.pelbevik.aepslib.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES encoding of the onboarding payload: AES-128/CBC/PKCS5Padding, the key is the first 16 bytes
 * of SHA-256 of the key text, a random 16-byte IV goes in front of the cipher text, and the whole
 * is Base64 (no line breaks).
 */
public class AesBase64Wrapper {

    /**
     * Any key text gives a 32-byte SHA-256 digest, and only its first 16 bytes are used, so the
     * key is always AES-128.
     */
    public static String encryptAndEncode(String raw, String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[16];
            System.arraycopy(digest, 0, keyBytes, 0, 16);
            byte[] iv = new byte[16];
            // A fresh IV on every call means the same payload and key never encode alike; the
            // reader takes the IV from the first 16 bytes.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(iv));
            byte[] cipherText = cipher.doFinal(raw.getBytes(StandardCharsets.UTF_8));
            // PKCS5 pads to whole 16-byte blocks, so a 20-byte payload gives 32 bytes of cipher
            // text and 48 bytes with the IV in front.
            byte[] out = new byte[iv.length + cipherText.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(cipherText, 0, out, iv.length, cipherText.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            // Every failure, a null raw or key included, comes out as this unchecked exception.
            throw new IllegalStateException("AES encoding failed", e);
        }
    }
}
