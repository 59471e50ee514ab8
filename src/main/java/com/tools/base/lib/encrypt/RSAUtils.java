/*
 * Encrypts request text with an RSA public key and decrypts server data with the same kind of key,
 * reading and writing both as Base64 strings. Each call parses the Base64 X.509 key, derives the
 * block size from the modulus length, and runs the cipher over the data block by block. Any
 * exception is printed and turns into a null result.
 */
package com.tools.base.lib.encrypt;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.Key;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA：请求用服务器公钥加密，服务器用私钥加密的数据用公钥解密
 */
public class RSAUtils {
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";

    /**
     * @param publicKey Base64编码的X.509公钥
     * @return Base64密文，失败返回null
     */
    public static String encrypt(String publicKey, String data) {
        try {
            PublicKey key = getPublicKey(publicKey);
            // PKCS#1 v1.5 padding takes 11 bytes of each block. A 1024-bit key therefore takes 128
            // - 11 = 117 input bytes per block: 300 UTF-8 bytes become blocks of 117, 117 and 66,
            // and each yields 128 bytes, 384 in total.
            byte[] result = doFinal(Cipher.ENCRYPT_MODE, key, data.getBytes(StandardCharsets.UTF_8), keySize(key) / 8 - 11);
            return Base64.encodeToString(result, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return 明文，失败返回null
     */
    public static String decryptByPublic(String data, String publicKey) {
        try {
            PublicKey key = getPublicKey(publicKey);
            // Cipher text blocks are exactly the modulus length, for example 128 bytes for a
            // 1024-bit key. A 384-byte input decrypts as three blocks, and their plaintexts are
            // concatenated.
            byte[] result = doFinal(Cipher.DECRYPT_MODE, key, Base64.decode(data, Base64.DEFAULT), keySize(key) / 8);
            return new String(result, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static PublicKey getPublicKey(String publicKey) throws Exception {
        byte[] keyBytes = Base64.decode(publicKey, Base64.DEFAULT);
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
    }

    private static int keySize(PublicKey key) {
        // The cast holds because getPublicKey always builds the key with an RSA KeyFactory.
        return ((java.security.interfaces.RSAPublicKey) key).getModulus().bitLength();
    }

    /**
     * 按块处理，加密时每块不超过 密钥长度-11 字节，解密时每块为密钥长度
     */
    private static byte[] doFinal(int mode, Key key, byte[] data, int blockSize) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, key);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each block gets its own doFinal on the same Cipher, which resets after doFinal. The last
        // block takes whatever bytes remain. Empty input skips the loop and yields an empty array.
        for (int offset = 0; offset < data.length; offset += blockSize) {
            out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
        }
        return out.toByteArray();
    }
}
