/*
 * Pairs a school's id with its display name, both as strings.
 */
package com.jalvonex.arena.bean;

public class School {
    public String Id;
    public String schoolName;
}
