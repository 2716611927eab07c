package com.zenvirex.managers;

import com.zenvirex.regions.Selection;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps each player's wand selection by UUID, in memory only.
 */
public class SelectionManager {

    private final Map<UUID, Selection> selections = new ConcurrentHashMap<>();

    /** Never null: a player without a selection gets a new, empty one. */
    public Selection get(UUID playerId) {
        // computeIfAbsent stores the new selection, so corners set on it last until clear.
        return selections.computeIfAbsent(playerId, id -> new Selection());
    }

    public void clear(UUID playerId) {
        selections.remove(playerId);
    }
}
