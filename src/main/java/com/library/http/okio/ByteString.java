/*
 * Declares the final ByteString class, which declares no members.
 */
package com.library.http.okio;

public final class ByteString
{
}
