/*
 * Checks the rules that gate teleports and home changes. Each test seeds wayhomes.json, replays
 * console lines, and asserts on chat replies, the player's status line and the saved file. The
 * cases cover the cooldown, the home limit, each cost type, name checks on rename, ownership of
 * public homes, operator-only actions, homes in unregistered dimensions and loading a damaged
 * file. Most assertions count a message with count, so an extra or a missing refusal fails the
 * test.
 */
package fr.evvazo.homes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.google.gson.JsonObject;

import fr.evvazo.homes.network.RenameHomePacket;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules that the jobs rest on: cooldown, home limit, costs, names, operators, dimensions and the saved file. */
class RulesTest {
    /**
     * Status line printed when Steve stands at the seeded home; finding it shows that a real move
     * happened, not only a chat reply.
     */
    private static final String MOVED = "[Steve] at 10.00 70.00 10.00";

    /**
     * JUnit gives each test a new empty folder, so no saved file carries over between tests.
     */
    @TempDir
    Path world;

    /** Steve's entry in the "players" object: the home "base" at 10 70 10 in the dimension. */
    private static String steveBase(String dimension) {
        return "\"" + Console.STEVE + "\": {\"base\": " + baseHome(dimension) + "}";
    }

    /**
     * A home as stored in the file: coordinates, yaw and pitch, and the dimension id.
     */
    private static String baseHome(String dimension) {
        return "{\"x\": 10, \"y\": 70, \"z\": 10, \"yaw\": 0, \"pitch\": 0, \"dim\": \"" + dimension + "\"}";
    }

    /** Runs the lines on a world where Steve has the home "base" at 10 70 10 in the dimension. */
    private String withHome(String dimension, String config, String... lines) throws Exception {
        // config is pasted in verbatim, so callers pass a JSON object literal; the file is
        // rewritten on every call, which resets homes and settings.
        Console.writeWorldFile(world, "{\"players\": {" + steveBase(dimension) + "}, \"config\": " + config + "}");
        return Console.run(world, lines);
    }

    private static int count(String out, String text) {
        // Splitting with limit -1 keeps trailing empty pieces, so n occurrences give n + 1 pieces
        // even when the text ends the output. quote makes brackets and dots literal. For example,
        // "a[x]b[x]" split on "[x]" gives "a", "b" and "", so the count is 2.
        return out.split(java.util.regex.Pattern.quote(text), -1).length - 1;
    }

    @Test
    void onlyATeleportStartsTheCooldownAndItBlocksEveryWayHome() throws Exception {
        String config = "{\"cooldownMs\": 60000, \"costType\": \"ITEM\", \"costItem\": \"minecraft:diamond\", \"costAmount\": 1}";
        // First launch: the missing home and the unpaid screen click are refused. The later /home
        // base still teleports, with no cooldown message and no diamond held, so neither refusal
        // started the cooldown and the command itself charges nothing.
        String out = withHome("minecraft:overworld", config, "/home nope", "/lookhome", "click #3", "/home base");
        assertTrue(out.contains("[to Steve] [WayHome] Not enough diamond (0/1)"), out);
        assertTrue(out.contains("[to Steve] [WayHome] Teleported to \"base\"!") && !out.contains("Cooldown"), out);
        // Second launch: the first /home base teleports. The four later attempts (a repeat, an
        // unknown name, a bare /home and a screen click while holding a diamond) each get the
        // cooldown message. No "not found" and no payment appear, so the cooldown is checked
        // before the name lookup and before the cost.
        out = withHome("minecraft:overworld", config, "/home base", "/home base", "/home nope", "/home",
                "give diamond 1", "/lookhome", "click #3");
        assertEquals(4, out.split("\\[WayHome] Cooldown: \\d+\\.\\ds remaining\\.", -1).length - 1, out);
        assertEquals(1, count(out, "Teleported"), out);
        assertFalse(out.contains("not found") || out.contains("Cost paid"), out);
    }

    @Test
    void theHomeLimitRefusesNewAndOverwrittenHomesUntilOneIsDeleted() throws Exception {
        Console.writeWorldFile(world, "{\"config\": {\"homeLimit\": 2}}");
        // With a limit of 2, /sethome c is refused. /sethome a is refused too, even though a
        // already exists. After /delhome b frees a place, /sethome c succeeds, which makes two
        // refusals in all.
        String out = Console.run(world, "/sethome a", "/sethome b", "/sethome c", "tp 5 70 5", "/sethome a",
                "/delhome b", "/sethome c");
        assertEquals(2, count(out, "[to Steve] [WayHome] Home limit reached (2). Delete one first."), out);
        JsonObject homes = Console.saved(world).getAsJsonObject("players").getAsJsonObject(Console.STEVE);
        // The expected key order is a, then c, which was added after b was deleted.
        assertEquals("[a, c]", homes.keySet().toString());
        // An x of 0.5 is where a was first set, so the refused overwrite after tp 5 70 5 left it
        // as it was.
        assertEquals(0.5, homes.getAsJsonObject("a").get("x").getAsDouble());
    }

