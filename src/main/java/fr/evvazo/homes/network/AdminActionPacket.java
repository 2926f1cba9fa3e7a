/*
 * Carries an operator's admin-panel request from client to server and answers it. The codec writes
 * the action ordinal and six argument fields in a fixed order and reads them back in that same
 * order. registerServer registers the codec and a receiver that schedules the work on the server,
 * rejects non-operators, then dispatches on the action to HomesManager. Every action except
 * ADMIN_TP ends with sendAdminPacket, which rebuilds the full player and home list plus the
 * current config and sends it back as an OpenAdminPacket, so the panel refreshes after each
 * change.
 */
package fr.evvazo.homes.network;

import fr.evvazo.homes.data.CostConfig;
import fr.evvazo.homes.data.HomesManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

/**
 * Packet C2S -> Serveur : action admin.
 * Actions : OPEN_ADMIN, SET_CONFIG, CLEAR_PLAYER, ADMIN_TP, DELETE_HOME.
 *
 * Champs optionnels selon l'action :
 *   targetUuid  : cible pour CLEAR_PLAYER/ADMIN_TP/DELETE_HOME
 *   nameArg     : nom du warp pour ADMIN_TP/DELETE_HOME, item de cout pour SET_CONFIG
 *   limitArg    : 0 = illimite
 *   cooldownArg : 0 = aucun
 *   costTypeArg : "NONE", "ITEM", "XP_LEVELS", "XP_POINTS", "HEALTH", "HUNGER"
 *   amountArg   : montant du cout
 */
