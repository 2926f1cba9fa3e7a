/*
 * Implements /wayhome for operators. It gathers every stored player's homes into PlayerInfo
 * records and snapshots the limit, cooldown and cost settings into an AdminConfig. It sends both
 * in one OpenAdminPacket, which the client turns into AdminScreen, and it changes no stored data
 * itself.
 */
package fr.evvazo.homes.command;

import fr.evvazo.homes.data.CostConfig;
import fr.evvazo.homes.data.HomesManager;
import fr.evvazo.homes.network.AdminActionPacket;
import fr.evvazo.homes.network.OpenAdminPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

/**
 * Commande /wayhome disponible uniquement pour les OP.
 * Ouvre l'ecran admin via un packet.
 */
public class WayHomeAdminCommand {

    public static void register() {
        // No permission requirement is attached to the node, so every player sees the command and
        // the operator check happens only when it runs.
        CommandRegistrationCallback.EVENT.register((dispatcher, reg, env) ->
            dispatcher.register(
                Commands.literal("wayhome")
                    .executes(ctx -> {
                        // getPlayer returns null for non-player sources such as the console, which
                        // end here with 0 and no message.
                        ServerPlayer player = ctx.getSource().getPlayer();
                        if (player == null) return 0;

                        // Verifier OP
                        if (!ctx.getSource().getServer().getPlayerList()
                                .isOp(player.nameAndId())) {
                            player.sendSystemMessage(Component.literal(
                                    "[WayHome] You need to be an operator."));
                            return 0;
                        }

                        // Construire les PlayerInfo
                        List<AdminActionPacket.PlayerInfo> infos = new ArrayList<>();
                        for (Map.Entry<String, Map<String, HomesManager.HomeData>> e
                                : HomesManager.getAllPlayersHomes().entrySet()) {

                            String uuid = e.getKey();
                            // Nom du joueur s'il est en ligne, sinon debut de l'UUID
                            ServerPlayer online = ctx.getSource().getServer()
                                    .getPlayerList().getPlayer(
                                            java.util.UUID.fromString(uuid));
                            // An offline player with UUID "123e4567-e89b-12d3-a456-426614174000"
                            // is shown as "123e4567...", the first eight characters.
                            String name = online != null ? online.getName().getString()
                                    : uuid.substring(0, 8) + "...";

                            List<AdminActionPacket.HomeInfo> homeList = new ArrayList<>();
                            for (Map.Entry<String, HomesManager.HomeData> he
                                    : e.getValue().entrySet()) {
                                HomesManager.HomeData d = he.getValue();
                                homeList.add(new AdminActionPacket.HomeInfo(
                                        he.getKey(), d.x(), d.y(), d.z(), d.dimension()));
                            }

                            // The home count is the size of the stored map, so it always equals
                            // homeList's length.
                            infos.add(new AdminActionPacket.PlayerInfo(
                                    uuid, name, e.getValue().size(), homeList));
                        }

                        // Construire la config
                        CostConfig.Type ct = HomesManager.getCostType();
                        // Each feature is reported as enabled from its value: a limit or cooldown
                        // above 0, or a cost type other than NONE. A limit of 0 is therefore sent
                        // as disabled with the value 0.
                        OpenAdminPacket.AdminConfig cfg = new OpenAdminPacket.AdminConfig(
                                HomesManager.getHomeLimit() > 0,
                                HomesManager.getHomeLimit(),
                                HomesManager.getCooldownMs() > 0,
                                HomesManager.getCooldownMs(),
                                ct != CostConfig.Type.NONE,
                                ct,
                                HomesManager.getCostItem(),
                                HomesManager.getCostAmount()
                        );

                        // The whole snapshot goes out in one packet, so the screen shows the state
                        // at the moment the command ran.
                        ServerPlayNetworking.send(player, new OpenAdminPacket(infos, cfg));
                        return 1;
                    })
            )
        );
    }
}
