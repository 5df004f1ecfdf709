/*
 * Serializable holder for one region row: an id, a name, a parent id and an order value, each with
 * a plain getter and setter.
 */
package com.jalvonex.arena.bean;

import java.io.Serializable;

/**
 * 城市（area 表一行）
 */
public class City implements Serializable {
	/**
	 * Fixed serialization version. If the fields change while this stays the same, reading copies
	 * serialized earlier can fail or give wrong values.
	 */
	private static final long serialVersionUID = 1L;

	private int f_id;
	private String f_name;
	private int f_parent;
	private int f_order;

	public int getF_id() {
		return f_id;
	}

	public void setF_id(int f_id) {
		this.f_id = f_id;
	}

	public String getF_name() {
		return f_name;
	}

	public void setF_name(String f_name) {
		this.f_name = f_name;
	}

	public int getF_parent() {
		return f_parent;
	}

	public void setF_parent(int f_parent) {
		this.f_parent = f_parent;
	}

	public int getF_order() {
		return f_order;
	}

	public void setF_order(int f_order) {
		this.f_order = f_order;
	}
}
