package com.taldevo.minecraft.zephyrsword;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Swords are recognised only by display name, including the color prefix, so any item renamed to
 * match is treated as a sword.
 */
public class ZephyrSword extends JavaPlugin implements Listener {

    //declare and initialize itemstacks
    ItemStack healSword = new ItemStack(Material.IRON_SWORD, 1);
    ItemMeta healSwordMeta = healSword.getItemMeta();
    ItemStack harmSword = new ItemStack(Material.IRON_SWORD, 1);
    ItemMeta harmSwordMeta = harmSword.getItemMeta();

    SwordCycleTask sct;

    public void onEnable() {
        getConfig();
        // Fills in default values missing from the file, and the save below writes them out on
        // first start.
        getConfig().options().copyDefaults(true);
        saveConfig();

        getLogger().info("Zephyr Sword has been enbabled!");
        getServer().getPluginManager().registerEvents(this, this);

        //Item Meta
        // Meta gets the configured names before the timer starts, so the first cycle (delay 0)
        // already hands out named swords.
        healSwordMeta.setDisplayName(ChatColor.GOLD + getConfig().getString("healSword.name"));
        healSword.setItemMeta(healSwordMeta);
        harmSwordMeta.setDisplayName(ChatColor.DARK_PURPLE + getConfig().getString("harmSword.name"));
        harmSword.setItemMeta(harmSwordMeta);

        //instantiate sword cycler
        sct = new SwordCycleTask(this);

        //Start cycling
        // The timer period is cycleLength in seconds times 20 ticks: 60 gives 1200 ticks.
        sct.runTaskTimer(this, 0, getConfig().getInt("cycleLength") * 20);
    }


    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if (cmd.getName().equalsIgnoreCase("zscreload")) {
            // endCycle runs before the meta is rebuilt, so removal still matches swords carrying
            // the old names. Cancelling the old timer keeps a single cycle running once the new
            // task starts.
            reloadConfig(); //get latest configuration

            //restart the sword cycle
            endCycle();

            //regenerate item meta
            healSwordMeta.setDisplayName(ChatColor.GOLD + getConfig().getString("healSword.name"));
            healSword.setItemMeta(healSwordMeta);
            harmSwordMeta.setDisplayName(ChatColor.DARK_PURPLE + getConfig().getString("harmSword.name"));
            harmSword.setItemMeta(harmSwordMeta);

            //create sword cycle task
            sct = new SwordCycleTask(this);

            //fire it up
            sct.runTaskTimer(this, 0, getConfig().getInt("cycleLength") * 20);
            return true;
        }

        // Returning false makes Bukkit show the command usage.
        return false;
    }




    //Events

    @EventHandler
    public void onAttack(EntityDamageByEntityEvent event) {
        //if a player attack something with a zephyr sword, do sword-like things
        if (event.getDamager() instanceof Player && event.getEntity() instanceof LivingEntity) {
            Player attacker = (Player) event.getDamager();
            LivingEntity defender = (LivingEntity) event.getEntity();

            if (isSword(attacker.getItemInHand(), healSwordMeta)) {
                //cancel the normal hit
                event.setCancelled(true);
                //restore the sword in hand
                attacker.setItemInHand(healSword);

                //add some health to the defender
                int newhealth = defender.getHealth() + getConfig().getInt("healSword.amount");
                //Do not allow healing beyond max health
                if (newhealth > defender.getMaxHealth()) {
                    // Example: health 15 plus amount 10 gives 25, which exceeds a max of 20, so
                    // health is set to 20.
                    defender.setHealth(defender.getMaxHealth());
                } else {
                    defender.setHealth(newhealth);
                }
            }

            // This check runs even after the heal branch reset the hand item. Since the two names
            // differ, only one branch applies.
            if (isSword(attacker.getItemInHand(), harmSwordMeta)) {
                //cancel the normal hit
                event.setCancelled(true);
                //restore the sword in hand
                attacker.setItemInHand(harmSword);

                // The normal hit was cancelled, so the configured amount replaces the weapon's
                // damage.
                defender.damage(getConfig().getInt("harmSword.amount"));
            }
        }
    }

    @EventHandler
    public void onInvClick(InventoryClickEvent event) {
        //if a zephyr sword is on the cursor, swap it with the clicked slot
        if (isSword(event.getCursor(), healSwordMeta) || isSword(event.getCursor(), harmSwordMeta)) {
            ItemStack temp = event.getCurrentItem();
            event.setCurrentItem(event.getCursor());
            event.setCursor(temp);
        }
    }

    @EventHandler
    public void onDrop(PlayerDropItemEvent event) {
        //if they're gonna drop a zephyrsword, don't let them.
        if (isSword(event.getItemDrop().getItemStack(), healSwordMeta) || isSword(event.getItemDrop().getItemStack(), harmSwordMeta)) {
            // Cancelling keeps the sword in the inventory instead of on the ground.
            event.setCancelled(true);
        }
    }


    boolean isSword(ItemStack item, ItemMeta swordMeta) {
        return item != null && item.getItemMeta() != null && swordMeta.getDisplayName().equals(item.getItemMeta().getDisplayName());
    }

    //find the players with swords, then remove the swords from their possession, then save config and cancel bukkitrunnable
    public void endCycle() {
        //remove swords from currentPlayer inv and cursor
        try {
            // Same offline rule as the cycle: a null player lands in the catch, and that holder
            // keeps the sword.
            Player heal = getServer().getOfflinePlayer(getConfig().getString("healSword.currentPlayer")).getPlayer();
            heal.getInventory().remove(healSword);
            if (heal.getItemOnCursor().getItemMeta().getDisplayName().equals(healSword.getItemMeta().getDisplayName())) {
                heal.setItemOnCursor(null);
            }
        } catch (Exception ex) {
            //no current player (e.g. on first run or when offline)
        }

        try {
            Player harm = getServer().getOfflinePlayer(getConfig().getString("harmSword.currentPlayer")).getPlayer();
            harm.getInventory().remove(harmSword);
            if (harm.getItemOnCursor().getItemMeta().getDisplayName().equals(harmSword.getItemMeta().getDisplayName())) {
                harm.setItemOnCursor(null);
            }
        } catch (Exception ex) {
            //no current player (e.g. on first run or when offline)
        }
        // Holder names are kept so the next cycle or start can still find them.
        saveConfig();

        // Stops the timer; both reload and shutdown depend on this.
        sct.cancel();
    }

    public void onDisable() {
        // Swords are taken back on shutdown so none stay in play while the plugin is off.
        endCycle();
    }
}
