/*
 * Computes a lowercase hexadecimal digest of a file's contents using MD5, SHA-1 or SHA-256, chosen
 * through the DigestType enum. getFileSignature maps the enum to a standard algorithm name, checks
 * the file, streams it through MessageDigest in 8 KB blocks and encodes the digest with toHex.
 */
package com.huawei.hms.mlsdk.aft.util;

import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileSignatureUtils {
    /**
     * Index i holds the lowercase hex character for the nibble value i.
     */
    private static final char[] HEX_DIGITS = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
        'f'};

    /**
     * Encodes each byte as two lowercase hex characters, high nibble first, so the output is twice
     * as long as the input; null gives an empty string. For example 0xAB yields "ab" and 0x0F
     * yields "0f".
     */
    private static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }
        String r = ""; // result
        StringBuilder k = new StringBuilder(data.length * 2);
        byte b;

        for (byte datum : data) {
            // high nibble
            b = datum;
            b = (byte) (b & 0x0f0);
            // Shifting a byte sign-extends it: 0xA0 is -96 and becomes -6 (0xFA), so the second
            // mask is needed to get 10 as the array index.
            b >>= 4;
            b = (byte) (b & 0x0f);
            char p = HEX_DIGITS[b];
            // low nibble
            b = datum;
            b = (byte) (b & 0x0f);
            char q = HEX_DIGITS[b];
            k.append(p);
            k.append(q);
        }
        r = k.toString();
        return r;
    }

    public enum DigestType {
        MD5, SHA1, SHA256,
    }

    /**
     * Returns null for an unknown type, an unavailable algorithm, a missing, directory or
     * zero-length file, or a read failure; returns an empty string if the stream yields no bytes.
     */
    public static String getFileSignature(File file, DigestType digestType) {
        String type = "";
        switch (digestType) {
            case MD5:
                type = "MD5";
                break;
            case SHA1:
                type = "SHA-1";
                break;
            case SHA256:
                type = "SHA-256";
                break;
            default:
                Logger.error("SignatureUtils", "default ");
                break;
        }

        if (TextUtils.isEmpty(type)) {
            Logger.error("SignatureUtils", "type undefined");
            return null;
        }

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance(type);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }

        if (file == null || !file.exists() || file.isDirectory() || file.length() <= 0) {
            Logger.error("SignatureUtils", "getFileSignature filePath not exist");
            return null;
        }
        InputStream in = null;
        try {
            in = AftUtils.openInputStream(file);
            byte[] buffer = new byte[8192];
            int len = 0;
            boolean fileEmpty = true;
            // A read result of -1 at end of stream, or 0, ends the loop; fileEmpty records whether
            // any block was hashed.
            while ((len = in.read(buffer)) > 0) {
                md.update(buffer, 0, len);
                fileEmpty = false;
            }
            String reStr = "";
            if (!fileEmpty) {
                byte[] b = md.digest();
                reStr = toHex(b);
            } else {
                Logger.error("SignatureUtils", "file is empty!");
            }
            return reStr;
        } catch (FileNotFoundException e) {
            Logger.error("SignatureUtils", "getFileSignature, file not existed!");
        } catch (IOException ex) {
            Logger.error("SignatureUtils", "getFileSignature : " + ex.getMessage());
        } finally {
            // The stream is closed on every path, including the return of the result from inside
            // the try.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (IOException e2) {
                Logger.error("SignatureUtils", "Exception on closing inputstream:");
            }
        }
        return null;
    }
}
