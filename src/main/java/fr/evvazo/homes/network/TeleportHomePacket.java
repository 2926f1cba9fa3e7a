/*
 * Defines a client-to-server request that names a home, private or public, and the server-side
 * handler that teleports the sender there. registerServer registers the payload's codec for
 * serverbound play and installs the receiver. The receiver does its work in a task handed to the
 * server executor. It checks, in this order, the sender's cooldown, that the home exists, that the
 * current cost can be paid and that the home's dimension exists on the server. The first check
 * that fails sends one chat message and stops. Only after all four pass is the cost deducted, the
 * player moved and the teleport recorded.
 */
package fr.evvazo.homes.network;

import fr.evvazo.homes.data.CostConfig;
import fr.evvazo.homes.data.CostManager;
import fr.evvazo.homes.data.HomesManager;

import java.util.Set;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

public record TeleportHomePacket(String name, boolean isPublic) implements CustomPacketPayload {

    public static final Type<TeleportHomePacket> TYPE = new Type<>(
        Identifier.fromNamespaceAndPath("homes", "teleport_home")
    );

    /**
     * Write and read must stay in the same order, name string then public flag, or each side would
     * read the other field's bytes.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, TeleportHomePacket> CODEC =
        StreamCodec.of(
            (buf, v) -> { buf.writeUtf(v.name()); buf.writeBoolean(v.isPublic()); },
            buf -> new TeleportHomePacket(buf.readUtf(), buf.readBoolean())
        );

    @Override public Type<TeleportHomePacket> type() { return TYPE; }

    public static void registerServer() {
        PayloadTypeRegistry.serverboundPlay().register(TYPE, CODEC);
        ServerPlayNetworking.registerGlobalReceiver(TYPE, (payload, context) -> {
            ServerPlayer player = context.player();
            context.server().execute(() -> {
                String uuid = player.getUUID().toString();

                // Cooldown check
                long remaining = HomesManager.getRemainingCooldown(uuid);
                // The remaining value is treated as milliseconds: 1500 is shown as "1.5s
                // remaining.".
                if (remaining > 0) {
                    player.sendSystemMessage(Component.literal("[WayHome] Cooldown: " +
                        String.format("%.1f", remaining / 1000.0) + "s remaining."));
                    return;
                }

                // The public flag picks the lookup: a public home is found by name alone, a
                // private one by the sender's UUID plus name.
                HomesManager.HomeData home = payload.isPublic()
                    ? HomesManager.getPublicHome(payload.name())
                    : HomesManager.getHome(uuid, payload.name());

                if (home == null) {
                    player.sendSystemMessage(Component.literal("[WayHome] Home not found."));
                    return;
                }

                // Cost check; deducted only once the target dimension is known
                CostConfig cost = HomesManager.getCurrentCost();
                String costError = CostManager.canAfford(player, cost);
                if (costError != null) {
                    player.sendSystemMessage(Component.literal("[WayHome] " + costError));
                    return;
                }

                // The stored dimension string is parsed as an identifier and resolved against the
                // running server's levels, which gives null for an id the server has no level for.
                ResourceKey<Level> dimKey = ResourceKey.create(Registries.DIMENSION,
                    Identifier.parse(home.dimension()));
                ServerLevel target = context.server().getLevel(dimKey);
                if (target == null) {
                    player.sendSystemMessage(Component.literal("[WayHome] Dimension not found."));
                    return;
                }

                // Reached only when the cost is affordable and the target level exists, so none of
                // the earlier returns charges the player.
                CostManager.deduct(player, cost);
                // An empty relative-flags set makes x, y, z, yaw and pitch absolute values rather
                // than offsets from the player's current position.
                player.teleportTo(target, home.x(), home.y(), home.z(),
                    Set.of(), home.yaw(), home.pitch(), true);
                // Recorded only after the teleport, so a request refused by any check above
                // records nothing for this UUID.
                HomesManager.recordTp(uuid);
                player.sendSystemMessage(Component.literal("[WayHome] Teleported to \"" + payload.name() + "\"!"));
            });
        });
    }
}
