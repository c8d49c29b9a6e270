package org.bukkit;

/** Stand-in for a Bukkit location, named by its place. */
public class Location {
    private final String place;

    public Location(String place) {
        this.place = place;
    }

    @Override
    public String toString() {
        return place;
    }
}
