/*
 * Declares the final Buffer class, which declares no members.
 */
package com.library.http.okio;

public final class Buffer
{
}
