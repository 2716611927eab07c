package com.zenvirex.regions;

/**
 * Configurable properties of a regeneration region.
 */
public class RegionSettings {

    /**
     * Delay between regeneration cycles.
     */
    private long regenDelay;

    /**
     * Whether players are allowed to break blocks in this region.
     */
    private boolean allowBreak;

    /**
     * Whether players are allowed to place blocks in this region.
     */
    private boolean allowPlace;

    /**
     * Whether to override WorldGuard region flags.
     */
    private boolean overrideWorldGuard;

    /** Whether the safety teleport is enabled for this region. */
    private boolean safetyTeleport;

    /**
     * Construct a new set of settings.
     *
     * @param regenDelay          delay between regens
     * @param allowBreak          whether breaking is allowed
     * @param allowPlace          whether placing is allowed
     * @param overrideWorldGuard  whether to bypass WorldGuard
     * @param safetyTeleport      whether the safety teleport is enabled
     */
    public RegionSettings(long regenDelay, boolean allowBreak, boolean allowPlace, boolean overrideWorldGuard, boolean safetyTeleport) {
        // Values are stored as given; no range check is made on the delay, so zero or negative
        // values pass through.
        this.regenDelay = regenDelay;
        this.allowBreak = allowBreak;
        this.allowPlace = allowPlace;
        this.overrideWorldGuard = overrideWorldGuard;
        this.safetyTeleport = safetyTeleport;
    }

    /**
     * The delay unit is not fixed here; callers must agree on it when reading and writing.
     */
    public long getRegenDelay() {
        return regenDelay;
    }

    public void setRegenDelay(long regenDelay) {
        this.regenDelay = regenDelay;
    }

    public boolean isAllowBreak() {
        return allowBreak;
    }

    public void setAllowBreak(boolean allowBreak) {
        this.allowBreak = allowBreak;
    }

    public boolean isAllowPlace() {
        return allowPlace;
    }

    public void setAllowPlace(boolean allowPlace) {
        this.allowPlace = allowPlace;
    }

    /**
     * When true, this region is meant to take precedence over WorldGuard flags for break and place
     * rules.
     */
    public boolean isOverrideWorldGuard() {
        return overrideWorldGuard;
    }

    public void setOverrideWorldGuard(boolean overrideWorldGuard) {
        this.overrideWorldGuard = overrideWorldGuard;
    }

    /**
     * Toggles the safety teleport for this region only; other regions keep their own setting.
     */
    public boolean isSafetyTeleport(){return safetyTeleport;}

    public void setSafetyTeleport(boolean safetyTeleport) {this.safetyTeleport = safetyTeleport;}
}
