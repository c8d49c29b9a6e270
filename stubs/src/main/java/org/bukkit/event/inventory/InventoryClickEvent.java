package org.bukkit.event.inventory;

import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/** Stand-in for a click on an inventory slot: the setters change the cursor and the slot. */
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
