/*
 * Declares BufferedSource, an interface that extends Source and adds no methods.
 */
package com.library.http.okio;

public interface BufferedSource
        extends Source
{
}
