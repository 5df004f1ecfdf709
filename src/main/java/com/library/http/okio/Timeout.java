/*
 * Declares the Timeout class, which declares no members and can be subclassed.
 */
package com.library.http.okio;

public class Timeout
{
}
