/*
 * Static helpers that convert between byte arrays, hex text, strings and unsigned big-endian
 * numbers, plus a short random id. None of them keep state.
 */
package com.ixtaro.newtennis.client.util;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class TypeUtils {

	/** 生成Guid */
	public static String createGUID() {
		UUID uuid = UUID.randomUUID();
		// The id is the last 10 characters of the decimal form of the UUID's low 64 bits.
		String str = String.valueOf(uuid.getLeastSignificantBits());
		return str.substring(str.length() - 10, str.length());
	}

	/**
	 * 将字节数组转换为16进制形式的字符创
	 * 
	 * @param array
	 *            字节数组
	 * @return
	 */
	public static String getString(byte[] array) {
		char alphaBase = 'a';// 用来所有后面大于10的16进制的起始数
		int length = array.length;
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < length; i++) {
			// Example: byte -1 becomes 255, giving 'f' and 'f', so the output is two lowercase hex
			// digits per byte.
			int b = array[i];
			// 因为二进制最左边一位为符号位，所以此处相当于二进制 0000000011111111
			if (b < 0)
				b += 256;
			int bh = b / 16; // 取html第一位16进制数
			if (bh > 9)
				sb.append((char) (bh - 10 + alphaBase));// 若大于10，则用字母表示
			else
				sb.append(bh);

			int bl = b % 16;
			if (bl > 9)
				sb.append((char) (bl - 10 + alphaBase));
			else
				sb.append(bl);
		}
		return sb.toString();
	}

	/**
	 * byte[]转string
	 * 
	 * @param bt
	 * @return
	 * @throws java.io.UnsupportedEncodingException
	 */
	public static String byteArrayToString(byte[] bt)
			throws UnsupportedEncodingException {
		return new String(bt, "utf-8");
	}

	/**
	 * Hex字符串转byte
	 * 
	 * @param hexString
	 *            待转换的Hex字符串
	 * @param bl
	 *            数组长度
	 * @return 转换后的byte
	 */
	public static byte[] hexStringToBytes(String hexString, int bl) {
		// Reads exactly the first 2*bl characters, high digit first, so hexString needs at least
		// that many. Example: "1a" with bl 1 gives 1<<4|10 = 26.
		if (hexString == null || hexString.equals("")) {
			return null;
		}
		hexString = hexString.toUpperCase();
		byte[] result = new byte[bl];
		char[] hexChars = hexString.toCharArray();
		// 高地位转换
		for (int i = 0; i < bl; i++) {
			int pos = i * 2;
			result[i] = (byte) (charToByte(hexChars[pos]) << 4 | charToByte(hexChars[pos + 1]));
		}
		return result;
	}

	private static byte charToByte(char c) {
		return (byte) "0123456789ABCDEF".indexOf(c);
	}

	public static String toHexString(final String s) {
		final StringBuffer hexString = new StringBuffer();
		final int len = s.length();
		for (int i = 0; i < len; i++) {
			final int ch = (int) s.charAt(i);
			// There is no zero padding: "A" gives "0x41", but a character code under 16 yields
			// only one digit.
			String str = Integer.toHexString(ch);
			hexString.append(str);
		}
		hexString.insert(0, "0x");
		return hexString.toString();
	}

	public static String toStringHex(String s) {
		if (s == null || s.length() == 0) {
			return s;
		}
		if (s.length() > 2 && "0x".equals(s.substring(0, 2))) {
			s = s.substring(2);
		}

		try {
			// Parses two hex digits per byte and ignores a trailing odd digit, then decodes the
			// bytes as UTF-8.
			byte[] baKeyword = new byte[s.length() / 2];
			for (int i = 0; i < baKeyword.length; i++) {
				baKeyword[i] = (byte) (0xff & Integer.parseInt(
						s.substring(i * 2, i * 2 + 2), 16));
			}
			s = new String(baKeyword, "UTF-8");
		} catch (Exception e1) {
			// 转换失败时返回去掉前缀的原字符串
		}
		return s;
	}

	/**
	 * UB-16转换
	 * 
	 * @param str
	 *            待转换的字符串
	 * @param bl
	 *            长度
	 * @return 转换后的byte
	 */
	public static byte[] getByte16(String str, int bl) {
		byte[] tmpb = new byte[bl];
		char[] binaryChar = str.toCharArray();
		int nLen = binaryChar.length;
		int bnLen = bl - 1;
		StringBuffer sBuffer = new StringBuffer(2);
		// Walks the text from the right two digits at a time and fills bytes from the end. The
		// result is right-aligned and unused leading bytes stay 0. Example: "abc" with bl 2 gives
		// {0x0a, 0xbc}.
		for (int i = nLen - 1; i >= 0 && bnLen >= 0; i -= 2) {
			sBuffer.delete(0, 2);
			if (i > 0) {
				sBuffer.append(binaryChar[i - 1]);
			}
			sBuffer.append(binaryChar[i]);
			tmpb[bnLen--] = (byte) Integer.parseInt(sBuffer.toString(), 16);
		}

		return tmpb;
	}

	public static int getInt(byte[] bytes) {
		int val = 0;

		int len = bytes.length;
		for (int i = 0; i < len; i++) {
			int b = bytes[i];
			if (b < 0)
				b += 256;

			// Reads the bytes as unsigned big-endian: {1, 0} gives 1*256 + 0 = 256.
			val += (int) Math.pow(256, len - i - 1) * b;
		}

		return val;
	}

	public static long getLong(byte[] bytes) {
		long val = 0;

		int len = bytes.length;
		for (int i = 0; i < len; i++) {
			long b = bytes[i];
			if (b < 0)
				b += 256L;

			val += (long) Math.pow(256, len - i - 1) * b;
		}

		return val;
	}

}
