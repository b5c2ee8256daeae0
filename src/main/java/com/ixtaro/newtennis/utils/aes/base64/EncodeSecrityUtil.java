/*
 * Encrypts a string with BackAES in mode 0 and a fixed key, returning the result as text, or an
 * empty string if encryption throws.
 */
package com.ixtaro.newtennis.utils.aes.base64;

public class EncodeSecrityUtil {
	public static String toEncryption(String content){
		String skey="AES_KEY_16_BYTES";
		String estr="";
		try {
			byte[] encryptResultStr = BackAES.encrypt(content, skey,0);
			// new String(byte[]) decodes with the platform default charset.
			estr =  new String(encryptResultStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if(estr==null){
			estr="";
		}
		return estr;
	}
}
