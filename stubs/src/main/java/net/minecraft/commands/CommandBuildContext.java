// Stand-in for Minecraft (not the game): the registry access handed to command registration.
package net.minecraft.commands;

public final class CommandBuildContext {
}
