package com.zenvirex.regions;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;

/**
 * A named cuboid in one world, with its settings, the blocks it regenerates and an optional
 * spawn.
 */
public class Region {

    private final String name;
    private final String world;
    /**
     * The corners may come in any order. Bounds, contains and the centre use their min and max.
     */
    private final BlockPos pos1;
    private final BlockPos pos2;
    private final RegionSettings settings;
    /** Insertion-ordered, so blocks keep the order they were read or added in. */
    private final Map<Material, BlockConfig> blocks = new LinkedHashMap<>();
    /** Null until a spawn is set. */
    private RegionSpawn spawn;

    public Region(String name, String world, BlockPos pos1, BlockPos pos2, RegionSettings settings) {
        this.name = name;
        this.world = world;
        this.pos1 = pos1;
        this.pos2 = pos2;
        this.settings = settings;
    }

    public String getName() {
        return name;
    }

    public String getWorld() {
        return world;
    }

    public BlockPos getPos1() {
        return pos1;
    }

    public BlockPos getPos2() {
        return pos2;
    }

    public RegionSettings getSettings() {
        return settings;
    }

    public Map<Material, BlockConfig> getBlocks() {
        // This is the live map, so a caller's change alters this region.
        return blocks;
    }

    public RegionSpawn getSpawn() {
        return spawn;
    }

    public void setSpawn(RegionSpawn spawn) {
        this.spawn = spawn;
    }

    // ------------------------------------------------------------------
    // Bounds
    // ------------------------------------------------------------------

    public int getMinX() {
        return Math.min(pos1.x(), pos2.x());
    }

    public int getMinY() {
        return Math.min(pos1.y(), pos2.y());
    }

    public int getMinZ() {
        return Math.min(pos1.z(), pos2.z());
    }

    public int getMaxX() {
        return Math.max(pos1.x(), pos2.x());
    }

    public int getMaxY() {
        return Math.max(pos1.y(), pos2.y());
    }

    public int getMaxZ() {
        return Math.max(pos1.z(), pos2.z());
    }

    /**
     * The world matches ignoring case; both corners are inside, so a one-block region contains its
     * block.
     */
    public boolean contains(String world, int x, int y, int z) {
        // A null world argument gives false, since equalsIgnoreCase(null) is false.
        return this.world.equalsIgnoreCase(world)
                && x >= getMinX() && x <= getMaxX()
                && y >= getMinY() && y <= getMaxY()
                && z >= getMinZ() && z <= getMaxZ();
    }

    /** The middle of the cuboid's blocks: corners 0 and 9 give 5.0, the far side of block 9 being 10. */
    public double getCenterX() {
        return (getMinX() + getMaxX() + 1) / 2.0;
    }

    public double getCenterY() {
        // This uses the same formula: corners 60 and 62 give 61.5, the middle of block 61.
        return (getMinY() + getMaxY() + 1) / 2.0;
    }

    public double getCenterZ() {
        return (getMinZ() + getMaxZ() + 1) / 2.0;
    }
}
