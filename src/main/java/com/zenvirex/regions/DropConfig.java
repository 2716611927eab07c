package com.zenvirex.regions;

/**
 * What a broken region block drops: whether it drops at all, and an optional display name.
 */
public class DropConfig {

    private final boolean enabled;
    /** "-" (or blank) stands for no custom name. */
    private final String name;

    public DropConfig(boolean enabled, String name) {
        this.enabled = enabled;
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getName() {
        return name;
    }

    public boolean hasCustomName() {
        // Null is checked first, so a drop read without a name gives false rather than an
        // exception.
        return name != null && !name.isBlank() && !name.equals("-");
    }
}