    @Test
    void eachCostIsCheckedThenPaidOnTheScreenTeleport() throws Exception {
        // Each row holds the cost config, a line that leaves Steve short, the refusal text, a
        // top-up line, the payment message and a status fragment after paying. For ITEM, 2
        // diamonds give "(2/3)"; 2 more make 4, and paying 3 leaves "1xdiamond". For XP_LEVELS, 4
        // then 3 more make 7, and paying 5 leaves level 2. For HEALTH, health 6 cannot pay 3
        // hearts, but after health 7 paying leaves 1.0. For HUNGER, food 12 minus 5 leaves 7.
        String[][] cases = {
                {"\"ITEM\", \"costItem\": \"minecraft:diamond\", \"costAmount\": 3", "give diamond 2",
                        "Not enough diamond (2/3)", "give diamond 2", "Cost paid: 3x diamond", "inventory: 1xdiamond"},
                {"\"XP_LEVELS\", \"costAmount\": 5", "levels 4", "Not enough XP levels (4/5)", "levels 3",
                        "Cost paid: 5 XP Level(s)", "level 2 ("},
                {"\"XP_POINTS\", \"costAmount\": 10", "xp 5", "Not enough XP points (5/10)", "xp 20",
                        "Cost paid: 10 XP Point(s)", "level 1 (progress 0.89, total 25)"},
                {"\"HEALTH\", \"costAmount\": 3", "health 6", "Not enough health to pay 3 heart(s)", "health 7",
                        "Cost paid: 3 Heart(s)", "health 1.0,"},
                {"\"HUNGER\", \"costAmount\": 5", "food 4", "Not enough hunger (4/5)", "food 12",
                        "Cost paid: 5 Hunger", "food 7,"}};
        for (String[] c : cases) {
            // The same folder is reused across rows, but withHome rewrites the file each time, so
            // every row starts from the one seeded home and its own config.
            String out = withHome("minecraft:overworld", "{\"costType\": " + c[0] + "}", c[1], "/lookhome", "click #3",
                    c[3], "/lookhome", "click #3");
            assertTrue(out.contains("[to Steve] [WayHome] " + c[2]), out);
            // Nothing printed before the payment message may show Steve arriving, so the refused
            // click did not move him.
            String unpaid = out.substring(0, out.indexOf(c[4]));
            assertFalse(unpaid.contains(MOVED), out);
            String paid = out.substring(out.indexOf(c[4]));
            assertTrue(paid.contains("Teleported to \"base\"!") && paid.contains(MOVED) && paid.contains(c[5]), out);
        }
    }

    @Test
    void xpPointsPaidAreGoneFromTheNextCheck() throws Exception {
        String out = withHome("minecraft:overworld", "{\"costType\": \"XP_POINTS\", \"costAmount\": 10}", "xp 15",
                "/lookhome", "click #3", "status", "/lookhome", "click #3");
        // xp 15 minus the 10 paid leaves 5 points: level 0 holds 7, so progress is 5/7 = 0.71,
        // while total still reads 15. The next check counts the 5 points, not the total, and
        // refuses with 5/10.
        assertTrue(out.contains("Cost paid: 10 XP Point(s)") && out.contains("level 0 (progress 0.71, total 15)"), out);
        assertTrue(out.contains("[to Steve] [WayHome] Not enough XP points (5/10)"), out);
        assertEquals(1, count(out, "Teleported"), out);
    }

    @Test
    void onlyTheOwnerOrAnOperatorChangesAPublicHome() throws Exception {
        // Steve makes base at 4 66 4 public. Alex, who later sets his own base, clicks in the
        // shared list. Exactly two of his clicks are refused as touching Steve's public home, none
        // of them deletes it, and /home public:base still lands him at 4 66 4.
        String out = Console.run(world, "tp 4 66 4", "/sethome base", "/lookhome", "click ⬡", "join Alex", "as Alex",
                "/lookhome", "click ✕", "tp 50.3 70 -50.7 12.5 -7.25", "/sethome base", "/lookhome", "click ⬡",
                "/lookhome", "click 🔒", "/home public:base", "status", "/sethome mine", "/lookhome", "click #8");
        assertEquals(2, count(out, "[to Alex] [WayHome] \"base\" is another player's public home."), out);
        assertTrue(out.contains("[Alex] at 4.00 66.00 4.00") && !out.contains("[to Alex] [WayHome] Home \"base\" deleted."), out);
        // A second launch reloads the file. Each owner deletes their own home from the screen, and
        // afterwards the public map is empty.
        out = Console.run(world, "join Alex", "as Alex", "/lookhome", "click #16", "as Steve", "/lookhome", "click #9");
        assertTrue(out.contains("[to Alex] [WayHome] Home \"mine\" deleted.") && out.contains("[to Steve] [WayHome] Home \"base\" deleted."), out);
        assertEquals("{}", Console.saved(world).get("public").toString());
    }

