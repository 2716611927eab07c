package com.zenvirex.regions;

import org.bukkit.Location;

/**
 * The two corners a player picked with the wand; either may still be unset (null).
 */
public class Selection {

    private Location pos1;
    private Location pos2;

    public Location getPos1() {
        return pos1;
    }

    public void setPos1(Location pos1) {
        this.pos1 = pos1;
    }

    public Location getPos2() {
        return pos2;
    }

    public void setPos2(Location pos2) {
        this.pos2 = pos2;
    }

    public boolean isComplete() {
        return pos1 != null && pos2 != null;
    }

    public boolean sameWorld() {
        // An incomplete selection, or a first corner without a world, gives false, so two corners
        // without a world never match.
        return isComplete() && pos1.getWorld() != null && pos1.getWorld().equals(pos2.getWorld());
    }
}
