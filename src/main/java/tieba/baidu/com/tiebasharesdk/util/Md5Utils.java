/*
 * Computes MD5 digests of a stream, a string or a byte array and renders the bytes as hex text.
 * Most callers go through toHexString for uppercase output with no separators. joinHex and md5Hex
 * offer lowercase output and separators. Most methods log a failure or swallow it and return null,
 * but md5Hex throws instead.
 */
package tieba.baidu.com.tiebasharesdk.util;

import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Utils {

	/**
	 * The digits are uppercase, so toHexString output is uppercase.
	 */
	private static final char HEX_DIGITS[] =
	{ '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F' };

	public String value;

	/**
	 * Reads 1024 bytes at a time until read() returns 0 or less. The stream is always closed in
	 * finally, even when the method succeeds, so callers must not use it again. Any failure is
	 * logged and null is returned.
	 */
	public static String md5Stream(InputStream inputStream) {
		String value = null;
		if (null == inputStream) {
			return null;
		}
		try {
			byte[] buff = new byte[1024];
			int readCount = 0;
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			while ((readCount = inputStream.read(buff)) > 0) {
				md5.update(buff, 0, readCount);
			}
			value = toHexString(md5.digest());
		} catch (Exception e) {
			LogUtils2.logError(e.toString());
		} finally {
			IoUtils.closeInputStream(inputStream);
		}
		return value;
	}

    /**
     * Hashes the UTF-8 bytes of the text. Any exception is swallowed here, leaving null as the
     * result.
     */
    public static String md5String(String plainText) {
        String value = null;
        if (null == plainText) {
            return null;
        }
        try {
            value = md5Bytes(plainText.getBytes("UTF-8"));
        } catch (Exception e) {
        }
        return value;
    }

	/**
	 * A null buffer makes update throw, and that exception is logged and turned into a null
	 * result.
	 */
	public static String md5Bytes(byte[] buffer) {
		String value = null;
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			md5.update(buffer);
			value = toHexString(md5.digest());
		} catch (Exception e) {
			LogUtils2.logException(e);
		}
		return value;
	}

	/**
	 * Masking with 0xFF turns negative bytes into 00 to ff, and a single digit is padded with a
	 * leading 0. The separator follows every byte, including the last, so {0x0A, 0xFF} with ":"
	 * and lowercase gives "0a:ff:".
	 */
	public static String joinHex(byte[] buff, String seperator, boolean uppercase) {
		StringBuilder sb = new StringBuilder();
		for (byte b : buff) {
			String s = Integer.toHexString(b & 0xFF);
			if (uppercase) {
				s = s.toUpperCase();
			}
			if (s.length() == 1) {
				sb.append("0");
			}
			sb.append(s).append(seperator);
		}
		return sb.toString();
	}

	/**
	 * Unlike the other hashing methods, it wraps a missing MD5 provider in a RuntimeException
	 * instead of returning null. It passes an empty separator, so the result is 32 hex characters.
	 */
	public static String md5Hex(byte[] input, boolean uppercase) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.reset();
			md.update(input);
			return joinHex(md.digest(), "", uppercase);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
	}
	/**
	 * Writes the high nibble, then the low nibble, of each byte. For example, 0xFF gives "FF" and
	 * 0x0A gives "0A". The result is twice the input length, which is 32 characters for an MD5
	 * digest.
	 */
	public static String toHexString(byte[] b) {
		if (null == b) {
			return null;
		}
		StringBuilder sb = new StringBuilder(b.length * 2);
		for (int i = 0; i < b.length; i++) {
			sb.append(HEX_DIGITS[(b[i] & 0xF0) >>> 4]);
			sb.append(HEX_DIGITS[b[i] & 0x0F]);
		}
		return sb.toString();
	}
}
