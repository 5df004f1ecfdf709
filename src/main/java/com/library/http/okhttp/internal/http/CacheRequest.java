/*
 * Contract for a cache write: body() gives the Sink for the body, and abort() cancels it.
 */
package com.library.http.okhttp.internal.http;

import com.library.http.okio.Sink;

import java.io.IOException;

public abstract interface CacheRequest
{
    public abstract void abort();

    public abstract Sink body() throws IOException;
}
