/*
 * Adds two named swords: a heal sword that restores health to a right-clicked creature and a harm
 * sword that deals extra damage on hit. On enable the plugin builds both items and starts a
 * SwordCycleTask that passes them between permitted players on a timer. Event handlers keep the
 * swords from wearing out, being dropped or staying in an offline player's inventory. Each sword's
 * current holder is tracked by player name in the config, which the task shares. endCycle takes
 * both swords back and stops the task on disable or reload. Commands reload settings and grant or
 * view the per-player permissions.
 */
package com.taldevo.minecraft.zephyrsword;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;

public class ZephyrSword extends JavaPlugin implements Listener {
    
    ItemStack healSword = new ItemStack(Material.IRON_SWORD, 1);
    /**
     * getItemMeta hands back a separate copy, so edits reach the item only through setItemMeta.
     * The metas are kept as fields so the swords can be renamed on reload and compared in isSword.
     */
    ItemMeta healSwordMeta = healSword.getItemMeta();
    
    ItemStack harmSword = new ItemStack(Material.STONE_SWORD, 1);
    ItemMeta harmSwordMeta = harmSword.getItemMeta();
    
    short maxDur = harmSword.getDurability();
    SwordCycleTask sct;
    
    @Override
    public void onEnable() {
        getConfig();
        // copyDefaults fills keys missing from the saved config with the plugin's default values,
        // so the getString and getInt calls below find settings on a fresh install.
        getConfig().options().copyDefaults(true);
        saveConfig();
        getLogger().info("Zephyr Sword has been enbabled!");
        getServer().getPluginManager().registerEvents(this, this);
        
        healSwordMeta.setDisplayName(ChatColor.GOLD + getConfig().getString("healSword.name"));
        healSword.setItemMeta(healSwordMeta);
        
        harmSwordMeta.setDisplayName(ChatColor.DARK_PURPLE + getConfig().getString("harmSword.name"));
        harmSwordMeta.addEnchant(Enchantment.KNOCKBACK, 2, true);
        harmSword.setItemMeta(harmSwordMeta);
        
        sct = new SwordCycleTask(this);
        // The period is in server ticks, at 20 per second. For example, cycleLength 300 gives 6000
        // ticks, a handover every five minutes. A delay of 0 runs the first handover immediately.
        sct.runTaskTimer(this, 0, getConfig().getInt("cycleLength")*20);
    }
    
