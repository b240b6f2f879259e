// Stand-in for the Bukkit server API: org.bukkit.Location.
package org.bukkit;

public class Location implements Cloneable {
    private World world;
    private double x, y, z;

    public World getWorld() {
        return world;
    }

    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    @Override
    public Location clone() {
        try {
            return (Location) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }
}
