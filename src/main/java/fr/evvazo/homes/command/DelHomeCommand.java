/*
 * Implements /delhome <name>, where the name is a single word and deletion is requested only under
 * the caller's own UUID string. The chat reply and the return value both follow the boolean from
 * deleteHome.
 */
package fr.evvazo.homes.command;

import com.mojang.brigadier.arguments.StringArgumentType;

import fr.evvazo.homes.data.HomesManager;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class DelHomeCommand {

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, reg, env) ->
            dispatcher.register(
                Commands.literal("delhome")
                    .then(Commands.argument("name", StringArgumentType.word())
                        .executes(ctx -> {
                            // getPlayerOrException makes the command fail for non-player sources
                            // such as the console.
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            String name = StringArgumentType.getString(ctx, "name");
                            boolean deleted = HomesManager.deleteHome(player.getUUID().toString(), name);
                            player.sendSystemMessage(Component.literal(deleted
                                    ? "[WayHome] Home \"" + name + "\" deleted."
                                    : "[WayHome] Home \"" + name + "\" not found."));
                            // Returning 0 when nothing was deleted reports the command as
                            // unsuccessful to the dispatcher.
                            return deleted ? 1 : 0;
                        }))
            )
        );
    }
}
