/*
 * The hand is always slot 0 here, where Bukkit follows the selected hotbar slot, and
 * updateInventory does nothing.
 */
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.plugin.java.JavaPlugin;

/** Stand-in for a Bukkit player: inventory, cursor, permissions, messages shown on the console. */
public class Player extends LivingEntity implements CommandSender {
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<String, Boolean> permissions = new HashMap<>();
    private ItemStack cursor;

    public Player(String name) {
        super(name);
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public ItemStack getItemInHand() {
        return inventory.getItem(0);
    }

    public void setItemInHand(ItemStack item) {
        inventory.setItem(0, item);
    }

    public ItemStack getItemOnCursor() {
        return cursor;
    }

    public void setItemOnCursor(ItemStack item) {
        cursor = item;
    }

    public void updateInventory() {
    }

    public boolean hasPermission(String name) {
        return permissions.getOrDefault(name, false);
    }

    public void addAttachment(JavaPlugin plugin, String name, boolean value) {
        permissions.put(name, value);
    }

    @Override
    public void sendMessage(String message) {
        System.out.println("[to " + getName() + "] " + message);
    }
}
