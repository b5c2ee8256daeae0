/*
 * Encrypts UTF-8 text with AES through the JCE Cipher and carries the result as text using its own
 * Base64 encoder and decoder built on Shared.chars and Shared.pad. decrypt reverses encrypt only
 * when key and type match.
 */
package com.ixtaro.newtennis.utils.aes.base64;

import java.io.ByteArrayOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密，密文以 Base64 文本（Shared 的字母表）表示。
 * key 为 16 字节的 UTF-8 文本；type 0 为 ECB 模式，其它为 CBC 模式（IV 取 key 本身），都用 PKCS5 填充。
 */
public class BackAES {

    /**
     * 返回密文 Base64 文本的字节。
     */
    public static byte[] encrypt(String content, String key, int type) throws Exception {
        Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, key, type);
        byte[] encrypted = cipher.doFinal(content.getBytes("UTF-8"));
        return encode(encrypted).getBytes("UTF-8");
    }

    /**
     * content 为 encrypt 得到的 Base64 文本。
     */
    public static String decrypt(String content, String key, int type) throws Exception {
        Cipher cipher = getCipher(Cipher.DECRYPT_MODE, key, type);
        // A padding mismatch in doFinal throws instead of returning text.
        return new String(cipher.doFinal(decode(content)), "UTF-8");
    }

    private static Cipher getCipher(int mode, String key, int type) throws Exception {
        byte[] raw = key.getBytes("UTF-8");
        SecretKeySpec keySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher;
        if (type == 0) {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, keySpec);
        } else {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, keySpec, new IvParameterSpec(raw));
        }
        return cipher;
    }

    private static String encode(byte[] data) {
        StringBuilder sb = new StringBuilder();
        // Each group of three bytes becomes four characters, and a short last group is read with
        // zero bytes and padded. Two trailing bytes give three characters plus one Shared.pad; one
        // trailing byte gives two characters plus two pads.
        for (int i = 0; i < data.length; i += 3) {
            int b0 = data[i] & 0xff;
            int b1 = i + 1 < data.length ? data[i + 1] & 0xff : 0;
            int b2 = i + 2 < data.length ? data[i + 2] & 0xff : 0;
            sb.append(Shared.chars.charAt(b0 >> 2));
            sb.append(Shared.chars.charAt(((b0 & 0x03) << 4) | (b1 >> 4)));
            sb.append(i + 1 < data.length ? Shared.chars.charAt(((b1 & 0x0f) << 2) | (b2 >> 6)) : Shared.pad);
            sb.append(i + 2 < data.length ? Shared.chars.charAt(b2 & 0x3f) : Shared.pad);
        }
        return sb.toString();
    }

    private static byte[] decode(String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int buffer = 0;
        int bits = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == Shared.pad) {
                break;
            }
            int value = Shared.chars.indexOf(c);
            if (value < 0) {
                continue;
            }
            // buffer is never masked: older bits shift off the top of the int and only its low
            // bits are read. Four characters (24 bits) therefore emit three bytes, and any
            // leftover bits below 8 are dropped.
            buffer = (buffer << 6) | value;
            bits += 6;
            if (bits >= 8) {
                bits -= 8;
                out.write((buffer >> bits) & 0xff);
            }
        }
        return out.toByteArray();
    }
}
