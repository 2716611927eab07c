/*
 * Integer block coordinates with record value equality, usable as map keys.
 */
package com.zenvirex.regions;

public record BlockPos(int x, int y, int z) { }
