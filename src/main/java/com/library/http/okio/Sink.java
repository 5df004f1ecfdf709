/*
 * Closeable, flushable byte destination: write receives a Buffer with a byte count, and timeout()
 * exposes the Timeout for its operations.
 */
package com.library.http.okio;

import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;

public  interface Sink
        extends Closeable, Flushable
{
    @Override
    public abstract void close()
            throws IOException;

    @Override
    public abstract void flush()
            throws IOException;

    public abstract Timeout timeout();

    public abstract void write(Buffer source, long byteCount)
            throws IOException;
}
