/*
 * Lets a player rename one of its own private homes. The codec carries the old and new names; on
 * the server the new name is checked, then HomesManager.renameHome is called with the sender's
 * UUID, so only that player's homes are touched. Success refreshes the client's list with an
 * OpenHomesPacket, failure sends a chat message.
 */
package fr.evvazo.homes.network;

import fr.evvazo.homes.data.HomesManager;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Packet C2S -> Serveur : renommer un warp prive.
 */
public record RenameHomePacket(String oldName, String newName) implements CustomPacketPayload {

    public static final Type<RenameHomePacket> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("homes", "rename_home"));

    public static final StreamCodec<RegistryFriendlyByteBuf, RenameHomePacket> CODEC = StreamCodec.of(
        (buf, p) -> { buf.writeUtf(p.oldName()); buf.writeUtf(p.newName()); },
        buf -> new RenameHomePacket(buf.readUtf(), buf.readUtf())
    );

    @Override public Type<RenameHomePacket> type() { return TYPE; }

    public static void registerServer() {
        PayloadTypeRegistry.serverboundPlay().register(TYPE, CODEC);
        ServerPlayNetworking.registerGlobalReceiver(TYPE, (payload, ctx) -> {
            ServerPlayer player = ctx.player();
            ctx.server().execute(() -> {
                String uuid = player.getUUID().toString();
                // isBlank rejects empty or whitespace-only names, and length counts UTF-16 chars,
                // so a 32-char name passes and a 33-char one is refused. Only the new name is
                // checked; the old name goes to renameHome as received.
                if (payload.newName().isBlank() || payload.newName().length() > 32) {
                    player.sendSystemMessage(Component.literal("[WayHome] Invalid name."));
                    return;
                }
                // A false result stands for both cases the message names, and the message does not
                // say which one occurred.
                boolean ok = HomesManager
                        .renameHome(uuid, payload.oldName(), payload.newName());
                if (ok) {
                    // Rafraichir la liste
                    OpenHomesPacket.send(player);
                } else {
                    player.sendSystemMessage(Component.literal(
                            "[WayHome] Could not rename (name taken or not found)."));
                }
            });
        });
    }
}
