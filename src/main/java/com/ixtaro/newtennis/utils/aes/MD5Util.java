/*
 * Hashes text to an MD5 digest and spells each of its 16 bytes as two lowercase hex characters,
 * returning "" if hashing fails.
 */
package com.ixtaro.newtennis.utils.aes;

import java.security.MessageDigest;

/**
 * MD5 摘要（密码等在发送前用它处理）。
 */
public class MD5Util {

    private static final char[] HEX = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    /**
     * 返回 UTF-8 字节的 MD5，32 位小写十六进制。null 按 "" 处理。
     */
    public static String GetMD5Code(String strObj) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((strObj == null ? "" : strObj).getBytes("UTF-8"));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                // Bytes are signed, so the shift keeps sign bits and the mask drops them. For
                // example, 0xff is -1, -1 >> 4 is -1, and & 0x0f gives 15, which is 'f'.
                out[i * 2] = HEX[(digest[i] >> 4) & 0x0f];
                out[i * 2 + 1] = HEX[digest[i] & 0x0f];
            }
            return new String(out);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
