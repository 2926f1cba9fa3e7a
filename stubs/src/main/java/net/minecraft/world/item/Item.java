// Stand-in for Minecraft (not the game): an item kind; its id is its key in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

public class Item {
}
