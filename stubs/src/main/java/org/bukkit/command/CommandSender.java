package org.bukkit.command;

/** Stand-in for whoever sends a command: the console or a player. */
public interface CommandSender {
    void sendMessage(String message);
}
