// Stand-in for Minecraft (not the game): the teleport coordinates taken as offsets.
package net.minecraft.world.entity;

public enum Relative {
    X, Y, Z, Y_ROT, X_ROT
}
