/*
 * Parses a rank update that carries only a receiver and notice text; fewer than two parts leaves
 * both unset.
 */
package com.jalvonex.arena.im.model;

import java.io.Serializable;

public class RecRankUpdate extends ReceiveBaseBaen implements Serializable {

	public RecRankUpdate(String command, String content) {
		String[] st = content.split("\\[\\\\f\\]");
		if (st.length >= 2) {
			this.command = command;
			receivId = st[0];
			notifyContent = st[1];
		}
	}
}
