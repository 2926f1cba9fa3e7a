/*
 * Implements /lookhome, which moves no one: it sends an OpenHomesPacket to the caller, and the
 * receiver registered in HomesModClient opens HomesScreen from that payload.
 */
package fr.evvazo.homes.command;

import fr.evvazo.homes.network.OpenHomesPacket;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;

public class LookHomeCommand {

    public static void register() {
        CommandRegistrationCallback.EVENT.register((dispatcher, reg, env) ->
            dispatcher.register(
                Commands.literal("lookhome")
                    .executes(ctx -> {
                        ServerPlayer player = ctx.getSource().getPlayerOrException();
                        OpenHomesPacket.send(player);
                        return 1;
                    })
            )
        );
    }
}
