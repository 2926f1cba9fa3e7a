/*
 * Implements /sethome <name>: after a limit check, it saves the caller's current position, facing
 * and dimension as a HomeData under their UUID string. The fields are the ones HomeCommand reads
 * back to teleport, with the dimension kept as identifier text.
 */
package fr.evvazo.homes.command;

import com.mojang.brigadier.arguments.StringArgumentType;

import fr.evvazo.homes.data.HomesManager;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class SetHomeCommand {

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, reg, env) ->
            dispatcher.register(
                Commands.literal("sethome")
                    .then(Commands.argument("name", StringArgumentType.word())
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            String name = StringArgumentType.getString(ctx, "name");
                            String uuid = player.getUUID().toString();

                            // canAddHome receives only the UUID, not the name, so it cannot tell a
                            // new name from an existing one; at the limit, resaving an existing
                            // name is refused too.
                            if (!HomesManager.canAddHome(uuid)) {
                                int limit = HomesManager.getHomeLimit();
                                player.sendSystemMessage(Component.literal(
                                        "[WayHome] Home limit reached (" + limit + "). Delete one first."));
                                return 0;
                            }

                            // The dimension is stored as identifier text, for example
                            // "minecraft:overworld", which HomeCommand turns back into a level
                            // with Identifier.parse.
                            String dim = player.level().dimension().identifier().toString();
                            // getYRot is the yaw and getXRot the pitch, matching HomeData's field
                            // order.
                            HomesManager.setHome(uuid, name, new HomesManager.HomeData(
                                    player.getX(), player.getY(), player.getZ(),
                                    player.getYRot(), player.getXRot(), dim));
                            player.sendSystemMessage(Component.literal(
                                    "[WayHome] Home \"" + name + "\" saved!"));
                            return 1;
                        }))
            )
        );
    }
}
