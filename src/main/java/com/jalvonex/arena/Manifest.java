/*
 * Holds the app's custom push permission name as a string constant.
 */
package com.jalvonex.arena;

public final class Manifest {
public final static class permission { 
 public final static String MIPUSH_RECEIVE="com.jalvonex.arena.permission.MIPUSH_RECEIVE"; 
  }
}