public record AdminActionPacket(
        AdminActionPacket.Action action,
        String targetUuid,
        int    limitArg,      // limite de homes
        long   cooldownArg,   // cooldown ms
        String costTypeArg,   // costType
        String nameArg,       // costItem ou nom du warp
        int    amountArg      // costAmount
) implements CustomPacketPayload {

    /**
     * The wire format sends ordinal(), so reordering or inserting constants changes which action a
     * given number maps to.
     */
    public enum Action { OPEN_ADMIN, SET_CONFIG, CLEAR_PLAYER, ADMIN_TP, DELETE_HOME }

    public static final Type<AdminActionPacket> TYPE =
        new Type<>(Identifier.fromNamespaceAndPath("homes", "admin_action"));

    public static final StreamCodec<RegistryFriendlyByteBuf, AdminActionPacket> CODEC = StreamCodec.of(
        (buf, p) -> {
            // The write order here must match the read order below; Java evaluates constructor
            // arguments left to right, so the reads fill the record components in declaration
            // order.
            buf.writeInt(p.action().ordinal());
            buf.writeUtf(p.targetUuid());
            buf.writeInt(p.limitArg());
            buf.writeLong(p.cooldownArg());
            buf.writeUtf(p.costTypeArg());
            buf.writeUtf(p.nameArg());
            buf.writeInt(p.amountArg());
        },
        buf -> new AdminActionPacket(
            Action.values()[buf.readInt()],
            buf.readUtf(), buf.readInt(), buf.readLong(),
            buf.readUtf(), buf.readUtf(), buf.readInt()
        )
    );

    @Override public Type<AdminActionPacket> type() { return TYPE; }

    public static void registerServer() {
        PayloadTypeRegistry.serverboundPlay().register(TYPE, CODEC);
        ServerPlayNetworking.registerGlobalReceiver(TYPE, (payload, ctx) -> {
            ServerPlayer player = ctx.player();
            // execute() schedules the body as a task on the server, so every action runs there
            // rather than inside the receiver callback.
            ctx.server().execute(() -> {
                // The operator check runs on the server for every packet, so each action is
                // refused for non-operators whatever the client sends.
                if (!ctx.server().getPlayerList().isOp(player.nameAndId())) {
                    player.sendSystemMessage(Component.literal("[WayHome] You need to be an operator."));
                    return;
                }
                switch (payload.action()) {
                    case OPEN_ADMIN -> sendAdminPacket(player, ctx.server());
                    case SET_CONFIG -> {
                        HomesManager.setHomeLimit(payload.limitArg());
                        HomesManager.setCooldown(payload.cooldownArg());
                        // valueOf accepts only an exact constant name; any other string throws
                        // IllegalArgumentException here, after the limit and cooldown have already
                        // been set and before the cost item and amount are.
                        HomesManager.setCostType(CostConfig.Type.valueOf(payload.costTypeArg()));
                        HomesManager.setCostItem(payload.nameArg());
                        HomesManager.setCostAmount(payload.amountArg());
                        player.sendSystemMessage(Component.literal("[WayHome] Settings saved."));
                        sendAdminPacket(player, ctx.server());
                    }
                    case CLEAR_PLAYER -> {
                        // The keys are copied into a new list before deleting, so the loop does
                        // not walk the key set of a map that deleteHome may alter.
                        var list = new ArrayList<>(HomesManager.getHomes(payload.targetUuid()).keySet());
                        list.forEach(k -> HomesManager.deleteHome(payload.targetUuid(), k));
                        player.sendSystemMessage(Component.literal("[WayHome] Homes cleared."));
                        sendAdminPacket(player, ctx.server());
                    }
                    case ADMIN_TP -> {
                        HomesManager.HomeData pos = HomesManager.getHome(payload.targetUuid(), payload.nameArg());
                        // A missing home ends the action with no reply and no panel refresh.
                        if (pos == null) return;
                        // The stored dimension string is parsed as an identifier and turned into a
                        // level key; if no loaded level has that key, getLevel returns null and no
                        // teleport happens.
                        ResourceKey<Level> dim = ResourceKey.create(
                                Registries.DIMENSION, Identifier.parse(pos.dimension()));
                        ServerLevel level = ctx.server().getLevel(dim);
                        if (level != null) {
                            // Set.of() passes no relative-movement flags, so position and rotation
                            // are applied as absolute values.
                            player.teleportTo(level, pos.x(), pos.y(), pos.z(), Set.of(), pos.yaw(), pos.pitch(), true);
                        }
                    }
                    case DELETE_HOME -> {
                        HomesManager.deleteHome(payload.targetUuid(), payload.nameArg());
                        sendAdminPacket(player, ctx.server());
                    }
                }
            });
        });
    }

    private static void sendAdminPacket(ServerPlayer player,
                                        MinecraftServer server) {
        List<PlayerInfo> infos = new ArrayList<>();
        for (var e : HomesManager.getAllPlayersHomes().entrySet()) {
            // Each key is parsed with UUID.fromString to look up an online player; only players
            // who are online get their real name.
            String uuid = e.getKey();
            // Essai de resoudre le nom via le serveur
            ServerPlayer online = server.getPlayerList()
                    .getPlayer(UUID.fromString(uuid));
            // An offline player is shown as the first eight characters of their UUID string
            // followed by "...".
            String name = online != null ? online.getName().getString() : uuid.substring(0, 8) + "...";
            List<HomeInfo> homes = new ArrayList<>();
            for (var he : e.getValue().entrySet()) {
                var h = he.getValue();
                homes.add(new HomeInfo(he.getKey(), h.x(), h.y(), h.z(), h.dimension()));
            }
            // homeCount is the size of the same map the homes list was built from, so the two
            // always agree.
            infos.add(new PlayerInfo(uuid, name, e.getValue().size(), homes));
        }
        var c = HomesManager.getCostType();
        // Each enabled flag is derived from its value: a limit of 0 gives limitEnabled false, a
        // cooldown of 0 gives cooldownEnabled false, and cost type NONE gives costEnabled false.
        OpenAdminPacket.AdminConfig cfg = new OpenAdminPacket.AdminConfig(
                HomesManager.getHomeLimit() > 0,
                HomesManager.getHomeLimit(),
                HomesManager.getCooldownMs() > 0,
                HomesManager.getCooldownMs(),
                c != CostConfig.Type.NONE,
                c,
                HomesManager.getCostItem(),
                HomesManager.getCostAmount()
        );
        ServerPlayNetworking.send(player, new OpenAdminPacket(infos, cfg));
    }

    // DTO home info
    public record HomeInfo(String name, double x, double y, double z, String dimension) {}
    // DTO player info
    public record PlayerInfo(String uuid, String name, int homeCount, List<HomeInfo> homes) {}
}
