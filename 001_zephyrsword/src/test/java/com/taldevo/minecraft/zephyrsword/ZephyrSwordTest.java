/*
 * Tests the ZephyrSword plug-in inside the console Server. Before each test it loads the plug-in
 * into a fresh temporary folder, captures System.out and joins alice and bob. Tests then act
 * through console lines, fire events straight at the listeners and advance time with tick. They
 * check inventories, health, permissions, config.yml and counts of printed messages, since player
 * messages, usages and effects are all printed.
 */
package com.taldevo.minecraft.zephyrsword;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ZephyrSwordTest {
    @Rule
    public TemporaryFolder dir = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private Server server;
    private ZephyrSword plugin;
    private Path config;
    private Player alice;
    private Player bob;

    @Before
    public void load() throws Exception {
        // Redirected before the server exists, so every println, messages to players included,
        // lands in out for count and fire.
        System.setOut(new PrintStream(out, true));
        server = new Server();
        // The data folder is named after the plug-in in plugin.yml and sits under the temporary
        // root, hence the config path below.
        plugin = (ZephyrSword) server.load(dir.getRoot());
        config = dir.getRoot().toPath().resolve("ZephyrSword/config.yml");
        alice = join("alice");
        bob = join("bob");
    }

    /**
     * Joining through the console fires PlayerJoinEvent; the Player is then fetched from the
     * server's map of online players.
     */
    private Player join(String name) {
        server.console("join " + name);
        return server.getOfflinePlayer(name).getPlayer();
    }

    /**
     * text is a regular expression, hence the escaped brackets in the tests; the limit of -1 keeps
     * trailing empty pieces, so "aXbX" split on "X" gives three pieces and a count of 2.
     */
    private int count(String text) {
        return out.toString().split(text, -1).length - 1;
    }

    /**
     * The output accumulates over the test, so once "Could not pass" appears, every later fire in
     * the same test fails too.
     */
    private <T> T fire(T event) {
        server.getPluginManager().callEvent(event);
        assertFalse(out.toString().contains("Could not pass"));
        return event;
    }

    /**
     * Slot 0 is the hand; durability 9 makes a repair back to 0 visible.
     */
    private void hold(Player player, ItemStack sword) {
        player.setItemInHand(sword);
        player.getItemInHand().setDurability((short) 9);
    }

    @Test
    public void enableWritesDefaultsNamesTheSwordsAndStartsTheTimer() throws Exception {
        assertTrue(Files.readString(config).contains("cycleLength: 60"));
        assertEquals(ChatColor.GOLD + "Heal Sword", plugin.healSword.getItemMeta().getDisplayName());
        // The harm sword's whole meta must match: the purple name plus knockback at level 2.
        ItemMeta harm = new ItemMeta();
        harm.setDisplayName(ChatColor.DARK_PURPLE + "Harm Sword");
        harm.addEnchant(Enchantment.KNOCKBACK, 2, true);
        assertEquals(harm, plugin.harmSword.getItemMeta());
        server.console("zsrecieve heal on alice");
        // At 20 ticks a second the 60-second cycle is 1200 ticks; one message after 1200 ticks and
        // a second at tick 1201 put the firings at ticks 1 and 1201.
        server.tick(1200);
        assertEquals(1, count("Heal Sword!"));
        server.tick(1);
        assertEquals(2, count("Heal Sword!"));
    }

    @Test
    public void cycleGivesEachSwordToAPermittedPlayerAndTakesItBack() throws Exception {
        // Only bob holds the permissions, so the first firing gives him the heal sword in slot 0
        // and the harm sword in slot 1.
        server.console("zsrecieve heal on bob");
        server.console("zsrecieve harm on bob");
        server.tick(1);
        assertEquals(plugin.healSword, bob.getInventory().getItem(0));
        assertEquals(plugin.harmSword, bob.getInventory().getItem(1));
        // §6 is what ChatColor.GOLD prints as.
        assertEquals(1, count("\\[to bob\\] §6You now have the Heal Sword!"));
        assertTrue(Files.readString(config).contains("currentPlayer: bob"));
        // A sword on the cursor checks that the take-back empties the cursor too.
        bob.setItemOnCursor(plugin.healSword);
        server.console("zsrecieve both off bob");
        server.console("zsrecieve both on alice");
        server.tick(1200);
        assertNull(bob.getInventory().getItem(0));
        assertNull(bob.getInventory().getItem(1));
        assertNull(bob.getItemOnCursor());
        assertEquals(plugin.healSword, alice.getInventory().getItem(0));
        assertFalse(Files.readString(config).contains("currentPlayer: bob"));
    }

    @Test
    public void reloadAppliesTheConfigTakesTheSwordsBackAndKeepsOneTimer() throws Exception {
        server.console("zsrecieve both on alice");
        server.tick(1);
        // Every "60" in the file becomes "1", giving a 1-second cycle, or 20 ticks.
        Files.writeString(config, Files.readString(config).replace("Heal Sword", "Mend Sword").replace("60", "1"));
        server.console("zscreload");
        assertNull(alice.getInventory().getItem(0));
        assertNull(alice.getInventory().getItem(1));
        server.tick(40);
        // Two firings in 40 ticks; a timer left over from enable would add more.
        assertEquals(2, count("Mend Sword!"));
        // A second reload must replace the timer rather than add one: exactly two more messages, 4
        // in all.
        server.console("zscreload");
        server.tick(40);
        assertEquals(4, count("Mend Sword!"));
    }

    @Test
    public void recieveGrantsAndTakesBackThePermissions() {
        server.console("zsrecieve both on alice");
        server.console("zsrecieve harm off alice");
        assertTrue(alice.hasPermission("zephyrsword.heal"));
        assertFalse(alice.hasPermission("zephyrsword.harm"));
        server.console("zsrecieve heal off alice");
        assertFalse(alice.hasPermission("zephyrsword.heal"));
    }

    @Test
    public void recieveViewPrintsThePermissionsOrTheUsage() {
        server.console("zsrecieve heal on alice");
        server.console("zsrecieve view alice");
        assertTrue(out.toString().contains("alice\nheal:true\nharm:false\n"));
        // carol never joined and the next two lines lack the player, so all three print the usage.
        server.console("zsrecieve view carol");
        server.console("zsrecieve view");
        server.console("zsrecieve heal on");
        assertEquals(3, count("/zsrecieve <heal"));
    }

    @Test
    public void hitWithASwordRepairsItAndTheHarmSwordHurts() {
        // A hit with an empty hand must pass the listener without error.
        fire(new EntityDamageByEntityEvent(bob, alice));
        hold(alice, plugin.harmSword);
        // A directly fired event brings no server damage, so the drop from 20 to 16 is the
        // plug-in's alone.
        fire(new EntityDamageByEntityEvent(alice, bob));
        assertEquals(16, bob.getHealth());
        assertEquals(0, alice.getItemInHand().getDurability());
        hold(alice, plugin.healSword);
        // The heal sword neither hurts nor heals on a hit, but it is still repaired.
        fire(new EntityDamageByEntityEvent(alice, bob));
        assertEquals(16, bob.getHealth());
        assertEquals(0, alice.getItemInHand().getDurability());
    }

    @Test
    public void breakingABlockRepairsASword() {
        fire(new BlockBreakEvent(bob));
        for (ItemStack sword : new ItemStack[] {plugin.healSword, plugin.harmSword}) {
            hold(alice, sword);
            fire(new BlockBreakEvent(alice));
            assertEquals(0, alice.getItemInHand().getDurability());
        }
    }

    @Test
    public void rightClickWithTheHealSwordHealsUpToMaxHealth() {
        alice.setItemInHand(plugin.healSword);
        bob.setHealth(10);
        // The click is cancelled and heals 4, from 10 to 14; effect data 89 is
        // Material.GLOWSTONE's id.
        assertTrue(fire(new PlayerInteractEntityEvent(alice, bob)).isCancelled());
        assertEquals(14, bob.getHealth());
        assertTrue(out.toString().contains("effect STEP_SOUND (89) at bob's eyes"));
        // 18 plus 4 would be 22, so the result is capped at 20.
        bob.setHealth(18);
        fire(new PlayerInteractEntityEvent(alice, bob));
        assertEquals(20, bob.getHealth());
    }

    @Test
    public void clickWithASwordOnTheCursorSwapsItWithTheSlot() {
        fire(new InventoryClickEvent(bob, 5));
        alice.setItemOnCursor(plugin.healSword);
        alice.getInventory().setItem(5, plugin.harmSword);
        // No server swap follows a directly fired event, so the exchange is done by the handler.
        fire(new InventoryClickEvent(alice, 5));
        assertEquals(plugin.healSword, alice.getInventory().getItem(5));
        assertEquals(plugin.harmSword, alice.getItemOnCursor());
    }

    @Test
    public void droppingASwordIsCancelled() {
        // The clone lacks only the display name and its drop goes through, so swords are told
        // apart by their meta, not their material.
        ItemStack other = plugin.healSword.clone();
        ItemMeta meta = other.getItemMeta();
        meta.setDisplayName(null);
        other.setItemMeta(meta);
        assertTrue(fire(new PlayerDropItemEvent(new Item(plugin.healSword))).isCancelled());
        assertTrue(fire(new PlayerDropItemEvent(new Item(plugin.harmSword))).isCancelled());
        assertFalse(fire(new PlayerDropItemEvent(new Item(other))).isCancelled());
    }

    @Test
    public void holderLosesTheSwordsOnQuittingAndGetsThemBackOnJoining() {
        server.console("zsrecieve both on alice");
        server.tick(1);
        // PlayerQuitEvent fires while alice is still in the online map.
        server.console("quit alice");
        assertNull(alice.getInventory().getItem(0));
        assertNull(alice.getInventory().getItem(1));
        // A rejoin builds a new Player object, so the field is replaced.
        alice = join("alice");
        assertEquals(plugin.healSword, alice.getInventory().getItem(0));
        assertEquals(plugin.harmSword, alice.getInventory().getItem(1));
    }

    @Test
    public void disableTakesTheSwordsBackKeepsTheHoldersAndStopsTheTimer() throws Exception {
        server.console("zsrecieve both on alice");
        server.tick(1);
        plugin.onDisable();
        assertNull(alice.getInventory().getItem(0));
        assertNull(alice.getInventory().getItem(1));
        assertTrue(Files.readString(config).contains("currentPlayer: alice"));
        // Nothing arrives a full cycle later, so the timer stopped.
        server.tick(1200);
        assertNull(alice.getInventory().getItem(0));
    }
}
