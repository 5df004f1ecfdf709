package com.jalvonex.arena.unzip;

/**
 * 离线包尾部的 4 字节偏移量，与 im.ByteUtil 同为大端序。
 */
public class ByteUtil extends com.jalvonex.arena.im.ByteUtil {
}
