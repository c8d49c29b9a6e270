/*
 * Periodically hands each of two special swords to a randomly chosen online player. The run method
 * treats the heal sword and then the harm sword the same way. It takes the sword back from the
 * player named in the config, then gives it to the first player in a shuffled list who has the
 * matching permission. It then records that player's name under the same config key. The config is
 * saved once at the end, so both holder names persist across restarts.
 */
package com.taldevo.minecraft.zephyrsword;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scheduler.BukkitRunnable;

class SwordCycleTask extends BukkitRunnable{
    private final ZephyrSword plugin;
    
    public SwordCycleTask(ZephyrSword plug)
    {
        plugin = plug;
    }
    
    public void run(){
        Player heal = null;
        try {
            // The holder comes from the config by name. If that player is offline, getPlayer
            // returns null and the next call throws, so the removal step is skipped.
            heal = plugin.getServer().getOfflinePlayer(plugin.getConfig().getString("healSword.currentPlayer")).getPlayer();
            heal.getInventory().remove(plugin.healSword);
            // The sword may sit on the mouse cursor rather than in a slot, where inventory removal
            // does not reach it. It is recognised there by display name alone.
            if (heal.getItemOnCursor().getItemMeta().getDisplayName().equals(plugin.healSword.getItemMeta().getDisplayName()))
            {
                heal.setItemOnCursor(null);
            }
        } catch (Exception ex) {} // If we don't have a player with the sword, nothing happens
        try {
            heal = null;
            List<Player> players = Arrays.asList(Bukkit.getOnlinePlayers());
            // Shuffling and then taking the first permitted player gives every permitted online
            // player an equal chance. The previous holder can be picked again.
            Collections.shuffle(players);
            for (Player p : players)
            {
                if (p.hasPermission("zephyrsword.heal"))
                {
                    heal = p;
                    break;
                }
            }
            // If no one qualified, heal is still null here, so this throws and the config keeps
            // the previous holder's name.
            heal.getInventory().addItem(plugin.healSword);
            heal.sendMessage(ChatColor.GOLD + "You now have the " + plugin.getConfig().getString("healSword.name") + "!");
            plugin.getConfig().set("healSword.currentPlayer", heal.getName());
        } catch (Exception ex) {} // If we don't find a player with the sword, nothing happens
        Player harm = null;
        try {
            harm = plugin.getServer().getOfflinePlayer(plugin.getConfig().getString("harmSword.currentPlayer")).getPlayer();
            harm.getInventory().remove(plugin.harmSword);
            if (harm.getItemOnCursor().getItemMeta().getDisplayName().equals(plugin.harmSword.getItemMeta().getDisplayName()))
            {
                harm.setItemOnCursor(null);
            }
        } catch (Exception ex) {}
        try {
            harm = null;
            List<Player> players = Arrays.asList(Bukkit.getOnlinePlayers());
            Collections.shuffle(players);
            for (Player p : players)
            {
                if (p.hasPermission("zephyrsword.harm"))
                {
                    harm = p;
                    break;
                }
            }
            harm.getInventory().addItem(plugin.harmSword);
            harm.sendMessage(ChatColor.DARK_PURPLE + "You now have the " + plugin.getConfig().getString("harmSword.name") + "!");
            plugin.getConfig().set("harmSword.currentPlayer", harm.getName());
        } catch (Exception ex) {}
        plugin.saveConfig();
     }
}
