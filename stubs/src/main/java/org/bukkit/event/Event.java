package org.bukkit.event;

/**
 * Stand-in for Bukkit's Event: something that happened on the server, handed to listeners.
 */
public abstract class Event {
}
