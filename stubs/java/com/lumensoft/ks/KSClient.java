// Stand-in for the KS (KeySharp) key exchange client, which can't be had. KS key exchange is a
// sign-in service and is not rebuilt: keyInit hands out a random client key, keyFinal takes any
// non-empty server reply as done (1), and encrypt/decrypt pass the data through unchanged; sign, the
// certificate signature, is the data itself (no certificate store here).
package com.lumensoft.ks;

import java.security.SecureRandom;

public class KSClient {
	private boolean done = false;

	public byte[] keyInit() throws KSException {
		byte[] key = new byte[16];
		new SecureRandom().nextBytes(key);
		done = false;
		return key;
	}

	/** 1 = exchange done, -100 = no reply: start again. */
	public int keyFinal(byte[] reply) throws KSException {
		if (reply == null || reply.length == 0)
			return -100;
		done = true;
		return 1;
	}

	public byte[] encrypt(byte[] data) throws KSException {
		return pass(data);
	}

	public byte[] decrypt(byte[] data) throws KSException {
		return pass(data);
	}

	/** The signature of data under the certificate's password: the data, unchanged. */
	public byte[] sign(byte[] data, String password) throws KSException {
		if (data == null)
			throw new KSException("nothing to sign");
		return data.clone();
	}

	private byte[] pass(byte[] data) throws KSException {
		if (!done)
			throw new KSException("key exchange not done");
		return data.clone();
	}
}
