package com.zenvirex.regions;

/**
 * Descripción inmutable de un punto de respawn dentro de la config.
 * Guarda el nombre del mundo y las coordenadas decimales + orientaciones.
 */
public record RegionSpawn(
        String world,
        double x,
        double y,
        double z,
        float yaw,
        float pitch
) {}
