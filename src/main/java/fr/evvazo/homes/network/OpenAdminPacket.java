/*
 * Carries the admin panel's data from server to client: one entry per player with its homes, then
 * the current limit, cooldown and cost settings. The encoder writes a player count, then for each
 * player its UUID, name, home count and a count-prefixed list of homes, and finally the config
 * fields; the decoder reads the same sequence back. Both sides must keep that order exactly, since
 * the buffer holds no field tags. registerServer only writes a log line.
 */
package fr.evvazo.homes.network;

import fr.evvazo.homes.HomesMod;
import fr.evvazo.homes.data.CostConfig;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

/**
 * Packet S2C -> client : envoyer toutes les donnees du panneau admin.
 * Contient la liste de tous les joueurs avec leurs warps,
 * et la config actuelle (limite, cooldown, cout).
 */
public record OpenAdminPacket(
        List<AdminActionPacket.PlayerInfo> players,
        AdminConfig config
) implements CustomPacketPayload {

    public static final Type<OpenAdminPacket> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("homes", "open_admin"));

    public static final StreamCodec<RegistryFriendlyByteBuf, OpenAdminPacket> CODEC = StreamCodec.of(
        (buf, p) -> {
            // joueurs
            buf.writeInt(p.players().size());
            for (AdminActionPacket.PlayerInfo pi : p.players()) {
                buf.writeUtf(pi.uuid());
                buf.writeUtf(pi.name());
                buf.writeInt(pi.homeCount());
                buf.writeInt(pi.homes().size());
                for (AdminActionPacket.HomeInfo h : pi.homes()) {
                    buf.writeUtf(h.name());
                    buf.writeDouble(h.x());
                    buf.writeDouble(h.y());
                    buf.writeDouble(h.z());
                    buf.writeUtf(h.dimension());
                }
            }
            // config
            AdminConfig c = p.config();
            buf.writeBoolean(c.limitEnabled());
            buf.writeInt(c.homeLimit());
            buf.writeBoolean(c.cooldownEnabled());
            buf.writeLong(c.cooldownMs());
            buf.writeBoolean(c.costEnabled());
            // The cost type is sent as its constant name and restored with valueOf, so ordinals
            // play no part, but an unknown name makes decoding throw IllegalArgumentException.
            buf.writeUtf(c.costType().name());
            buf.writeUtf(c.costItem());
            buf.writeInt(c.costAmount());
        },
        buf -> {
            // For example, a count of 2 whose players have 3 and 0 homes consumes two player
            // headers, three home records in total, then the config fields.
            int playerCount = buf.readInt();
            List<AdminActionPacket.PlayerInfo> players = new ArrayList<>();
            for (int i = 0; i < playerCount; i++) {
                String uuid  = buf.readUtf();
                String name  = buf.readUtf();
                int homeCount = buf.readInt();
                int wSize = buf.readInt();
                List<AdminActionPacket.HomeInfo> warps = new ArrayList<>();
                for (int j = 0; j < wSize; j++) {
                    warps.add(new AdminActionPacket.HomeInfo(
                        buf.readUtf(), buf.readDouble(),
                        buf.readDouble(), buf.readDouble(), buf.readUtf()
                    ));
                }
                players.add(new AdminActionPacket.PlayerInfo(uuid, name, homeCount, warps));
            }
            // Arguments are evaluated left to right, so these reads follow the write order: flag,
            // limit, flag, cooldown, flag, type, item, amount.
            AdminConfig cfg = new AdminConfig(
                buf.readBoolean(), buf.readInt(),
                buf.readBoolean(), buf.readLong(),
                buf.readBoolean(), CostConfig.Type.valueOf(buf.readUtf()),
                buf.readUtf(), buf.readInt()
            );
            return new OpenAdminPacket(players, cfg);
        }
    );

    @Override public Type<OpenAdminPacket> type() { return TYPE; }

    // --- DTO ---
    public record AdminConfig(
            boolean limitEnabled, int    homeLimit,
            boolean cooldownEnabled, long cooldownMs,
            boolean costEnabled, CostConfig.Type costType,
            String costItem, int costAmount
    ) {}

    public static void registerServer() {
        HomesMod.LOGGER.info("[WayHome] OpenAdminPacket pret.");
    }
}
