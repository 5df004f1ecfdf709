/*
 * Declares the Protocol enum, which has no constants.
 */
package com.library.http.okhttp;

public enum Protocol
{
}
