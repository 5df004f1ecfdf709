package com.xiaomi.mipush.sdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MiPush's MiPushCommandMessage: the result of a command, here always a success
 * (result code 0).
 */
public class MiPushCommandMessage implements Serializable {
	private final String command;
	private final ArrayList<String> commandArguments;

	MiPushCommandMessage(String command, List<String> commandArguments) {
		this.command = command;
		this.commandArguments = new ArrayList<String>(commandArguments);
	}

	public String getCommand() {
		return command;
	}

	public List<String> getCommandArguments() {
		return commandArguments;
	}

	public long getResultCode() {
		return 0;
	}

	public String getReason() {
		return null;
	}
}
