package org.bukkit;

/** Stand-in for Bukkit's effects that the plug-ins play. */
public enum Effect {
    STEP_SOUND
}