    @Test
    void renameRefusesBlankLongAndTakenNames() throws Exception {
        // Rename packets are sent directly rather than through a screen, one per name, with an
        // empty input line handled after each send.
        String out = Console.drive(world, host -> {
            host.handle("/sethome a");
            host.handle("/sethome b");
            // The names tried on a are three spaces and 33 x's (both invalid), b (already taken)
            // and 32 y's (accepted). So 32 characters is accepted and 33 is not, and the file ends
            // with b and the new name.
            for (String name : new String[] {"   ", "x".repeat(33), "b", "y".repeat(32)}) {
                ClientPlayNetworking.send(new RenameHomePacket("a", name));
                host.handle("");
            }
        });
        assertEquals(2, count(out, "[to Steve] [WayHome] Invalid name."), out);
        assertEquals(1, count(out, "[to Steve] [WayHome] Could not rename (name taken or not found)."), out);
        assertEquals("[b, " + "y".repeat(32) + "]",
                Console.saved(world).getAsJsonObject("players").getAsJsonObject(Console.STEVE).keySet().toString());
    }

    @Test
    void onlyOperatorsOpenTheAdminScreenOrChangeSettings() throws Exception {
        // Alex is refused /wayhome, then opped, opens AdminScreen, and is deopped before the
        // settings clicks. A second refusal and no "Settings saved." show that the operator check
        // is made again while the screen is open. homeLimit stays at 0 in the file.
        String out = Console.run(world, "join Alex", "as Alex", "/wayhome", "as Steve", "op Alex", "as Alex",
                "/wayhome", "deop Alex", "click ⚙ Settings", "click #3", "type #4 1", "click ✔ Save");
        assertEquals(2, count(out, "[to Alex] [WayHome] You need to be an operator."), out);
        assertTrue(out.contains("[screen] AdminScreen") && !out.contains("Settings saved."), out);
        assertEquals(0, Console.saved(world).getAsJsonObject("config").get("homeLimit").getAsInt());
    }

    @Test
    void aHomeInAnUnknownDimensionNeitherMovesNorChargesNorStartsTheCooldown() throws Exception {
        // /home base, the screen click and a bare /home each get "Dimension not found." The third
        // attempt is not met by a cooldown, no payment is made, and food never drops by the one
        // hunger point to 19.
        String out = withHome("othermod:moon", "{\"cooldownMs\": 60000, \"costType\": \"HUNGER\", \"costAmount\": 1}",
                "/home base", "/lookhome", "click #3", "/home");
        assertEquals(3, count(out, "[to Steve] [WayHome] Dimension not found."), out);
        assertFalse(out.contains("Teleported") || out.contains("Cost paid") || out.contains("food 19"), out);
    }

    @Test
    void aBrokenSavedFileKeepsAllButTheBrokenHome() throws Exception {
        // The unparsable file does not stop the launch: /sethome a still saves and leaves a file
        // that parses.
        Console.writeWorldFile(world, "{not json");
        String out = Console.run(world, "/sethome a");
        assertTrue(out.contains("[to Steve] [WayHome] Home \"a\" saved!"), out);
        assertTrue(Console.saved(world).getAsJsonObject("players").getAsJsonObject(Console.STEVE).has("a"));
        // Alex's home a has only x, so it is dropped on load. His base, Steve's base and the
        // homeLimit of 4 are kept, and they still hold after /sethome c saves again.
        Console.writeWorldFile(world, "{\"players\": {" + steveBase("minecraft:overworld") + ", \"" + Console.ALEX
                + "\": {\"a\": {\"x\": 1}, \"base\": " + baseHome("minecraft:overworld")
                + "}}, \"config\": {\"homeLimit\": 4}}");
        out = Console.run(world, "/home base", "join Alex", "as Alex", "/home a", "/home base", "/sethome c");
        assertTrue(out.contains("Teleported to \"base\"!") && out.contains("[to Alex] [WayHome] Home \"a\" not found."), out);
        assertTrue(out.contains("[to Alex] [WayHome] Teleported to \"base\"!"), out);
        assertEquals(4, Console.saved(world).getAsJsonObject("config").get("homeLimit").getAsInt());
    }
}
