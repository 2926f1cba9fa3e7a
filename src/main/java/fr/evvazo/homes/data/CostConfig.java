/*
 * Holds a teleport cost as a kind, an item id and an amount, and renders it as short text for the
 * cost-paid message.
 */
package fr.evvazo.homes.data;

/**
 * Represents the cost required to teleport to a home.
 */
public record CostConfig(Type type, String itemId, int amount) {

	public enum Type {
		NONE,
		ITEM,
		XP_LEVELS,
		XP_POINTS,
		HEALTH,
		HUNGER
	}

	public static CostConfig none() {
		return new CostConfig(Type.NONE, "", 0);
	}

	public String displayName() {
		return switch (type) {
			case NONE -> "None";
			// Every "minecraft:" part is removed, so 3 of "minecraft:ender_pearl" reads "3x
			// ender_pearl".
			case ITEM -> amount + "x " + itemId.replace("minecraft:", "");
			case XP_LEVELS -> amount + " XP Level(s)";
			case XP_POINTS -> amount + " XP Point(s)";
			case HEALTH -> amount + " Heart(s)";
			case HUNGER -> amount + " Hunger";
		};
	}
}
