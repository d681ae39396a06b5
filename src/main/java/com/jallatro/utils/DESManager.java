/*
 * Singleton that converts strings to DES ciphertext and back with a fixed key built from PWD.
 * getInstance creates the instance once and initialises both ciphers. encrypt turns the text's
 * UTF-8 bytes into ciphertext and holds each byte as one char through ISO-8859-1. decrypt reverses
 * this by re-encoding with the same charset. Each returns an empty string on any failure.
 */
package com.jallatro.utils;

import com.jallatro.mpay.PaySdk;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DESManager {
	private static DESManager instance = null;
	private Cipher ecipher;
	private Cipher dcipher;
	private static final String PWD = "alnton07";
	/**
	 * ISO-8859-1 maps all 256 byte values one-to-one to chars, which lets ciphertext survive the
	 * String round trip.
	 */
	private static final String CHARSET = "ISO8859-1";
	
	public static DESManager getInstance(){
		if(instance == null){
			instance = new DESManager();
			// Both ciphers must be initialised before use; a null cipher makes encrypt or decrypt
			// fall into the catch and return "".
			instance.inite();
			instance.initd();
		}
		return instance;
	}
	
	public void initd(){
		try {
			SecureRandom random = new SecureRandom();
			DESKeySpec deskey = new DESKeySpec(PWD.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(deskey);
			// "DES" without mode or padding uses the provider's default transformation for that
			// algorithm.
			dcipher = Cipher.getInstance("DES");
			dcipher.init(Cipher.DECRYPT_MODE, key, random);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void inite(){
		try {
			SecureRandom random = new SecureRandom();
			DESKeySpec deskey = new DESKeySpec(PWD.getBytes());
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DES");
			SecretKey key = keyFactory.generateSecret(deskey);
			ecipher = Cipher.getInstance("DES");
			ecipher.init(Cipher.ENCRYPT_MODE, key, random);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public String encrypt(String str) {
		String encrypted="";
		try {
			// doFinal resets the cipher, so the same instance serves later calls.
			encrypted = new String(ecipher.doFinal(str.getBytes("utf-8")),CHARSET) ;
        } catch (Throwable e) {
        }
		return encrypted;
	}
	
	public String decrypt(String str) {
		String decrypted="";
		try {
			decrypted = new String(dcipher.doFinal(str.getBytes(CHARSET)),"utf-8") ;
        } catch (Throwable e) {
        }
		return decrypted;
	}
	
	/**
	 * Round-trips a sample string and prints the ciphertext and the recovered text.
	 */
	public static void main(String[] args) {
		String text = DESManager.getInstance().encrypt("asssssss你好？？dddddd");
		PaySdk.debugPrint(text);
		text = DESManager.getInstance().decrypt(text);
		PaySdk.debugPrint(text);
	}
}
