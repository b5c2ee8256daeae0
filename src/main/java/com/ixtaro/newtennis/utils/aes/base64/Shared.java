/*
 * Package-private constants: the 64 Base64 characters in index order, and its '=' pad.
 */
package com.ixtaro.newtennis.utils.aes.base64;

class Shared {
	
	static String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";
	static char pad = '=';
}
