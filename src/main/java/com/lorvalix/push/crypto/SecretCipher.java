/*
 * Each call builds a new Cipher and derives the key again from the stored key string, so an
 * instance keeps no cipher state between calls.
 */
package com.lorvalix.push.crypto;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 推送通道加解密：AES/CBC，密钥取密钥串 SHA-256 的前 16 字节，随机 IV 放在密文前，整体 Base64（不换行）。
 * 无参构造使用内置默认密钥（建连消息和 netmanager 请求），带参构造使用 netmanager 下发的会话密钥。
 * null 进 null 出；出错时返回 null，不抛异常（解码在网络线程上调用）。
 */
public class SecretCipher {

    private static final String DEFAULT_KEY = "lorvalix.push.default.key";
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final String key;

    public SecretCipher() {
        this(DEFAULT_KEY);
    }

    public SecretCipher(String key) {
        this.key = key;
    }

    public String encrypt(String data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] iv = new byte[IV_LENGTH];
            RANDOM.nextBytes(iv);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // A fresh random IV per call makes the same text encrypt to different output each
            // time.
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(), new IvParameterSpec(iv));
            byte[] encrypted = cipher.doFinal(data.getBytes("UTF-8"));
            // copyOf puts the IV in the first 16 bytes and the ciphertext follows. A 5-byte text
            // pads to 16 cipher bytes, 32 bytes in all, which encode to 44 Base64 characters.
            byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
            System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public String decrypt(String data) {
        if (data == null) {
            return null;
        }
        try {
            byte[] in = Base64.decode(data, Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Input shorter than 16 bytes makes the IV constructor throw, and the catch turns that
            // into null.
            cipher.init(Cipher.DECRYPT_MODE, keySpec(), new IvParameterSpec(in, 0, IV_LENGTH));
            return new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    private SecretKeySpec keySpec() throws Exception {
        // Only the first 16 of the 32 digest bytes are used, which gives AES-128.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes("UTF-8"));
        return new SecretKeySpec(digest, 0, 16, "AES");
    }
}
