/*
 * Converts between an int and a 4-byte length header, and joins byte arrays.
 */
package com.jalvonex.arena.im;

/**
 * 报文长度头的转换：4 字节整数，大端序（网络字节序，高位在前）。
 */
public class ByteUtil {

	public static byte[] intToBytes(int value) {
		// For example, 300 becomes {0, 0, 1, 44}.
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	public static int bytesToInt(byte[] src, int offset) {
		// & 0xFF stops sign extension, so byte -1 adds 255 rather than -1. Needs at least 4 bytes
		// from offset.
		return ((src[offset] & 0xFF) << 24) | ((src[offset + 1] & 0xFF) << 16) | ((src[offset + 2] & 0xFF) << 8)
				| (src[offset + 3] & 0xFF);
	}

	/** 两个数组首尾相接 */
	public static byte[] byteMerger(byte[] first, byte[] second) {
		byte[] result = new byte[first.length + second.length];
		System.arraycopy(first, 0, result, 0, first.length);
		System.arraycopy(second, 0, result, first.length, second.length);
		return result;
	}
}
