package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

/** Stand-in for a Bukkit item stack: equal to another when all its parts are. */
public class ItemStack {
    private final Material type;
    private final int amount;
    private short durability;
    private ItemMeta meta = new ItemMeta();

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    public ItemMeta getItemMeta() {
        return meta.clone();
    }

    public void setItemMeta(ItemMeta meta) {
        this.meta = meta.clone();
    }

    @Override
    public ItemStack clone() {
        ItemStack copy = new ItemStack(type, amount);
        copy.durability = durability;
        copy.meta = meta.clone();
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ItemStack)) {
            return false;
        }
        ItemStack s = (ItemStack) o;
        return type == s.type && amount == s.amount && durability == s.durability && meta.equals(s.meta);
    }

    @Override
    public String toString() {
        // Unlike Bukkit's format, this prints only the display name, or the type when unset, and
        // the durability, leaving out the amount.
        return (meta.getDisplayName() != null ? meta.getDisplayName() : type) + ", durability " + durability;
    }
}
