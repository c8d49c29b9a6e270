package org.bukkit.enchantments;

/** Stand-in for Bukkit's enchantments that the plug-ins use. */
public enum Enchantment {
    KNOCKBACK
}