    @Override
    public void onDisable(){
        endCycle();
    }
    
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
        if (cmd.getName().equalsIgnoreCase("zscreload"))
        {
            reloadConfig();
            // Swords are taken back before they are renamed below, so the removed stacks still
            // match the current healSword and harmSword items. endCycle also cancels the old task
            // before a new one starts.
            endCycle();
            healSwordMeta.setDisplayName(ChatColor.GOLD + getConfig().getString("healSword.name"));
            healSword.setItemMeta(healSwordMeta);

            harmSwordMeta.setDisplayName(ChatColor.DARK_PURPLE + getConfig().getString("harmSword.name"));
            harmSword.setItemMeta(harmSwordMeta);

            sct = new SwordCycleTask(this);
            sct.runTaskTimer(this, 0, getConfig().getInt("cycleLength")*20);
            return true;
        }
        if (cmd.getName().equalsIgnoreCase("zsrecieve"))
        {
            // Arguments are heal, harm or both, then on or off, then a player name. Any second
            // word other than "on" revokes the permission, and an unknown first word falls through
            // to return false.
            if (args.length == 3)
            {
                boolean onoff = args[1].equalsIgnoreCase("on");
                // Permissions are attached to a live Player object, so an offline name is
                // rejected. Returning false makes the server show the command's usage text.
                if (Bukkit.getOfflinePlayer(args[2]).getPlayer() == null)
                {
                    return false;
                }
                switch (args[0])
                {
                    case "heal":
                        
                        Bukkit.getOfflinePlayer(args[2]).getPlayer().addAttachment(this, "zephyrsword.heal", onoff);
                        return true;
                    case "harm":
                        
                        Bukkit.getOfflinePlayer(args[2]).getPlayer().addAttachment(this, "zephyrsword.harm", onoff);
                        return true;
                    case "both":
                        
                        Bukkit.getOfflinePlayer(args[2]).getPlayer().addAttachment(this, "zephyrsword.heal", onoff);
                        Bukkit.getOfflinePlayer(args[2]).getPlayer().addAttachment(this, "zephyrsword.harm", onoff);
                        return true;
                }
            } else {
                if (args.length == 2)
                {
                    if (args[0].equalsIgnoreCase("view"))
                    {
                        try{
                            sender.sendMessage(args[1]);
                            // For an offline name getPlayer returns null, and the resulting
                            // exception is caught to return false.
                            sender.sendMessage("heal:" + Bukkit.getOfflinePlayer(args[1]).getPlayer().hasPermission("zephyrsword.heal"));
                            sender.sendMessage("harm:" + Bukkit.getOfflinePlayer(args[1]).getPlayer().hasPermission("zephyrsword.harm"));
                        } catch(Exception ex){
                            return false;
                        }
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @EventHandler
    public void onAttack(EntityDamageByEntityEvent event) {
        if (event.getDamager() instanceof Player && event.getEntity() instanceof LivingEntity)
        {
            Player attacker = (Player) event.getDamager();
            LivingEntity defender = (LivingEntity) event.getEntity();
            
            
            // Resetting durability to 0 after each hit keeps the sword at full durability. The
            // harm sword also applies harmSword.amount on top of the normal hit.
            if (isSword(attacker.getItemInHand(), harmSwordMeta))
            {
                attacker.getItemInHand().setDurability((short) 0);
                attacker.updateInventory();
                defender.damage(getConfig().getInt("harmSword.amount"));
            }
            
            if (isSword(attacker.getItemInHand(), healSwordMeta))
            {
                attacker.getItemInHand().setDurability((short) 0);
                attacker.updateInventory();
            }
        }
    }
    
    @EventHandler
    public void onBlockBreak(BlockBreakEvent event)
    {
        Player player = event.getPlayer();
        
        
        // Breaking blocks with either sword gets the same durability reset as hitting.
        if (isSword(player.getItemInHand(), harmSwordMeta))
        {
            player.getItemInHand().setDurability((short) 0);
            player.updateInventory();
        }
        
        if (isSword(player.getItemInHand(), healSwordMeta))
        {
            player.getItemInHand().setDurability((short) 0);
            player.updateInventory();
        }
    }
    
    @EventHandler
    public void onInteractEntity(PlayerInteractEntityEvent event)
    {
        Player player = event.getPlayer();
        try 
        {
            // A ClassCastException for non-living entities and null item metas for plain items are
            // both caught, so such clicks do nothing.
            LivingEntity target = (LivingEntity) event.getRightClicked(); 
            if (player.getItemInHand().getItemMeta().getDisplayName().equals(healSwordMeta.getDisplayName()))
            {
                // Cancelling the event suppresses the normal right-click interaction with the
                // target.
                event.setCancelled(true);
                int newhealth = target.getHealth() + getConfig().getInt("healSword.amount");
                // Healing is capped at maximum health. Example: health 15 plus amount 10 gives 25,
                // which exceeds a maximum of 20, so health is set to 20.
                if (newhealth > target.getMaxHealth())
                {
                    target.setHealth(target.getMaxHealth());
                } else
                {
                    target.setHealth(newhealth);
                }
                // A glowstone step effect at the target's eyes marks where the heal landed.
                target.getWorld().playEffect(target.getEyeLocation(), Effect.STEP_SOUND, Material.GLOWSTONE.getId());
            }
        } catch (Exception ex){}
    }
    
    @EventHandler
    public void onInvClick(InventoryClickEvent event)
    {
        // When a sword is on the cursor, the clicked slot's item and the cursor item are swapped
        // directly by the handler.
        if (isSword(event.getCursor(), healSwordMeta) 
                || isSword(event.getCursor(), harmSwordMeta))
        {
            ItemStack temp = event.getCurrentItem();
            event.setCurrentItem(event.getCursor());
            event.setCursor(temp);
        }
    }
    
    @EventHandler
    public void onDrop(PlayerDropItemEvent event)
    {
        // Cancelling the drop keeps either sword with its current holder.
        if (isSword(event.getItemDrop().getItemStack(), healSwordMeta)
            || isSword(event.getItemDrop().getItemStack(), harmSwordMeta))
        {
            event.setCancelled(true);
        }
    }
    
    
    @EventHandler
    public void onPlayerLogoff(PlayerQuitEvent event)
    {
        Player p = event.getPlayer();
        // The sword is removed on quit and given back on join, matched by the name in the config.
        // The holder keeps the sword across a reconnect, but it is not left in the inventory of an
        // offline player.
        if (p.getName().equals(getConfig().getString("healSword.currentPlayer")))
        {
            p.getInventory().remove(healSword);
        }
        if (p.getName().equals(getConfig().getString("harmSword.currentPlayer")))
        {
            p.getInventory().remove(harmSword);
        }
    }
    
    @EventHandler
    public void onPlayerLogon(PlayerJoinEvent event)
    {
        Player p = event.getPlayer();
        if (p.getName().equals(getConfig().getString("healSword.currentPlayer")))
        {
            p.getInventory().addItem(healSword);
        }
        if (p.getName().equals(getConfig().getString("harmSword.currentPlayer")))
        {
            p.getInventory().addItem(harmSword);
        }
    }
    
    /**
     * Matching uses the display name only, so any item with the same coloured name counts. The
     * null checks make empty slots and items without meta return false.
     */
    boolean isSword(ItemStack item, ItemMeta swordMeta)
    {
        return item != null && item.getItemMeta() != null && swordMeta.getDisplayName().equals(item.getItemMeta().getDisplayName());
    }
    
    /**
     * Called from onDisable and the reload command. A holder who is offline is skipped by the
     * caught exception, and sct must already be set by onEnable for cancel to work.
     */
    public void endCycle()
    {
        try {
            Player heal = getServer().getOfflinePlayer(getConfig().getString("healSword.currentPlayer")).getPlayer();
            heal.getInventory().remove(healSword);
            if (heal.getItemOnCursor().getItemMeta().getDisplayName().equals(healSword.getItemMeta().getDisplayName()))
            {
                heal.setItemOnCursor(null);
            }
        } catch (Exception ex) {}
        try {
            Player harm = getServer().getOfflinePlayer(getConfig().getString("harmSword.currentPlayer")).getPlayer();
            harm.getInventory().remove(harmSword);
            if (harm.getItemOnCursor().getItemMeta().getDisplayName().equals(harmSword.getItemMeta().getDisplayName()))
            {
                harm.setItemOnCursor(null);
            }
        } catch (Exception ex) {}
        saveConfig();
        sct.cancel();
    }
}
