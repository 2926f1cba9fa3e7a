// Stand-in for Minecraft (not the game): the item registry, air plus a dozen vanilla items.
package net.minecraft.core.registries;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Identifier.withDefaultNamespace("air"), new Item());

    static {
        for (String path : List.of("stone", "cobblestone", "oak_log", "coal", "iron_ingot", "gold_ingot",
                "diamond", "emerald", "redstone", "lapis_lazuli", "apple", "bread", "ender_pearl"))
            ITEM.register(Identifier.withDefaultNamespace(path), new Item());
    }

    private BuiltInRegistries() {}
}
