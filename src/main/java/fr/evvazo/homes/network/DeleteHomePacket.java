/*
 * Handles a client request to delete a private or public home by name. The codec carries the name
 * and an isPublic flag. On the server, a private delete always targets the sender's own UUID,
 * while a public delete is allowed only for an operator or when the public entry equals the
 * sender's private home of the same name. A confirmation and an OpenHomesPacket refresh follow
 * only a successful delete.
 */
package fr.evvazo.homes.network;

import fr.evvazo.homes.data.HomesManager;

import java.util.Objects;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/** Packet C2S -> Serveur : supprimer un warp prive ou public */
public record DeleteHomePacket(String name, boolean isPublic) implements CustomPacketPayload {

    public static final Type<DeleteHomePacket> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("homes", "delete_home"));

    public static final StreamCodec<RegistryFriendlyByteBuf, DeleteHomePacket> CODEC = StreamCodec.of(
        (buf, p) -> { buf.writeUtf(p.name()); buf.writeBoolean(p.isPublic()); },
        buf -> new DeleteHomePacket(buf.readUtf(), buf.readBoolean())
    );

    @Override public Type<DeleteHomePacket> type() { return TYPE; }

    public static void registerServer() {
        PayloadTypeRegistry.serverboundPlay().register(TYPE, CODEC);
        ServerPlayNetworking.registerGlobalReceiver(TYPE, (payload, ctx) -> {
            ServerPlayer player = ctx.player();
            ctx.server().execute(() -> {
                // A public home is a copy of its owner's home of the same name, so only that owner
                // or an operator may delete it.
                boolean deleted = payload.isPublic()
                        ? (ctx.server().getPlayerList().isOp(player.nameAndId())
                                || Objects.equals(HomesManager.getPublicHome(payload.name()),
                                        HomesManager.getHome(player.getUUID().toString(), payload.name())))
                                && HomesManager.deletePublicHome(payload.name())
                        : HomesManager.deleteHome(player.getUUID().toString(), payload.name());

                // A refused or failed delete sends nothing back to the player.
                if (deleted) {
                    player.sendSystemMessage(
                            Component.literal("[WayHome] Home \"" + payload.name() + "\" deleted."));
                    OpenHomesPacket.send(player);
                }
            });
        });
    }
}
