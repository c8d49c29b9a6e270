package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Stand-in for a click on an inventory slot: its setters change the player's cursor and that slot. */
public class InventoryClickEvent {
    private final Player player;
    private final int slot;

    public InventoryClickEvent(Player player, int slot) {
        this.player = player;
        this.slot = slot;
    }

    public ItemStack getCursor() {
        return player.getItemOnCursor();
    }

    public void setCursor(ItemStack item) {
        player.setItemOnCursor(item);
    }

    public ItemStack getCurrentItem() {
        return player.getInventory().getItem(slot);
    }

    public void setCurrentItem(ItemStack item) {
        player.getInventory().setItem(slot, item);
    }
}
