package org.bukkit;

/** Stand-in for Bukkit's chat colours that the plug-ins use, as their colour codes. */
public enum ChatColor {
    GOLD('6'), DARK_PURPLE('5');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00A7" + code;
    }
}
