// Stand-in for Fabric Loader (not the real loader): a console launcher. It creates the mods'
// entrypoints named in every fabric.mod.json on the class path, then runs a ConsoleHost on the
// world folder given as argument, fed with lines from standard input.
package net.fabricmc.loader.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;

public final class ConsoleLauncher {
    private static boolean modsLoaded;

    private ConsoleLauncher() {}

    public static void main(String[] args) throws IOException {
        if (args.length != 1) {
            System.err.println("Usage: ConsoleLauncher <world-folder>");
            System.exit(2);
        }
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        run(Path.of(args[0]), new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), out);
    }

    /** Loads the mods once, then serves one world until the input ends or says quit. */
    public static void run(Path world, BufferedReader input, PrintStream out) throws IOException {
        loadMods();
        java.nio.file.Files.createDirectories(world); // as the game creates a new world's folder
        ConsoleHost host = new ConsoleHost(world, out);
        try {
            for (String line; (line = input.readLine()) != null && !line.trim().equals("quit"); )
                host.handle(line);
        } finally {
            host.stop();
        }
    }

    /** As the loader does at game start: every "main" entrypoint, then every "client" one. */
    public static synchronized void loadMods() throws IOException {
        if (modsLoaded) return;
        List<JsonObject> entrypoints = new ArrayList<>();
        for (URL url : Collections.list(ConsoleLauncher.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
                if (mod.has("entrypoints")) entrypoints.add(mod.getAsJsonObject("entrypoints"));
            }
        }
        for (JsonObject e : entrypoints)
            for (Object o : create(e, "main")) ((ModInitializer) o).onInitialize();
        for (JsonObject e : entrypoints)
            for (Object o : create(e, "client")) ((ClientModInitializer) o).onInitializeClient();
        modsLoaded = true;
    }

    private static List<Object> create(JsonObject entrypoints, String kind) {
        List<Object> created = new ArrayList<>();
        if (!entrypoints.has(kind)) return created;
        for (JsonElement name : entrypoints.getAsJsonArray(kind)) {
            try {
                created.add(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Cannot create entrypoint " + name.getAsString(), e);
            }
        }
        return created;
    }
}
