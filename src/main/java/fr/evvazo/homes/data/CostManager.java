package fr.evvazo.homes.data;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Checks and deducts the configured cost from a player before teleporting.
 */
public class CostManager {

	/**
	 * @return null if the player can pay, or an error message if they cannot.
	 */
	public static String canAfford(ServerPlayer player, CostConfig cost) {
		// Null and NONE both mean a free teleport.
		if (cost == null || cost.type() == CostConfig.Type.NONE)
			return null;

		return switch (cost.type()) {
			case ITEM -> {
				Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(cost.itemId()));
				int count = countItems(player, item);
				yield count >= cost.amount() ? null
						: "Not enough " + cost.itemId().replace("minecraft:", "") + " (" + count + "/" + cost.amount()
								+ ")";
			}
			case XP_LEVELS -> player.experienceLevel >= cost.amount() ? null
					: "Not enough XP levels (" + player.experienceLevel + "/" + cost.amount() + ")";
			case XP_POINTS -> pointsHeld(player) >= cost.amount() ? null
					: "Not enough XP points (" + pointsHeld(player) + "/" + cost.amount() + ")";
			// Health is counted in half-hearts, so a cost of 3 hearts needs more than 6 health.
			// The strict check leaves the player above zero after paying.
			case HEALTH -> player.getHealth() > cost.amount() * 2f ? null
					: "Not enough health to pay " + cost.amount() + " heart(s)";
			case HUNGER -> player.getFoodData().getFoodLevel() >= cost.amount() ? null
					: "Not enough hunger (" + player.getFoodData().getFoodLevel() + "/" + cost.amount() + ")";
			default -> null;
		};
	}

	/**
	 * Deducts the cost from the player. Always call canAfford first.
	 */
	public static void deduct(ServerPlayer player, CostConfig cost) {
		if (cost == null || cost.type() == CostConfig.Type.NONE)
			return;

		switch (cost.type()) {
			case ITEM -> {
				Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(cost.itemId()));
				removeItems(player, item, cost.amount());
			}
			case XP_LEVELS -> player.giveExperienceLevels(-cost.amount());
			case XP_POINTS -> {
				int toRemove = cost.amount();
				// Take points from the current level, dropping a level whenever it runs out
				while (toRemove > 0 && player.experienceLevel > 0) {
					int levelPoints = player.getXpNeededForNextLevel();
					// Points already earned inside the current level. For example, 20 needed with
					// progress 0.5 gives 10.
					int currentPoints = Math.round(player.experienceProgress * levelPoints);
					if (currentPoints >= toRemove) {
						// The cost fits inside this level. Removing 4 of those 10 lowers progress
						// by 4/20, to 0.3.
						player.experienceProgress -= (float) toRemove / levelPoints;
						toRemove = 0;
					} else {
						toRemove -= currentPoints;
						// The level is used up, so drop one level and start from a full bar. The
						// next pass then takes from that level's points. The loop ends once level
						// 0 is reached, and the rest comes out of level 0's points below.
						player.giveExperienceLevels(-1);
						player.experienceProgress = 1f;
					}
				}
				if (toRemove > 0)
					player.experienceProgress = Math.max(0f,
							player.experienceProgress - (float) toRemove / player.getXpNeededForNextLevel());
				player.onUpdateAbilities();
			}
			case HEALTH -> player.setHealth(player.getHealth() - cost.amount() * 2f);
			case HUNGER -> {
				int newLevel = Math.max(0, player.getFoodData().getFoodLevel() - cost.amount());
				player.getFoodData().setFoodLevel(newLevel);
			}
		}
		player.sendSystemMessage(Component.literal("[WayHome] Cost paid: " + cost.displayName()));
	}

	/**
	 * The points the player holds now: those of every level reached plus the progress into the
	 * next one. totalExperience is not used, as paying and enchanting leave it unchanged.
	 */
	private static int pointsHeld(ServerPlayer player) {
		int points = Math.round(player.experienceProgress * player.getXpNeededForNextLevel());
		for (int level = 0; level < player.experienceLevel; level++)
			points += level >= 30 ? 9 * level - 158 : level >= 15 ? 5 * level - 38 : 2 * level + 7;
		return points;
	}

	private static int countItems(ServerPlayer player, Item item) {
		int count = 0;
		Inventory inv = player.getInventory();
		for (int i = 0; i < inv.getContainerSize(); i++) {
			ItemStack stack = inv.getItem(i);
			if (!stack.isEmpty() && stack.getItem() == item)
				count += stack.getCount();
		}
		return count;
	}

	private static void removeItems(ServerPlayer player, Item item, int amount) {
		int remaining = amount;
		Inventory inv = player.getInventory();
		// Stops as soon as the requested amount is taken. Stacks are shrunk in place, in slot
		// order.
		for (int i = 0; i < inv.getContainerSize() && remaining > 0; i++) {
			ItemStack stack = inv.getItem(i);
			if (!stack.isEmpty() && stack.getItem() == item) {
				int take = Math.min(stack.getCount(), remaining);
				stack.shrink(take);
				remaining -= take;
			}
		}
	}
}
