// Stand-in for Minecraft (not the game): a player's uuid and name.
package net.minecraft.server.players;

import java.util.UUID;

public record NameAndId(UUID id, String name) {}
