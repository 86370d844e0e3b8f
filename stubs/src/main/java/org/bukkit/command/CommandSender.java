// Stand-in for the Bukkit API (not Bukkit's code): whoever runs a command; messages are printed as [NAME] text.
package org.bukkit.command;

public interface CommandSender {
	String getName();

	default void sendMessage(String message) {
		System.out.println("[" + getName() + "] " + message);
	}
}
