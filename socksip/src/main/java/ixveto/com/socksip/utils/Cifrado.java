/*
 * Encrypt and Decrypt both hand the byte array straight to nativo.xyz and return its result, with
 * mode 1 for Encrypt and 2 for Decrypt.
 */
package ixveto.com.socksip.utils;

import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

/**
 * Encrypts and decrypts through the native class.
 */
public class Cifrado
{
	public byte[] Encrypt(byte[] data) throws InvalidKeyException, BadPaddingException, IllegalBlockSizeException 
	{
        return nativo.xyz(data, 1);
	}

	public byte[] Decrypt(byte[] data) throws BadPaddingException, InvalidKeyException, IllegalBlockSizeException 
	{
        return nativo.xyz(data, 2);
	}
}
