/*
 * Wires the mod into the server: it registers server-side handlers for seven packet types, adds
 * five chat commands and ties HomesManager to the server lifecycle. Commands are only queued here
 * as CommandRegistrationCallback listeners, so they are built when the dispatcher is created.
 * HomesManager is set up only once the server has started, and it is saved again when the server
 * stops.
 */
package fr.evvazo.homes;

import fr.evvazo.homes.command.DelHomeCommand;
import fr.evvazo.homes.command.HomeCommand;
import fr.evvazo.homes.command.LookHomeCommand;
import fr.evvazo.homes.command.SetHomeCommand;
import fr.evvazo.homes.command.WayHomeAdminCommand;
import fr.evvazo.homes.data.HomesManager;
import fr.evvazo.homes.network.AdminActionPacket;
import fr.evvazo.homes.network.DeleteHomePacket;
import fr.evvazo.homes.network.OpenAdminPacket;
import fr.evvazo.homes.network.OpenHomesPacket;
import fr.evvazo.homes.network.RenameHomePacket;
import fr.evvazo.homes.network.SetPublicHomePacket;
import fr.evvazo.homes.network.TeleportHomePacket;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HomesMod implements ModInitializer {

    public static final Logger LOGGER = LoggerFactory.getLogger("WayHome");

    @Override
    public void onInitialize() {
        // Enregistrement des packets
        OpenHomesPacket.registerServer();
        TeleportHomePacket.registerServer();
        DeleteHomePacket.registerServer();
        RenameHomePacket.registerServer();
        SetPublicHomePacket.registerServer();
        AdminActionPacket.registerServer();
        OpenAdminPacket.registerServer();

        // Enregistrement des commandes
        SetHomeCommand.register();
        HomeCommand.register();
        DelHomeCommand.register();
        LookHomeCommand.register();
        WayHomeAdminCommand.register();

        // Lifecycle serveur
        ServerLifecycleEvents.SERVER_STARTED.register(HomesManager::init);
        // Saving on stop writes out the state held at shutdown; the log line confirms that this
        // listener ran.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> {
            HomesManager.save();
            LOGGER.info("[WayHome] Sauvegarde finale effectuee.");
        });

        LOGGER.info("[WayHome] Mod initialise.");
    }
}
