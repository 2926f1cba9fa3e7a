// Stand-in for Minecraft (not the game): a player on the server, with position, health, hunger,
// experience and inventory kept as the game keeps them.
package net.minecraft.server.level;

import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.world.entity.Relative;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.food.FoodData;
import net.minecraft.world.level.Level;

public class ServerPlayer {
    public int experienceLevel;
    public int totalExperience;
    public float experienceProgress;

    private final MinecraftServer server;
    private final NameAndId profile;
    private final Inventory inventory = new Inventory();
    private final FoodData foodData = new FoodData();
    private float health = 20f;
    private ServerLevel level;
    private double x = 0.5, y = 64, z = 0.5;
    private float yRot, xRot;

    public ServerPlayer(MinecraftServer server, NameAndId profile) {
        this.server = server;
        this.profile = profile;
        this.level = server.getLevel(Level.OVERWORLD);
    }

    public MinecraftServer getServer() { return server; }
    public UUID getUUID() { return profile.id(); }
    public NameAndId nameAndId() { return profile; }
    public Component getName() { return Component.literal(profile.name()); }
    public ServerLevel level() { return level; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public float getYRot() { return yRot; }
    public float getXRot() { return xRot; }
    public Inventory getInventory() { return inventory; }
    public FoodData getFoodData() { return foodData; }
    public float getHealth() { return health; }

    /**
     * Maximum health is fixed at 20 here; the game clamps to the player's maximum health
     * attribute.
     */
    public void setHealth(float health) {
        this.health = Math.max(0f, Math.min(20f, health));
    }

    /**
     * Prints to the server console with a prefix naming the player; the game sends the message to
     * that player's client.
     */
    public void sendSystemMessage(Component message) {
        server.sendSystemMessage(Component.literal("[to " + profile.name() + "] " + message.getString()));
    }

    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<Relative> relative,
                              float yRot, float xRot, boolean setCamera) {
        this.x = relative.contains(Relative.X) ? this.x + x : x;
        this.y = relative.contains(Relative.Y) ? this.y + y : y;
        this.z = relative.contains(Relative.Z) ? this.z + z : z;
        this.yRot = relative.contains(Relative.Y_ROT) ? this.yRot + yRot : yRot;
        this.xRot = relative.contains(Relative.X_ROT) ? this.xRot + xRot : xRot;
        this.level = level;
        return true;
    }

    public int getXpNeededForNextLevel() {
        if (experienceLevel >= 30) return 9 * experienceLevel - 158;
        if (experienceLevel >= 15) return 5 * experienceLevel - 38;
        return 2 * experienceLevel + 7;
    }

    public void giveExperienceLevels(int levels) {
        experienceLevel += levels;
        if (experienceLevel < 0) {
            experienceLevel = 0;
            experienceProgress = 0f;
            totalExperience = 0;
        }
    }

    /** Adds points to the bar; each full bar carries the rest into the next level. */
    public void giveExperiencePoints(int points) {
        // Negative points can leave the progress below zero here; the game takes levels off until
        // the progress is back in range.
        experienceProgress += (float) points / getXpNeededForNextLevel();
        totalExperience = Math.max(0, totalExperience + points);
        while (experienceProgress >= 1f) {
            experienceProgress = (experienceProgress - 1f) * getXpNeededForNextLevel();
            giveExperienceLevels(1);
            experienceProgress /= getXpNeededForNextLevel();
        }
    }

    /** The game sends the abilities to the client here; there is no client connection to update. */
    public void onUpdateAbilities() {
    }
}
