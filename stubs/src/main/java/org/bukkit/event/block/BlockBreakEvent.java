package org.bukkit.event.block;

import org.bukkit.entity.Player;

/** Stand-in for the event of a player breaking a block. */
public class BlockBreakEvent {
    private final Player player;

    public BlockBreakEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }
}
