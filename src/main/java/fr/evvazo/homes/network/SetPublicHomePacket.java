/*
 * Publishes a copy of one of the sender's private homes under the same name, or removes that
 * public copy. On the server the sender's private home is looked up first, then any public home
 * with that name is compared to it; a public entry that differs is treated as another player's and
 * left alone. Otherwise makePublic either stores the copy or deletes the public entry, a message
 * is sent, and the client list is refreshed with an OpenHomesPacket.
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
 * Packet C2S -> Serveur : rendre un warp prive public (ou l'inverser).
 */
public record SetPublicHomePacket(String name, boolean makePublic) implements CustomPacketPayload {

    public static final Type<SetPublicHomePacket> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("homes", "set_public_home"));

    public static final StreamCodec<RegistryFriendlyByteBuf, SetPublicHomePacket> CODEC = StreamCodec.of(
        (buf, p) -> { buf.writeUtf(p.name()); buf.writeBoolean(p.makePublic()); },
        buf -> new SetPublicHomePacket(buf.readUtf(), buf.readBoolean())
    );

    @Override public Type<SetPublicHomePacket> type() { return TYPE; }

    public static void registerServer() {
        PayloadTypeRegistry.serverboundPlay().register(TYPE, CODEC);
        ServerPlayNetworking.registerGlobalReceiver(TYPE, (payload, ctx) -> {
            ServerPlayer player = ctx.player();
            ctx.server().execute(() -> {
                String uuid = player.getUUID().toString();

                // On recupere la position actuelle du warp prive pour la copier en public
                HomesManager.HomeData existing = HomesManager.getHome(uuid, payload.name());
                // Both directions need the private home, so without one nothing is published or
                // removed.
                if (existing == null) {
                    player.sendSystemMessage(
                            Component.literal("[WayHome] Home not found."));
                    return;
                }

                // A public home of that name that is not a copy of this one belongs to another
                // player, so it is neither overwritten nor made private here.
                HomesManager.HomeData current = HomesManager.getPublicHome(payload.name());
                // Ownership is inferred only from equals between the two HomeData values, so any
                // public entry equal to the sender's home is treated as theirs.
                if (current != null && !current.equals(existing)) {
                    player.sendSystemMessage(
                            Component.literal("[WayHome] \"" + payload.name() + "\" is another player's public home."));
                    return;
                }

                if (payload.makePublic()) {
                    // Running this again for a home that is already public passes the equality
                    // check and stores the entry again.
                    HomesManager.setPublicHome(payload.name(), existing);
                    player.sendSystemMessage(
                            Component.literal("[WayHome] \"" + payload.name() + "\" is now public!"));
                } else {
                    // Also reached when no public entry exists; deletePublicHome's result is
                    // ignored, so "now private" is sent either way.
                    HomesManager.deletePublicHome(payload.name());
                    player.sendSystemMessage(
                            Component.literal("[WayHome] \"" + payload.name() + "\" is now private."));
                }
                // Rafraichir la liste du client
                OpenHomesPacket.send(player);
            });
        });
    }
}
