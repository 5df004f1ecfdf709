/*
 * Framing variant contract: names its Protocol and builds a FrameReader or FrameWriter over a
 * buffered stream, flagged client-side or not.
 */
package com.library.http.okhttp.internal.spdy;

import com.library.http.okhttp.Protocol;
import com.library.http.okio.BufferedSink;
import com.library.http.okio.BufferedSource;

public  interface Variant
{
    public abstract Protocol getProtocol();

    public abstract FrameReader newReader(BufferedSource source, boolean client);

    public abstract FrameWriter newWriter(BufferedSink sink, boolean client);
}
