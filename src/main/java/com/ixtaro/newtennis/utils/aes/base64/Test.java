/*
 * Console check of a BackAES round trip: it encrypts a short string in mode 0, prints it, decrypts
 * it with the same key, and prints the result.
 */
package com.ixtaro.newtennis.utils.aes.base64;

public class Test {
	
	
	//base64-aes
	public static void main(String[] args) {
		String content = "hzp";
		String skey="AES_KEY_16_BYTES";
		try {
			byte[] encryptResultStr = BackAES.encrypt(content, skey,0);
			System.out.println("方法-加密后：" + new String(encryptResultStr));
			// Decrypt takes the encrypted bytes as a String, so the round trip relies on that
			// conversion keeping every byte.
			String decryptString = BackAES.decrypt(new String(encryptResultStr), skey,0);
			System.out.println("方法-解密后：" + decryptString);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
