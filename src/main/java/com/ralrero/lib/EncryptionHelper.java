package com.ralrero.lib;

import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES (DESede, ECB, no padding) on 8-byte blocks. A 16-byte key is used as K1 K2 K1.
 * Every method throws for a null or badly sized key or data.
 */
public class EncryptionHelper {
	private static EncryptionHelper m_inst = null;

	public static EncryptionHelper getInstance() {
		if (m_inst == null) {
			m_inst = new EncryptionHelper();
		}
		return m_inst;
	}

	private EncryptionHelper() {
	}

	/**
	 * Enciphers data (a multiple of 8 bytes) with key (16 or 24 bytes).
	 */
	public byte[] encryptDesEde(byte[] key, byte[] data) throws GeneralSecurityException {
		if (key == null || data == null) {
			throw new GeneralSecurityException("key or data is null");
		}
		byte[] key24 = new byte[24];
		if (key.length == 16) {
			System.arraycopy(key, 0, key24, 0, 16);
			System.arraycopy(key, 0, key24, 16, 8);
		} else if (key.length == 24) {
			System.arraycopy(key, 0, key24, 0, 24);
		} else {
			throw new GeneralSecurityException("key length " + key.length + " is not 16 or 24");
		}

		Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
		cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key24, "DESede"));
		return cipher.doFinal(data);
	}

	/**
	 * 16 bytes: the block of a's even and b's odd bytes enciphered, then the block of b's even and
	 * a's odd bytes. a and b are 8 bytes each.
	 */
	public byte[] encryptInterleaved(byte[] key, byte[] a, byte[] b) throws GeneralSecurityException {
		checkBlock(a);
		checkBlock(b);
		byte[] first = new byte[8];
		byte[] second = new byte[8];
		for (int i = 0; i < 8; i++) {
			first[i] = (i % 2 == 0) ? a[i] : b[i];
			second[i] = (i % 2 == 0) ? b[i] : a[i];
		}
		return concat(encryptDesEde(key, first), encryptDesEde(key, second));
	}

	/**
	 * 16 bytes: a enciphered, then b enciphered. a and b are 8 bytes each.
	 */
	public byte[] encryptTwoHalves(byte[] key, byte[] a, byte[] b) throws GeneralSecurityException {
		checkBlock(a);
		checkBlock(b);
		return concat(encryptDesEde(key, a), encryptDesEde(key, b));
	}

	private void checkBlock(byte[] block) throws GeneralSecurityException {
		if (block == null || block.length != 8) {
			throw new GeneralSecurityException("block is not 8 bytes");
		}
	}

	private byte[] concat(byte[] first, byte[] second) {
		byte[] res = new byte[first.length + second.length];
		System.arraycopy(first, 0, res, 0, first.length);
		System.arraycopy(second, 0, res, first.length, second.length);
		return res;
	}
}
