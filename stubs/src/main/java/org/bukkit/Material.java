package org.bukkit;

/** Stand-in for Bukkit's materials that the plug-ins name, with their ids. */
public enum Material {
    IRON_SWORD(267), STONE_SWORD(272), GLOWSTONE(89);

    private final int id;

    Material(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
