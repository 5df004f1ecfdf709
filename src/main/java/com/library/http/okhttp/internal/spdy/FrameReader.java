/*
 * Declares the FrameReader interface, which declares no methods.
 */
package com.library.http.okhttp.internal.spdy;

public interface FrameReader
{
}
