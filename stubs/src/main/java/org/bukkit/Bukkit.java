package org.bukkit;

import org.bukkit.entity.Player;

/** Stand-in for the Bukkit API's static access to the one running server. */
public final class Bukkit {
    static Server server;

    public static Player[] getOnlinePlayers() {
        return server.getOnlinePlayers();
    }

    public static OfflinePlayer getOfflinePlayer(String name) {
        return server.getOfflinePlayer(name);
    }
}
