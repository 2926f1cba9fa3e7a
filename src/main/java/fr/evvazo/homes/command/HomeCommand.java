/*
 * Implements /home, with an optional home name and tab completion. With a name, it checks the
 * caller's cooldown, resolves the name to a stored HomeData and passes it to teleport. teleport
 * turns the stored dimension string into a loaded level, moves the player and records the teleport
 * for the cooldown. Without a name, the same cooldown check runs and the first entry of the
 * caller's own homes is used. Every failure path sends a chat message and returns 0, and success
 * returns 1.
 */
package fr.evvazo.homes.command;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;

import fr.evvazo.homes.data.HomesManager;

import java.util.Map;
import java.util.stream.Stream;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public class HomeCommand {

    /**
     * Suggestions list the caller's own home names unchanged, plus every public home with the
     * "public:" prefix that the executor strips. A non-player source such as the console gets an
     * empty suggestion set.
     */
    private static final SuggestionProvider<CommandSourceStack> SUGGEST_HOMES = (ctx, builder) -> {
        ServerPlayer player = ctx.getSource().getPlayer();
        if (player == null) return builder.buildFuture();
        String uuid = player.getUUID().toString();
        Stream<String> priv = HomesManager.getHomes(uuid).keySet().stream();
        Stream<String> pub  = HomesManager.getPublicHomes().keySet().stream()
                .map(n -> "public:" + n);
        return SharedSuggestionProvider.suggest(Stream.concat(priv, pub).toList(), builder);
    };

    /**
     * The dimension string is parsed as an Identifier, such as "minecraft:overworld" as stored by
     * /sethome, and looked up among the server's loaded levels.
     */
    private static boolean teleport(ServerPlayer player, MinecraftServer server, HomesManager.HomeData home) {
        ResourceKey<Level> dimKey = ResourceKey.create(
                Registries.DIMENSION, Identifier.parse(home.dimension()));
        ServerLevel targetLevel = server.getLevel(dimKey);
        // A stored dimension may not be loaded on this server. In that case nothing moves, no
        // cooldown is recorded and the caller is told so.
        if (targetLevel == null) {
            player.sendSystemMessage(Component.literal("[WayHome] Dimension not found."));
            return false;
        }
        // The empty relative-movement set makes all three coordinates and both angles absolute, so
        // the player lands exactly at the stored position and facing.
        player.teleportTo(targetLevel, home.x(), home.y(), home.z(),
                java.util.Set.of(), home.yaw(), home.pitch(), true);
        // recordTp runs only after the move, so the cooldown that the executors check before any
        // lookup is started only by completed teleports.
        HomesManager.recordTp(player.getUUID().toString());
        return true;
    }

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, reg, env) ->
            dispatcher.register(
                Commands.literal("home")
                    .then(Commands.argument("name", StringArgumentType.greedyString())
                        .suggests(SUGGEST_HOMES)
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            MinecraftServer server = ctx.getSource().getServer();
                            String name = StringArgumentType.getString(ctx, "name");
                            String uuid = player.getUUID().toString();

                            // remaining is in milliseconds, so 2500 ms is shown as "2.5s".
                            // String.format uses the default locale, so the decimal separator can
                            // differ.
                            long remaining = HomesManager.getRemainingCooldown(uuid);
                            if (remaining > 0) {
                                player.sendSystemMessage(Component.literal(
                                        "[WayHome] Cooldown: " +
                                        String.format("%.1f", remaining / 1000.0) + "s remaining."));
                                return 0;
                            }

                            HomesManager.HomeData home;
                            if (name.startsWith("public:")) {
                                // The 7 is the length of "public:", so "public:spawn" looks up the
                                // public home "spawn".
                                home = HomesManager.getPublicHome(name.substring(7));
                            } else {
                                // Without the prefix, the caller's own home takes precedence, and
                                // a public home with the same name is used only as a fallback.
                                home = HomesManager.getHome(uuid, name);
                                if (home == null) home = HomesManager.getPublicHome(name);
                            }

                            if (home == null) {
                                player.sendSystemMessage(Component.literal(
                                        "[WayHome] Home \"" + name + "\" not found."));
                                return 0;
                            }
                            // teleport has already sent its own message on failure, so no second
                            // message follows.
                            if (!teleport(player, server, home)) return 0;
                            player.sendSystemMessage(Component.literal(
                                    "[WayHome] Teleported to \"" + name + "\"!"));
                            return 1;
                        }))
                    .executes(ctx -> {
                        ServerPlayer player = ctx.getSource().getPlayerOrException();
                        MinecraftServer server = ctx.getSource().getServer();
                        String uuid = player.getUUID().toString();

                        // The cooldown is checked before the homes are read, so a player on
                        // cooldown gets the cooldown message even when they have no homes.
                        long remaining = HomesManager.getRemainingCooldown(uuid);
                        if (remaining > 0) {
                            player.sendSystemMessage(Component.literal(
                                    "[WayHome] Cooldown: " +
                                    String.format("%.1f", remaining / 1000.0) + "s remaining."));
                            return 0;
                        }

                        Map<String, HomesManager.HomeData> homes = HomesManager.getHomes(uuid);
                        if (homes.isEmpty()) {
                            player.sendSystemMessage(Component.literal(
                                    "[WayHome] No homes saved. Use /sethome <n>."));
                            return 0;
                        }

                        // Which home counts as first depends on the iteration order of the map
                        // that getHomes returns; the name shown is that entry's key.
                        var first = homes.entrySet().iterator().next();
                        if (!teleport(player, server, first.getValue())) return 0;
                        player.sendSystemMessage(Component.literal(
                                "[WayHome] Teleported to \"" + first.getKey() + "\"!"));
                        return 1;
                    })
            )
        );
    }
}
