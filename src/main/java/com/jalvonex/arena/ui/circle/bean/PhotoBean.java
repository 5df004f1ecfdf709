/*
 * Serializable image entry pairing a uri with an Enums.Type and a loaded flag; the constructor
 * sets uri and type, isLoaded starts false, and all three change only through their getters and
 * setters.
 */
package com.jalvonex.arena.ui.circle.bean;

import com.jalvonex.arena.ui.circle.publish.event.Enums;

import java.io.Serializable;

public class PhotoBean implements Serializable {

	private static final long serialVersionUID = 1L;

	public PhotoBean(String uri, Enums.Type type) {
		this.uri = uri;
		this.type = type;
	}

	private boolean isLoaded = false;

	public boolean getIsLoaded() {
		return isLoaded;
	}

	public void setIsLoaded(boolean isLoaded) {
		this.isLoaded = isLoaded;
	}

	private String uri;

	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	private Enums.Type type;

	public Enums.Type getType() {
		return type;
	}

	public void setType(Enums.Type type) {
		this.type = type;
	}

}
