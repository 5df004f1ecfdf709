/*
 * Sink extended with an in-memory Buffer and typed write helpers on top of the plain write(Buffer,
 * long). Writers accept ByteStrings, whole or partial byte arrays, other Sources, single bytes,
 * short, int and long values (each in a plain and an Le form), decimal and hexadecimal number
 * text, and strings in UTF-8 or a given Charset. Each write method returns a BufferedSink so calls
 * can be chained. outputStream offers a java.io view of the same sink.
 */
package com.library.http.okio;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public  interface BufferedSink
        extends Sink
{
    public abstract Buffer buffer();

    public abstract BufferedSink emit()
            throws IOException;

    public abstract BufferedSink emitCompleteSegments()
            throws IOException;

    public abstract OutputStream outputStream();

    public abstract BufferedSink write(ByteString byteString)
            throws IOException;

    /**
     * Takes an explicit byteCount, unlike writeAll, which has none.
     */
    public abstract BufferedSink write(Source source, long byteCount)
            throws IOException;

    public abstract BufferedSink write(byte[] source)
            throws IOException;

    public abstract BufferedSink write(byte[] source, int offset, int byteCount)
            throws IOException;

    /**
     * Unlike the other writers it returns a long count, not a sink, so it ends a chain.
     */
    public abstract long writeAll(Source source)
            throws IOException;

    public abstract BufferedSink writeByte(int value)
            throws IOException;

    public abstract BufferedSink writeDecimalLong(long value)
            throws IOException;

    public abstract BufferedSink writeHexadecimalUnsignedLong(long value)
            throws IOException;

    public abstract BufferedSink writeInt(int value)
            throws IOException;

    public abstract BufferedSink writeIntLe(int value)
            throws IOException;

    public abstract BufferedSink writeLong(long value)
            throws IOException;

    public abstract BufferedSink writeLongLe(long value)
            throws IOException;

    public abstract BufferedSink writeShort(int value)
            throws IOException;

    public abstract BufferedSink writeShortLe(int value)
            throws IOException;

    public abstract BufferedSink writeString(String string, int beginIndex, int endIndex, Charset charset)
            throws IOException;

    public abstract BufferedSink writeString(String string, Charset charset)
            throws IOException;

    public abstract BufferedSink writeUtf8(String string)
            throws IOException;

    public abstract BufferedSink writeUtf8(String string, int beginIndex, int endIndex)
            throws IOException;

    public abstract BufferedSink writeUtf8CodePoint(int codePoint)
            throws IOException;
}
