package org.bukkit;

/** Stand-in for a Bukkit world: an effect played in it is shown on the console. */
public class World {
    public void playEffect(Location location, Effect effect, int data) {
        System.out.println("effect " + effect + " (" + data + ") at " + location);
    }
}
