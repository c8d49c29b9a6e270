package org.bukkit;

import org.bukkit.entity.Player;

/** Stand-in for a Bukkit player known by name: getPlayer() gives the online player, or null. */
public interface OfflinePlayer {
    Player getPlayer();
}
