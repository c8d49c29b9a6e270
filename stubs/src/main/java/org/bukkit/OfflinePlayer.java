package org.bukkit;

import org.bukkit.entity.Player;

/** Stand-in for a Bukkit player known by name. */
public interface OfflinePlayer {
    Player getPlayer();
}
