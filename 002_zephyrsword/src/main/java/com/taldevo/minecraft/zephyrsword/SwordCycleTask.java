package com.taldevo.minecraft.zephyrsword;

import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitRunnable;

/**
 * Timer task that hands each sword to a random online player. The two swords are drawn
 * independently, so one player may end up holding both.
 */
class SwordCycleTask extends BukkitRunnable {
    private final ZephyrSword plugin;

    public SwordCycleTask(ZephyrSword plug) {
        plugin = plug;
    }

    public void run() {

        //remove healSword from currentPlayer inv and cursor
        try {
            // getPlayer returns null when the stored holder is offline, so the catch also covers
            // that case, and the offline holder's sword stays where it is.
            Player heal = plugin.getServer().getOfflinePlayer(plugin.getConfig().getString("healSword.currentPlayer")).getPlayer();
            heal.getInventory().remove(plugin.healSword);
            if (heal.getItemOnCursor().getItemMeta().getDisplayName().equals(plugin.healSword.getItemMeta().getDisplayName())) {
                heal.setItemOnCursor(null);
            }
        } catch (Exception ex) {
            //no current player (e.g. on first run or when offline)
        }

        //choose a new random player
        try {
            // With nobody online, nextInt(0) throws and the catch skips the handout. The previous
            // holder can be drawn again, which is fine because removal already ran.
            Player heal = Bukkit.getOnlinePlayers()[new Random().nextInt(Bukkit.getOnlinePlayers().length)];
            heal.getInventory().addItem(plugin.healSword);
            heal.sendMessage("You now have the " + plugin.getConfig().getString("healSword.name") + "!");

            //save new currentPlayer to config
            plugin.getConfig().set("healSword.currentPlayer", heal.getName());
        } catch (Exception ex) {
            //no players online
        }

        //remove harmSword from currentPlayer inv and cursor
        try {
            Player harm = plugin.getServer().getOfflinePlayer(plugin.getConfig().getString("harmSword.currentPlayer")).getPlayer();
            harm.getInventory().remove(plugin.harmSword);
            if (harm.getItemOnCursor().getItemMeta().getDisplayName().equals(plugin.harmSword.getItemMeta().getDisplayName())) {
                harm.setItemOnCursor(null);
            }
        } catch (Exception ex) {
            //no current player (e.g. on first run or when offline)
        }

        //choose a new random player
        try {
            Player harm = Bukkit.getOnlinePlayers()[new Random().nextInt(Bukkit.getOnlinePlayers().length)];
            harm.getInventory().addItem(plugin.harmSword);
            harm.sendMessage("You now have the " + plugin.getConfig().getString("harmSword.name") + "!");

            //save new currentPlayer to config
            plugin.getConfig().set("harmSword.currentPlayer", harm.getName());
        } catch (Exception ex) {
            //no players online
        }

        //save the player names
        plugin.saveConfig();
    }

}
