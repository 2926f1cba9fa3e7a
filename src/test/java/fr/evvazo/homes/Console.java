/*
 * Runs the console launcher on a temporary world folder and captures everything it prints into an
 * in-memory UTF-8 buffer. There are two ways in: run feeds scripted input lines, and drive builds
 * a ConsoleHost that the caller acts on directly. Both return the whole captured text. screens and
 * lastScreen cut that text into screen dumps. worldFile, saved and writeWorldFile read and write
 * the world's wayhomes.json, so a test can seed it before a launch and inspect it afterwards.
 */
package fr.evvazo.homes;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.loader.launch.ConsoleHost;
import net.fabricmc.loader.launch.ConsoleLauncher;

/** Feeds lines to the console launcher on a world folder, as a user does, and returns what it printed. */
final class Console {
    /**
     * Player ids as they appear as keys under "players" in the saved file; tests look up each
     * player's homes with these.
     */
    static final String STEVE = "5627dd98-e6be-3c21-b8a8-e92344183641";
    static final String ALEX = "36532b5e-c442-3dbb-a24c-c7e55d0f979a";

    private Console() {}

    /**
     * The lines are joined with newlines so the launcher reads them one by one, as typed input.
     * Output is encoded and decoded as UTF-8 on both ends, so labels such as ⬡ or ✕ survive in the
     * returned text.
     */
    static String run(Path world, String... lines) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ConsoleLauncher.run(world, new BufferedReader(new StringReader(String.join("\n", lines))),
                new PrintStream(bytes, true, StandardCharsets.UTF_8));
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** Starts the host on a world folder as the launcher does, lets the steps act on it, then stops it. */
    static String drive(Path world, Consumer<ConsoleHost> steps) throws IOException {
        // No input lines are read here, so the caller's steps can mix host.handle calls with other
        // calls made between them, such as client packet sends.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ConsoleLauncher.loadMods();
        ConsoleHost host = new ConsoleHost(world, new PrintStream(bytes, true, StandardCharsets.UTF_8));
        steps.accept(host);
        // stop is only reached if the steps return normally; if a step throws, the exception
        // reaches the test without the host being stopped.
        host.stop();
        return bytes.toString(StandardCharsets.UTF_8);
    }

    /** What each `screen` line printed, in order. */
    static List<String> screens(String printed) {
        List<String> screens = new ArrayList<>();
        String[] lines = printed.split("\n");
        for (int i = 0; i < lines.length; i++) {
            // A dump starts at a line beginning "Screen " and takes every following line indented
            // by two spaces. The first unindented line, such as a chat reply, ends it. For
            // example, "Screen HomesScreen:", "  text ...", "[to Steve] ..." give one two-line
            // dump. The ++i in the inner loop also moves the outer loop past the lines it took.
            if (!lines[i].startsWith("Screen ")) continue;
            StringBuilder screen = new StringBuilder(lines[i]);
            while (i + 1 < lines.length && lines[i + 1].startsWith("  ")) screen.append('\n').append(lines[++i]);
            screens.add(screen.toString());
        }
        return screens;
    }

    /**
     * If nothing printed a screen, size() - 1 is -1 and get throws IndexOutOfBoundsException.
     */
    static String lastScreen(String printed) {
        List<String> screens = screens(printed);
        return screens.get(screens.size() - 1);
    }

    /**
     * Fails with an IOException if no run has written wayhomes.json into the folder yet.
     */
    static String worldFile(Path world) throws IOException {
        return Files.readString(world.resolve("wayhomes.json"));
    }

    /**
     * getAsJsonObject throws if the top-level JSON value is not an object.
     */
    static JsonObject saved(Path world) throws IOException {
        return JsonParser.parseString(worldFile(world)).getAsJsonObject();
    }

    static void writeWorldFile(Path world, String json) throws IOException {
        Files.writeString(world.resolve("wayhomes.json"), json);
    }
}
