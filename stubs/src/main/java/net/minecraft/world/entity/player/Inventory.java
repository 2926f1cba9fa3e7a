// Stand-in for Minecraft (not the game): the 36 slots of a player's inventory.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private static final int MAX_STACK = 64;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(36, ItemStack.EMPTY));

    public int getContainerSize() {
        return items.size();
    }

    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    /** Tops up stacks of the same item, then fills empty slots; false when some did not fit. */
    public boolean add(ItemStack stack) {
        int left = stack.getCount();
        for (int i = 0; i < items.size() && left > 0; i++) {
            ItemStack slot = items.get(i);
            if (!slot.isEmpty() && slot.getItem() == stack.getItem()) {
                int moved = Math.min(left, MAX_STACK - slot.getCount());
                slot.setCount(slot.getCount() + moved);
                left -= moved;
            }
        }
        for (int i = 0; i < items.size() && left > 0; i++) {
            if (items.get(i).isEmpty()) {
                int moved = Math.min(left, MAX_STACK);
                items.set(i, new ItemStack(stack.getItem(), moved));
                left -= moved;
            }
        }
        stack.setCount(left);
        return left == 0;
    }
}
