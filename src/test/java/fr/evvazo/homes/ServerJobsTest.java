/*
 * Covers the typed chat commands /sethome, /home and /delhome and their tab suggestions on the
 * console launcher, checking chat replies, the player's status line and wayhomes.json. One test
 * launches twice on the same folder to show that homes, public homes and settings come back from
 * the file. Another shows that bad input reaches the player as the command dispatcher's error
 * text, not as an exception.
 */
package fr.evvazo.homes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The commands, as a player types them on the console launcher. */
class ServerJobsTest {
    @TempDir
    Path world;

    @Test
    void sethomeSavesPositionFacingAndDimension() throws Exception {
        // tp takes x y z, then optional yaw and pitch, then a dimension. The home keeps all six
        // values, with the dimension as a full id such as minecraft:the_nether.
        String out = Console.run(world, "tp 10 70 -5 90 45 the_nether", "/sethome base");
        assertTrue(out.contains("[to Steve] [WayHome] Home \"base\" saved!"), out);
        JsonObject home = Console.saved(world).getAsJsonObject("players").getAsJsonObject(Console.STEVE).getAsJsonObject("base");
        assertEquals(10.0, home.get("x").getAsDouble());
        assertEquals(70.0, home.get("y").getAsDouble());
        assertEquals(-5.0, home.get("z").getAsDouble());
        assertEquals(90f, home.get("yaw").getAsFloat());
        assertEquals(45f, home.get("pitch").getAsFloat());
        assertEquals("minecraft:the_nether", home.get("dim").getAsString());
    }

    @Test
    void homeMovesThePlayerIntoTheHomesDimension() throws Exception {
        String out = Console.run(world, "tp 10 70 -5 90 45 the_nether", "/sethome base", "tp 0 64 0 0 0 overworld",
                "/home base", "status", "/home nope");
        assertTrue(out.contains("[to Steve] [WayHome] Teleported to \"base\"!"), out);
        assertTrue(out.contains("[Steve] at 10.00 70.00 -5.00 yaw 90.0 pitch 45.0 in minecraft:the_nether"), out);
        assertTrue(out.contains("[to Steve] [WayHome] Home \"nope\" not found."), out);
    }

    @Test
    void homeWithoutNameGoesToTheFirstHome() throws Exception {
        // /home with no homes gives the usage hint. With two homes, a bare /home goes to first,
        // the one set earliest, even though second was set last.
        String out = Console.run(world, "/home", "tp 1 70 1", "/sethome first", "tp 2 70 2", "/sethome second",
                "tp 50 70 50", "/home", "status");
        assertTrue(out.contains("[to Steve] [WayHome] No homes saved. Use /sethome <n>."), out);
        assertTrue(out.contains("[to Steve] [WayHome] Teleported to \"first\"!"), out);
        assertTrue(out.contains("[Steve] at 1.00 70.00 1.00"), out);
    }

    @Test
    void suggestionsListOwnAndPublicHomes() throws Exception {
        // Own homes come first in the order they were set, then others' public homes with the
        // public: prefix. Typing ba narrows the list to base alone.
        String out = Console.run(world, "join Alex", "as Alex", "/sethome spawn", "/lookhome", "click ⬡",
                "as Steve", "/sethome base", "/sethome mine", "suggest /home ", "suggest /home ba");
        assertTrue(out.contains("Suggestions: base, mine, public:spawn\n"), out);
        assertTrue(out.contains("Suggestions: base\n"), out);
    }

    @Test
    void delhomeDeletesTheHome() throws Exception {
        // The repeated /delhome and the /home both give "not found", and no base key is left
        // anywhere under players.
        String out = Console.run(world, "/sethome base", "/delhome base", "/delhome base", "/home base");
        assertTrue(out.contains("[to Steve] [WayHome] Home \"base\" deleted."), out);
        assertTrue(out.contains("[to Steve] [WayHome] Home \"base\" not found."), out);
        assertFalse(Console.saved(world).getAsJsonObject("players").toString().contains("base"));
    }

    @Test
    void homesPublicHomesAndSettingsComeBackAfterARestart() throws Exception {
        // First launch: base at 7 80 7 is made public, and the home limit is set to 3 through the
        // admin settings.
        Console.run(world, "tp 7 80 7", "/sethome base", "/lookhome", "click ⬡", "/wayhome", "click ⚙ Settings",
                "click #3", "type #4 3", "click ✔ Save");
        String out = Console.run(world, "join Alex", "as Alex", "/home public:base", "status", "as Steve",
                "/sethome a", "/sethome b", "/sethome c", "suggest /home ");
        assertTrue(out.contains("[Alex] at 7.00 80.00 7.00"), out);
        assertTrue(out.contains("Suggestions: base, a, b, public:base"), out);
        assertTrue(out.contains("[to Steve] [WayHome] Home limit reached (3). Delete one first."), out);
    }

    @Test
    void unknownCommandsAndMissingArgumentsGiveTheDispatchersError() throws Exception {
        // /sethome and /delhome without a name stop at a node with no command, so they get the
        // same message as an unknown command, with the input shown without its slash.
        String out = Console.run(world, "/nope", "/sethome", "/delhome");
        assertTrue(out.contains("[to Steve] Unknown or incomplete command: nope"), out);
        assertTrue(out.contains("[to Steve] Unknown or incomplete command: sethome"), out);
        assertTrue(out.contains("[to Steve] Unknown or incomplete command: delhome"), out);
        assertFalse(out.contains("Exception"), out);
    }
}
