/*
 * Client entry point: registers codecs for the two server-to-client payloads and, for each one, a
 * receiver that builds a screen from the payload's fields. HomesScreen gets the home lists and
 * cooldown values, and AdminScreen gets the player summaries and config assembled by /wayhome.
 */
package fr.evvazo.homes;

import fr.evvazo.homes.network.OpenAdminPacket;
import fr.evvazo.homes.network.OpenHomesPacket;
import fr.evvazo.homes.screen.AdminScreen;
import fr.evvazo.homes.screen.HomesScreen;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;

public class HomesModClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Enregistrement des packets clientbound
        PayloadTypeRegistry.clientboundPlay().register(OpenHomesPacket.TYPE, OpenHomesPacket.CODEC);
        PayloadTypeRegistry.clientboundPlay().register(OpenAdminPacket.TYPE, OpenAdminPacket.CODEC);

        // Handler : ouvre HomesScreen
        ClientPlayNetworking.registerGlobalReceiver(OpenHomesPacket.TYPE, (payload, context) -> {
            var mc = context.client();
            // execute queues the screen change on the client's own task executor instead of
            // opening it inline in the handler.
            mc.execute(() -> mc.setScreen(new HomesScreen(
                    payload.homes(), payload.publicHomes(),
                    payload.cooldownMs(), payload.remainingCooldown())));
        });

        // Handler : ouvre AdminScreen
        ClientPlayNetworking.registerGlobalReceiver(OpenAdminPacket.TYPE, (payload, context) -> {
            var mc = context.client();
            mc.execute(() -> mc.setScreen(new AdminScreen(
                    payload.players(), payload.config())));
        });

        HomesMod.LOGGER.info("[WayHome] Client initialise.");
    }
}
