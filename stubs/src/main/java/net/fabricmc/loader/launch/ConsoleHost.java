// Stand-in for the game (not Minecraft): the server and the client of one world, driven by
// console lines. It fires the command registration and SERVER_STARTED at start and SERVER_STOPPED
// at stop, joins "Steve" as op, and after each line runs the queued server and client tasks, then
// prints the players and the screen that changed.
package net.fabricmc.loader.launch;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.commands.CommandBuildContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.NameAndId;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class ConsoleHost {
    private final PrintStream out;
    private final MinecraftServer server;
    private final PlayerList players;
    private final Minecraft client = Minecraft.getInstance();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    /** Players who left, kept as they were, as the game keeps their data for the next join. */
    private final Map<String, ServerPlayer> away = new HashMap<>();
    private final Map<ServerPlayer, String> shown = new HashMap<>();
    private Screen shownScreen;
    private ServerPlayer current;

    public ConsoleHost(Path world, PrintStream out) {
        this.out = out;
        this.server = new MinecraftServer(world, out);
        this.players = server.getPlayerList();
        CommandRegistrationCallback.EVENT.invoker()
                .register(dispatcher, new CommandBuildContext(), Commands.CommandSelection.INTEGRATED);
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server);
        out.println("Server started on " + world);
        handle("join Steve");
        handle("op Steve");
    }

    public void stop() {
        client.setScreen(null);
        ClientPlayNetworking.connect(null);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(server);
        out.println("Server stopped");
    }

    public void handle(String line) {
        try {
            dispatch(line);
            boolean ran = true;
            // Both queues are drained after each console line, in passes until neither ran a task
            // (the single | runs both every pass), rather than as part of each tick as the game
            // does.
            while (ran) {
                try {
                    ran = server.runQueuedTasks() | client.runQueuedTasks();
                } catch (RuntimeException e) {
                    out.println("[error] " + e);
                }
            }
        } catch (RuntimeException e) {
            out.println("[error] " + e);
        }
        printChanges();
    }

    private void dispatch(String line) {
        if (line.isBlank()) return;
        if (line.startsWith("/")) {
            runCommand(line.substring(1));
            return;
        }
        String[] w = line.trim().split("\\s+");
        // Trailing spaces stay: "suggest /home " asks for the argument after the space.
        String rest = line.stripLeading().substring(w[0].length()).stripLeading();
        switch (w[0]) {
            case "suggest" -> suggest(rest);
            case "join" -> join(w[1]);
            case "leave" -> leave(player(w[1]));
            case "as" -> act(player(w[1]));
            case "op" -> players.op(profile(w[1]));
            case "deop" -> players.deop(profile(w[1]));
            case "tp" -> teleport(w);
            case "give" -> give(w[1], Integer.parseInt(w[2]));
            // Negative amounts become 0 here, unlike the game's giveExperiencePoints, which also
            // takes negative amounts, as /xp add does.
            case "xp" -> self().giveExperiencePoints(Math.max(0, Integer.parseInt(w[1])));
            case "levels" -> self().giveExperienceLevels(Integer.parseInt(w[1]));
            case "health" -> self().setHealth(Float.parseFloat(w[1]));
            case "food" -> self().getFoodData().setFoodLevel(Integer.parseInt(w[1]));
            case "status" -> out.println(describe(self()));
            case "screen" -> printScreen();
            case "click" -> click(rest);
            case "type" -> type(rest);
            case "esc" -> screen().onClose();
            default -> out.println("Unknown line: " + line);
        }
    }

    private void runCommand(String command) {
        CommandSourceStack source = new CommandSourceStack(server, current);
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            reply(e.getMessage());
        } catch (RuntimeException e) {
            reply("An unexpected error occurred trying to execute that command: " + e);
        }
    }

    private void suggest(String partial) {
        if (!partial.startsWith("/")) throw new IllegalArgumentException("suggest takes a line that starts with /");
        try {
            List<String> list = dispatcher.getCompletionSuggestions(partial.substring(1),
                    new CommandSourceStack(server, current)).join().getList();
            out.println(list.isEmpty() ? "No suggestions" : "Suggestions: " + String.join(", ", list));
        } catch (CommandSyntaxException e) {
            reply(e.getMessage());
        }
    }

    private void reply(String message) {
        out.println((current == null ? "[console] " : "[to " + current.getName().getString() + "] ") + message);
    }

    // ── Players ──

    private static NameAndId profile(String name) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        return new NameAndId(id, name);
    }

    private ServerPlayer player(String name) {
        ServerPlayer player = players.getPlayerByName(name);
        if (player == null) throw new IllegalArgumentException(name + " is not online");
        return player;
    }

    private ServerPlayer self() {
        if (current == null) throw new IllegalStateException("No player: use 'as NAME'");
        return current;
    }

    private void join(String name) {
        if (players.getPlayerByName(name) != null) throw new IllegalArgumentException(name + " is already online");
        ServerPlayer player = away.containsKey(name) ? away.remove(name) : new ServerPlayer(server, profile(name));
        players.getPlayers().add(player);
        out.println(name + " joined the game");
        if (current == null) act(player);
    }

    private void leave(ServerPlayer player) {
        players.getPlayers().remove(player);
        away.put(player.getName().getString(), player);
        shown.remove(player);
        out.println(player.getName().getString() + " left the game");
        if (player == current) act(null);
    }

    /** The client plays as this player from now on; a screen left open is closed. */
    private void act(ServerPlayer player) {
        current = player;
        client.setScreen(null);
        ClientPlayNetworking.connect(player);
        out.println(player == null ? "Acting as the console" : "Acting as " + player.getName().getString());
    }

    private void teleport(String[] w) {
        ServerPlayer p = self();
        boolean rotation = w.length >= 6;
        ServerLevel level = p.level();
        if (w.length == 5 || w.length == 7) {
            ResourceKey<net.minecraft.world.level.Level> key =
                    ResourceKey.create(Registries.DIMENSION, Identifier.parse(w[w.length - 1]));
            level = server.getLevel(key);
            if (level == null) throw new IllegalArgumentException("Unknown dimension " + w[w.length - 1]);
        }
        p.teleportTo(level, Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]), Set.of(),
                rotation ? Float.parseFloat(w[4]) : p.getYRot(), rotation ? Float.parseFloat(w[5]) : p.getXRot(), true);
    }

    private void give(String id, int count) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        if (new ItemStack(item).isEmpty()) throw new IllegalArgumentException("Unknown item " + id);
        if (!self().getInventory().add(new ItemStack(item, count))) out.println("Inventory full");
    }

    private String describe(ServerPlayer p) {
        StringBuilder items = new StringBuilder();
        Inventory inv = p.getInventory();
        for (int i = 0; i < inv.getContainerSize(); i++) {
            ItemStack stack = inv.getItem(i);
            if (!stack.isEmpty())
                items.append(' ').append(stack.getCount()).append('x')
                        .append(BuiltInRegistries.ITEM.getKey(stack.getItem()).path());
        }
        return String.format(java.util.Locale.ROOT,
                "[%s] at %.2f %.2f %.2f yaw %.1f pitch %.1f in %s, health %.1f, food %d, level %d (progress %.2f, total %d), inventory:%s",
                p.getName().getString(), p.getX(), p.getY(), p.getZ(), p.getYRot(), p.getXRot(),
                p.level().dimension().identifier(), p.getHealth(), p.getFoodData().getFoodLevel(),
                p.experienceLevel, p.experienceProgress, p.totalExperience, items.length() == 0 ? " empty" : items);
    }

    private void printChanges() {
        for (ServerPlayer p : players.getPlayers()) {
            String now = describe(p);
            if (!now.equals(shown.put(p, now))) out.println(now);
        }
        if (client.screen != shownScreen) {
            shownScreen = client.screen;
            out.println(shownScreen == null ? "[screen] closed" : "[screen] " + shownScreen.getClass().getSimpleName());
        }
    }

    // ── Screen ──

    private Screen screen() {
        if (client.screen == null) throw new IllegalStateException("No screen is open");
        return client.screen;
    }

    private void printScreen() {
        Screen screen = screen();
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
        screen.extractRenderState(graphics, -1, -1, 0f);
        out.println("Screen " + screen.getClass().getSimpleName() + ":");
        graphics.drawn().forEach(d -> out.println("  " + d));
        List<AbstractWidget> widgets = screen.children();
        for (int i = 0; i < widgets.size(); i++) {
            AbstractWidget w = widgets.get(i);
            String at = " @" + w.getX() + "," + w.getY() + " " + w.getWidth() + "x" + w.getHeight();
            String focus = w == screen.getFocused() ? " (focused)" : "";
            if (w instanceof EditBox box)
                out.println("  #" + (i + 1) + " edit \"" + box.getValue() + "\" hint \""
                        + (box.getHint() == null ? "" : box.getHint().getString()) + "\"" + at + focus);
            else
                out.println("  #" + (i + 1) + " button \"" + w.getMessage().getString() + "\""
                        + (w.active ? "" : " (inactive)") + at + focus);
        }
    }

    /** "#N" is the widget's number; else the first button with that label, or ending with it. */
    private AbstractWidget widget(String ref) {
        List<AbstractWidget> widgets = screen().children();
        if (ref.matches("#\\d+")) {
            int n = Integer.parseInt(ref.substring(1));
            if (n < 1 || n > widgets.size()) throw new IllegalArgumentException("No widget " + ref);
            return widgets.get(n - 1);
        }
        List<AbstractWidget> buttons = new ArrayList<>(widgets);
        buttons.removeIf(w -> !(w instanceof Button));
        for (AbstractWidget w : buttons) if (w.getMessage().getString().equals(ref)) return w;
        for (AbstractWidget w : buttons) if (w.getMessage().getString().endsWith(ref)) return w;
        throw new IllegalArgumentException("No button \"" + ref + "\"");
    }

    private void click(String ref) {
        if (!(widget(ref) instanceof Button button)) throw new IllegalArgumentException(ref + " is not a button");
        // An inactive button throws here, while in the game a click on it is just ignored.
        if (!button.active) throw new IllegalStateException(ref + " is inactive");
        button.onPress();
    }

    /** Sets a box's text as typing does; the box typed into takes the focus. */
    private void type(String rest) {
        AbstractWidget target = screen().getFocused();
        String text = rest;
        if (rest.matches("#\\d+( .*)?")) {
            int space = rest.indexOf(' ');
            target = widget(space < 0 ? rest : rest.substring(0, space));
            text = space < 0 ? "" : rest.substring(space + 1);
        }
        if (!(target instanceof EditBox box)) throw new IllegalArgumentException("No edit box to type into");
        screen().setFocused(box);
        // The whole text is set in one call rather than entered key by key as in the game.
        box.setValue(text);
    }
}
