/*
 * Pairs a fixed block material with a chance value and drop settings; the material is final, while
 * chance and drop can be replaced later through their setters.
 */
package com.zenvirex.regions;

import org.bukkit.Material;

public class BlockConfig {

    private final Material material;
    private double chance;
    private DropConfig drop;

    public BlockConfig(Material material, double chance, DropConfig drop) {
        this.material = material;
        this.chance = chance;
        this.drop = drop;
    }
    public Material getMaterial() {return material;}
    public double getChance() {return chance;}
    public void setChance(double chance) {this.chance = chance;}
    public DropConfig getDrop() {return drop;}
    public void setDrop(DropConfig drop) {this.drop = drop;}
}
