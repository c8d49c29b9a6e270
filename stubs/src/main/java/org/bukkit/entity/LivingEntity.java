/*
 * damage here only lowers health, floored at 0, with none of Bukkit's damage handling or events.
 */
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

/** Stand-in for a Bukkit living entity: a name and whole-number health out of 20. */
public class LivingEntity implements Entity {
    private final String name;
    private int health = 20;

    public LivingEntity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public int getHealth() {
        return health;
    }

    public int getMaxHealth() {
        return 20;
    }

    public void setHealth(int health) {
        this.health = health;
    }

    public void damage(int amount) {
        health = Math.max(0, health - amount);
    }

    public World getWorld() {
        return new World();
    }

    public Location getEyeLocation() {
        return new Location(name + "'s eyes");
    }
}
