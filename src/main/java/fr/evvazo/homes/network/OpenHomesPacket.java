/*
 * Sends a player the data for its home screen: its private homes, all public homes, the configured
 * cooldown and the time it still has to wait. send reads these from HomesManager, toEntries turns
 * each name-to-HomeData map into a list of entries tagged private or public, and the codec writes
 * both lists in the same count-prefixed layout before the two long values. Several server handlers
 * call send after a change so the client list reflects it.
 */
package fr.evvazo.homes.network;

import fr.evvazo.homes.HomesMod;
import fr.evvazo.homes.data.HomesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

/**
 * Packet S2C -> Client : envoie la liste des warps prives + publics + cooldown restant.
 */
public record OpenHomesPacket(
        List<HomeEntry>  homes,
        List<HomeEntry>  publicHomes,
        long             cooldownMs,
        long             remainingCooldown
) implements CustomPacketPayload {

    public static final Type<OpenHomesPacket> TYPE =
            new Type<>(Identifier.fromNamespaceAndPath("homes", "open_homes"));

    public static final StreamCodec<RegistryFriendlyByteBuf, OpenHomesPacket> CODEC =
        StreamCodec.of(
            (buf, pkt) -> {
                // Both lists go through writeEntries and readEntries, so the private list is
                // always decoded first, then the public one, then the two cooldown values.
                writeEntries(buf, pkt.homes());
                writeEntries(buf, pkt.publicHomes());
                buf.writeLong(pkt.cooldownMs());
                buf.writeLong(pkt.remainingCooldown());
            },
            buf -> new OpenHomesPacket(
                readEntries(buf),
                readEntries(buf),
                buf.readLong(),
                buf.readLong()
            )
        );

    /**
     * Each entry is name, x, y, z, dimension and the isPublic flag, after a leading count; an
     * empty list writes only the count 0.
     */
    private static void writeEntries(RegistryFriendlyByteBuf buf, List<HomeEntry> entries) {
        buf.writeInt(entries.size());
        for (HomeEntry e : entries) {
            buf.writeUtf(e.name());
            buf.writeDouble(e.x()); buf.writeDouble(e.y()); buf.writeDouble(e.z());
            buf.writeUtf(e.dimension());
            buf.writeBoolean(e.isPublic());
        }
    }

    private static List<HomeEntry> readEntries(RegistryFriendlyByteBuf buf) {
        int size = buf.readInt();
        List<HomeEntry> list = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            // Arguments are evaluated left to right, giving the same field order as writeEntries.
            list.add(new HomeEntry(buf.readUtf(),buf.readDouble(),buf.readDouble(),buf.readDouble(),buf.readUtf(),buf.readBoolean()));
        }
        return list;
    }

    @Override
    public Type<OpenHomesPacket> type() { return TYPE; }

    public static void registerServer() {
        HomesMod.LOGGER.info("[WayHome] OpenHomesPacket pret.");
    }

    public static void send(ServerPlayer player) {
        String uuid = player.getUUID().toString();

        // List order follows the iteration order of the maps HomesManager returns.
        List<HomeEntry> priv = toEntries(HomesManager.getHomes(uuid), false);
        List<HomeEntry> pub  = toEntries(HomesManager.getPublicHomes(), true);
        long cooldown        = HomesManager.getCooldownMs();
        // Both cooldown values are copied as HomesManager returns them, with no conversion here.
        long remaining       = HomesManager.getRemainingCooldown(uuid);

        ServerPlayNetworking.send(player,
            new OpenHomesPacket(priv, pub, cooldown, remaining));
    }

    private static List<HomeEntry> toEntries(Map<String, HomesManager.HomeData> map,
                                             boolean isPublic) {
        List<HomeEntry> list = new ArrayList<>();
        for (var e : map.entrySet()) {
            HomesManager.HomeData d = e.getValue();
            list.add(new HomeEntry(e.getKey(), d.x(), d.y(), d.z(), d.dimension(), isPublic));
        }
        return list;
    }

    // --- DTO ---
    public record HomeEntry(String name, double x, double y, double z, String dimension, boolean isPublic) {}
}
