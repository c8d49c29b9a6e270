/*
 * Tests a ZephyrSword build in which each cycle hands both swords to a player picked from those
 * online, with no permissions, and a hit with either sword is cancelled and replaced by that
 * sword's heal or harm. It uses the same harness as the other test class but joins players inside
 * each test, so the empty server can be checked too.
 */
package com.taldevo.minecraft.zephyrsword;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.entity.Item;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.inventory.ItemStack;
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

    @Before
    public void load() throws Exception {
        System.setOut(new PrintStream(out, true));
        server = new Server();
        plugin = (ZephyrSword) server.load(dir.getRoot());
        config = dir.getRoot().toPath().resolve("ZephyrSword/config.yml");
    }

    private Player join(String name) {
        server.console("join " + name);
        return server.getOfflinePlayer(name).getPlayer();
    }

    private int count(String text) {
        return out.toString().split(text, -1).length - 1;
    }

    private <T> T fire(T event) {
        server.getPluginManager().callEvent(event);
        assertFalse(out.toString().contains("Could not pass"));
        return event;
    }

    @Test
    public void enableWritesDefaultsNamesTheSwordsAndStartsTheTimer() throws Exception {
        assertTrue(Files.readString(config).contains("cycleLength: 60"));
        assertEquals(ChatColor.GOLD + "Heal Sword", plugin.healSword.getItemMeta().getDisplayName());
        assertEquals(ChatColor.DARK_PURPLE + "Harm Sword", plugin.harmSword.getItemMeta().getDisplayName());
        join("alice");
        server.tick(1);
        // With alice the only player, the first firing, on tick 1, goes to her; this message has
        // no colour code before its text.
        assertEquals(1, count("\\[to alice\\] You now have the Heal Sword!"));
    }

    @Test
    public void cycleGivesEachSwordToAnOnlinePlayerAndTakesItBack() throws Exception {
        server.tick(1);
        // A firing with nobody online prints no message.
        assertEquals(0, count("You now have"));
        Player alice = join("alice");
        // alice joined after the first firing, so she gets the swords at the next one, tick 1201:
        // heal in slot 0, harm in slot 1.
        server.tick(1200);
        assertEquals(plugin.healSword, alice.getInventory().getItem(0));
        assertEquals(plugin.harmSword, alice.getInventory().getItem(1));
        assertEquals(1, count("\\[to alice\\] You now have the Harm Sword!"));
        assertTrue(Files.readString(config).contains("currentPlayer: alice"));
        alice.setItemOnCursor(plugin.healSword);
        // The next firing takes the cursor sword back rather than moving it into slot 2.
        server.tick(1200);
        assertNull(alice.getItemOnCursor());
        assertNull(alice.getInventory().getItem(2));
        join("bob");
        // Thirty more firings with bob online; only one heal-sword message to bob is required, not
        // a set share of them.
        server.tick(1200 * 30);
        assertTrue(count("\\[to bob\\] You now have the Heal") > 0);
    }

    @Test
    public void reloadAppliesTheConfigTakesTheSwordsBackAndKeepsOneTimer() throws Exception {
        Player alice = join("alice");
        server.tick(1);
        // Every "60" becomes "1", a 20-tick cycle, so 40 ticks give two firings; the second reload
        // must leave one timer, making 4 in all.
        Files.writeString(config, Files.readString(config).replace("Heal Sword", "Mend Sword").replace("60", "1"));
        server.console("zscreload");
        assertNull(alice.getInventory().getItem(0));
        assertNull(alice.getInventory().getItem(1));
        server.tick(40);
        assertEquals(2, count("Mend Sword!"));
        server.console("zscreload");
        server.tick(40);
        assertEquals(4, count("Mend Sword!"));
    }

    @Test
    public void hitWithTheHealSwordHealsUpToMaxHealthInsteadOfHurting() {
        Player alice = join("alice");
        Player bob = join("bob");
        // A hit with an empty hand must pass the listener without error.
        fire(new EntityDamageByEntityEvent(bob, alice));
        alice.setItemInHand(plugin.healSword);
        alice.getItemInHand().setDurability((short) 9);
        bob.setHealth(10);
        // The heal-sword hit is cancelled, the hand still equals plugin.healSword despite
        // durability 9, and bob goes from 10 to 14.
        assertTrue(fire(new EntityDamageByEntityEvent(alice, bob)).isCancelled());
        assertEquals(plugin.healSword, alice.getItemInHand());
        assertEquals(14, bob.getHealth());
        // From 18, the heal of 4 is capped at the maximum of 20.
        bob.setHealth(18);
        fire(new EntityDamageByEntityEvent(alice, bob));
        assertEquals(20, bob.getHealth());
    }

    @Test
    public void hitWithTheHarmSwordHurtsByItsAmount() {
        Player alice = join("alice");
        Player bob = join("bob");
        alice.setItemInHand(plugin.harmSword);
        alice.getItemInHand().setDurability((short) 9);
        // The hit is cancelled, so no server damage applies; the fall from 20 to 16 is the harm
        // sword's own 4.
        assertTrue(fire(new EntityDamageByEntityEvent(alice, bob)).isCancelled());
        assertEquals(plugin.harmSword, alice.getItemInHand());
        assertEquals(16, bob.getHealth());
    }

    @Test
    public void clickWithASwordOnTheCursorSwapsItWithTheSlot() {
        Player alice = join("alice");
        // A click with an empty cursor must not fail.
        fire(new InventoryClickEvent(alice, 5));
        alice.setItemOnCursor(plugin.harmSword);
        alice.getInventory().setItem(5, plugin.healSword);
        // A directly fired event brings no server swap, so the exchange is the handler's.
        fire(new InventoryClickEvent(alice, 5));
        assertEquals(plugin.harmSword, alice.getInventory().getItem(5));
        assertEquals(plugin.healSword, alice.getItemOnCursor());
    }

    @Test
    public void droppingASwordIsCancelled() {
        assertTrue(fire(new PlayerDropItemEvent(new Item(plugin.healSword))).isCancelled());
        assertTrue(fire(new PlayerDropItemEvent(new Item(plugin.harmSword))).isCancelled());
        // A plain glowstone stack is not a sword, so its drop goes ahead.
        assertFalse(fire(new PlayerDropItemEvent(new Item(new ItemStack(Material.GLOWSTONE, 1)))).isCancelled());
    }

    @Test
    public void disableTakesTheSwordsBackKeepsTheHoldersAndStopsTheTimer() throws Exception {
        Player alice = join("alice");
        server.tick(1);
        // onDisable is called directly; the swords go, but the holder stays saved.
        plugin.onDisable();
        assertNull(alice.getInventory().getItem(0));
        assertNull(alice.getInventory().getItem(1));
        assertTrue(Files.readString(config).contains("currentPlayer: alice"));
        // Nothing arrives a full cycle later, so the timer stopped.
        server.tick(1200);
        assertNull(alice.getInventory().getItem(0));
    }
}
