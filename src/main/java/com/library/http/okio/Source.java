/*
 * Closeable byte source: read takes a target Buffer and a byte count, returns a long, and
 * timeout() exposes its Timeout.
 */
package com.library.http.okio;

import java.io.Closeable;
import java.io.IOException;

public  interface Source
        extends Closeable
{
    @Override
    public abstract void close()
            throws IOException;

    public abstract long read(Buffer sink, long byteCount)
            throws IOException;

    public abstract Timeout timeout();
}
