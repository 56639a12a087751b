// Stand-in for NeoForge's PlayerEvent: events about the player.
package net.neoforged.neoforge.event.entity.player;

import net.neoforged.bus.api.Event;

public abstract class PlayerEvent extends Event {

    /** The player has joined the world. */
    public static class PlayerLoggedInEvent extends PlayerEvent {
    }
}
