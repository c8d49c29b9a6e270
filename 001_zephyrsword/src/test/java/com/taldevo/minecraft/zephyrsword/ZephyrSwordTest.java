package com.taldevo.minecraft.zephyrsword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.bukkit.ChatColor;
import org.bukkit.Server;
import org.bukkit.enchantments.Enchantment;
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

    @Before
    public void load() throws Exception {
        System.setOut(new PrintStream(out, true));
        server = new Server();
        plugin = (ZephyrSword) server.load(dir.getRoot());
        config = dir.getRoot().toPath().resolve("ZephyrSword/config.yml");
    }

    @Test
    public void enableWritesDefaultsAndNamesTheSwords() throws Exception {
        assertTrue(Files.readString(config).contains("cycleLength: 60"));
        assertEquals(ChatColor.GOLD + "Heal Sword", plugin.healSword.getItemMeta().getDisplayName());
        ItemMeta harm = new ItemMeta();
        harm.setDisplayName(ChatColor.DARK_PURPLE + "Harm Sword");
        harm.addEnchant(Enchantment.KNOCKBACK, 2, true);
        assertEquals(harm, plugin.harmSword.getItemMeta());
    }
}
