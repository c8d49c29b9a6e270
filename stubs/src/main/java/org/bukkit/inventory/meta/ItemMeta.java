package org.bukkit.inventory.meta;

import java.util.EnumMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.enchantments.Enchantment;

/** Stand-in for an item's meta: a display name (null when unset) and enchantments with levels. */
public class ItemMeta {
    private String displayName;
    private final Map<Enchantment, Integer> enchants = new EnumMap<>(Enchantment.class);

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    /**
     * Bukkit refuses levels above the enchantment's maximum unless the flag is set; this ignores
     * the flag.
     */
    public void addEnchant(Enchantment enchantment, int level, boolean ignoreLevelRestriction) {
        enchants.put(enchantment, level);
    }

    @Override
    public ItemMeta clone() {
        ItemMeta copy = new ItemMeta();
        copy.displayName = displayName;
        copy.enchants.putAll(enchants);
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ItemMeta && Objects.equals(displayName, ((ItemMeta) o).displayName)
                && enchants.equals(((ItemMeta) o).enchants);
    }
}
