/*
 * Drives the two screens through click, type, esc and screen lines on the console launcher: the
 * homes list opened by /lookhome and the admin screen opened by /wayhome. Each test then checks
 * the printed screen dumps, chat replies and the saved file. Clicks pick a button by its label or
 * by a #n index, and type fills a field, given as #n or unnumbered. Console.screens cuts the dumps
 * out of the output so a view can be compared before and after a step. Layout tests read the @x,y
 * positions and WxH sizes from a dump with regexes.
 */
package fr.evvazo.homes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.google.gson.JsonObject;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** /lookhome and /wayhome, driven through their screens on the console launcher. */
class ScreenJobsTest {
    @TempDir
    Path world;

    @Test
    void lookhomeListsOwnAndPublicHomesWithTheCooldownBar() throws Exception {
        Console.writeWorldFile(world, "{\"config\": {\"cooldownMs\": 60000}}");
        // Alex's spawn is made public. Then Steve, under a 60 s cooldown, teleports to base in the
        // nether just before opening the list, so a cooldown is running while the screen is drawn.
        String screen = Console.lastScreen(Console.run(world, "join Alex", "as Alex", "tp 3 65 3", "/sethome spawn",
                "/lookhome", "click ⬡", "as Steve", "tp 10 70 -5 the_nether", "/sethome base", "/home base",
                "/lookhome", "screen"));
        assertTrue(screen.startsWith("Screen HomesScreen:"), screen);
        assertTrue(screen.contains("\"2 homes • 1 public\""), screen);
        // Coordinates are shown as whole numbers separated by two spaces, and each dimension by a
        // short name such as Nether.
        assertTrue(screen.contains("text \"base\"") && screen.contains("\"10  70  -5\"") && screen.contains("\"Nether\""), screen);
        assertTrue(screen.contains("text \"spawn ⬡\"") && screen.contains("\"3  65  3\"") && screen.contains("\"Overworld\""), screen);
        // A fill in colour #FFFF6655 appears only while the cooldown started by /home base is
        // still running.
        assertTrue(screen.contains(" #FFFF6655"), "cooldown bar: " + screen);
    }

    @Test
    void searchFiltersByNameOrDimensionAndTheListScrolls() throws Exception {
        // Seven homes: six in the overworld, then deep in the nether.
        String out = Console.run(world, "/sethome h1", "/sethome h2", "/sethome h3", "/sethome h4", "/sethome h5",
                "/sethome h6", "tp 0 70 0 the_nether", "/sethome deep", "/lookhome", "screen", "click ▼", "screen",
                "type nether", "screen");
        List<String> screens = Console.screens(out);
        String first = screens.get(0), scrolled = screens.get(1), searched = screens.get(2);
        // Five rows are visible, so the counter reads 1-5/7. One ▼ click shifts the list to 2-6/7,
        // dropping h1 and showing h6. Typing nether leaves only deep, whose name does not contain
        // the word, so the search also matches the dimension.
        assertTrue(first.contains("\"1-5/7\"") && first.contains("\"h5\"") && !first.contains("\"h6\""), first);
        assertTrue(scrolled.contains("\"2-6/7\"") && scrolled.contains("\"h6\"") && !scrolled.contains("\"h1\""), scrolled);
        assertTrue(searched.contains("text \"deep\"") && !searched.contains("\"h1\""), searched);
    }

    @Test
    void teleportFromTheScreenMovesThePlayerAndStartsTheCooldown() throws Exception {
        Console.writeWorldFile(world, "{\"config\": {\"cooldownMs\": 60000}}");
        // Steve moves from his End home to the overworld and teleports back with a screen click.
        // status shows he is in the End again, and the following /home base meets the cooldown
        // that the click started.
        String out = Console.run(world, "tp 10 70 10 the_end", "/sethome base", "tp 0 64 0 overworld", "/lookhome",
                "click #3", "status", "/home base");
        assertTrue(out.contains("[to Steve] [WayHome] Teleported to \"base\"!"), out);
        assertTrue(out.contains("[Steve] at 10.00 70.00 10.00 yaw 0.0 pitch 0.0 in minecraft:the_end"), out);
        assertTrue(out.matches("(?s).*\\[to Steve] \\[WayHome] Cooldown: \\d+\\.\\ds remaining\\..*"), out);
    }

    @Test
    void aHomeMadePublicFromTheScreenIsOpenToOthersUntilMadePrivate() throws Exception {
        // ⬡ makes base public, so Alex reaches it as public:base. 🔒 makes it private again; after
        // that, Alex's lookup is not found and the public map is empty.
        String out = Console.run(world, "tp 4 66 4", "/sethome base", "/lookhome", "click ⬡", "join Alex", "as Alex",
                "/home public:base", "status", "as Steve", "/lookhome", "click 🔒", "as Alex", "/home public:base");
        assertTrue(out.contains("[to Steve] [WayHome] \"base\" is now public!"), out);
        assertTrue(out.contains("[Alex] at 4.00 66.00 4.00"), out);
        assertTrue(out.contains("[to Steve] [WayHome] \"base\" is now private."), out);
        assertTrue(out.contains("[to Alex] [WayHome] Home \"public:base\" not found."), out);
        assertEquals("{}", Console.saved(world).get("public").toString());
    }

    @Test
    void renameFromTheScreenRefreshesTheList() throws Exception {
        // ✎ opens the rename field, type home fills it and ✔ confirms. The next dump and the file
        // both have home and no longer have base.
        String out = Console.run(world, "/sethome base", "/lookhome", "click ✎", "type home", "click ✔", "screen");
        String screen = Console.lastScreen(out);
        assertTrue(screen.contains("text \"home\"") && !screen.contains("\"base\""), screen);
        JsonObject homes = Console.saved(world).getAsJsonObject("players").getAsJsonObject(Console.STEVE);
        assertTrue(homes.has("home") && !homes.has("base"), homes.toString());
    }

    @Test
    void deleteFromTheScreenRemovesPrivateAndPublicHomes() throws Exception {
        // The three numbered clicks remove a both from Steve's homes and from the public map,
        // leaving only b. The heading turns to the singular "1 home".
        String out = Console.run(world, "/sethome a", "/sethome b", "/lookhome", "click #8", "click #13", "click #6",
                "screen");
        String screen = Console.lastScreen(out);
        assertTrue(screen.contains("\"1 home\"") && screen.contains("text \"b\"") && !screen.contains("text \"a\""), screen);
        JsonObject file = Console.saved(world);
        assertEquals("{}", file.get("public").toString());
        assertEquals("[b]", file.getAsJsonObject("players").getAsJsonObject(Console.STEVE).keySet().toString());
    }

    @Test
    void adminScreenListsPlayersWithSearchAndRefresh() throws Exception {
        // Alex sets a home and leaves, so the first admin dump names him only by his id cut to
        // eight characters plus "...". Typing ste keeps only Steve. Clearing the search, letting
        // Alex rejoin and clicking ↻ Refresh shows his name again.
        String out = Console.run(world, "join Alex", "as Alex", "/sethome a", "leave Alex", "as Steve", "/sethome s",
                "/wayhome", "screen", "type ste", "screen", "type ", "join Alex", "click ↻ Refresh", "screen");
        List<String> screens = Console.screens(out);
        String first = screens.get(0), searched = screens.get(1);
        assertTrue(first.contains("text \"36532b5e...\"") && first.contains("text \"Steve\""), first);
        assertTrue(searched.contains("text \"Steve\"") && !searched.contains("36532b5e"), searched);
        String refreshed = Console.lastScreen(out);
        assertTrue(refreshed.contains("text \"Alex\"") && refreshed.contains("text \"Steve\""), refreshed);
    }

    @Test
    void adminRowsStopShortOfTheScrollArrow() throws Exception {
        StringBuilder players = new StringBuilder();
        // Each id is eleven zeros plus the digit i in its last group, so the seven seeded players
        // are distinct and have no homes.
        for (int i = 0; i < 7; i++)
            players.append(i == 0 ? "" : ",").append("\"00000000-0000-0000-0000-00000000000").append(i).append("\": {}");
        Console.writeWorldFile(world, "{\"players\": {" + players + "}}");
        String screen = Console.lastScreen(Console.run(world, "/wayhome", "screen"));
        Matcher arrow = Pattern.compile("button \"▼\" @(\\d+),").matcher(screen);
        assertTrue(arrow.find(), screen);
        int arrowX = Integer.parseInt(arrow.group(1));
        // An alternation in which each match fills one pair: groups 1 and 2 hold a blank-label
        // button's x and width, and group 3 holds the right edge of a row fill in one of the two
        // row colours.
        Matcher rows = Pattern.compile("button \"\" @(\\d+),\\d+ (\\d+)x|fill \\d+,\\d+\\.\\.(\\d+),\\d+ #FF(1A2A40|152235)").matcher(screen);
        int count = 0;
        for (; rows.find(); count++) {
            // For example, button "" @20,40 150x… ends at 170, and fill 20,40..170,60 #FF1A2A40
            // also ends at 170; either must be at most the ▼ arrow's x. Twelve such row parts are
            // expected.
            int right = rows.group(1) != null ? Integer.parseInt(rows.group(1)) + Integer.parseInt(rows.group(2))
                    : Integer.parseInt(rows.group(3));
            assertTrue(right <= arrowX, "row reaches the arrow at " + arrowX + ": " + rows.group() + "\n" + screen);
        }
        assertEquals(12, count, screen);
    }

    @Test
    void adminPlayerScreenTeleportsDeletesAndClearsAfterConfirming() throws Exception {
        // Steve opens Alex's entry and TP moves him to Alex's nether home. Back on the admin
        // screen, further clicks delete a2, as the file shows. Clear All here only brings up the
        // confirmation text, so a1 and a3 remain.
        String out = Console.run(world, "join Alex", "as Alex", "tp 30 80 30 the_nether", "/sethome a1", "/sethome a2",
                "/sethome a3", "as Steve", "/wayhome", "click #5", "click TP", "status", "/wayhome", "click #5",
                "click #7", "click #5", "click ⚠ Clear All", "screen");
        assertTrue(out.contains("[Steve] at 30.00 80.00 30.00 yaw 0.0 pitch 0.0 in minecraft:the_nether"), out);
        assertTrue(Console.lastScreen(out).contains("\"⚠ Clear all homes of\""), out);
        assertEquals("[a1, a3]", Console.saved(world).getAsJsonObject("players").getAsJsonObject(Console.ALEX).keySet().toString());
        // A new launch repeats Clear All and confirms it, which removes Alex's entry from players
        // altogether.
        out = Console.run(world, "/wayhome", "click #5", "click ⚠ Clear All", "click ✔ Confirm");
        assertTrue(out.contains("[to Steve] [WayHome] Homes cleared."), out);
        assertFalse(Console.saved(world).getAsJsonObject("players").has(Console.ALEX));
    }

    @Test
    void settingsSavedFromTheScreenRuleTheNextTeleports() throws Exception {
        // The saved config at the end shows what the settings steps wrote: type #4 1 gives
        // homeLimit 1, type #6 30 gives cooldownMs 30000 (so that field is in seconds), the item
        // picker filtered by pearl gives ender_pearl, and type #13 2 gives costAmount 2.
        String out = Console.run(world, "/sethome base", "/wayhome", "click ⚙ Settings", "click #3", "type #4 1",
                "click #5", "type #6 30", "click #7", "click Item", "click 📦 Select item...", "click ▼", "screen",
                "type pearl", "click #4", "screen", "type #13 2", "click ✔ Save", "esc", "/sethome other",
                "give ender_pearl 3", "tp 9 70 9", "/lookhome", "click #3", "status", "/home base");
        List<String> screens = Console.screens(out);
        String scrolled = screens.get(0), chosen = screens.get(1);
        // After one ▼ in the item picker, air is no longer listed and apple is.
        assertTrue(scrolled.contains("item minecraft:apple @") && !scrolled.contains("item minecraft:air"), scrolled);
        Matcher select = Pattern.compile("button \"📦 Select item...\" @\\d+,(\\d+) \\d+x(\\d+)").matcher(chosen);
        Matcher item = Pattern.compile("text \"Item :\" @\\d+,(\\d+)").matcher(chosen);
        assertTrue(select.find() && item.find(), chosen);
        // The "Item :" label must start at or below the select button's bottom edge (its y plus
        // height), so the button does not cover the chosen item.
        assertTrue(Integer.parseInt(item.group(1)) >= Integer.parseInt(select.group(1)) + Integer.parseInt(select.group(2)),
                "chosen item hidden under the select button: " + chosen);
        assertTrue(out.contains("[to Steve] [WayHome] Settings saved."), out);
        // Once saved, the settings apply: /sethome other is refused at limit 1, the screen
        // teleport takes 2 of the 3 pearls and leaves 1, and /home base meets the 30 s cooldown.
        assertTrue(out.contains("[to Steve] [WayHome] Home limit reached (1). Delete one first."), out);
        assertTrue(out.contains("[to Steve] [WayHome] Cost paid: 2x ender_pearl"), out);
        assertTrue(out.contains("inventory: 1xender_pearl"), out);
        assertTrue(out.contains("[to Steve] [WayHome] Cooldown: "), out);
        JsonObject config = Console.saved(world).getAsJsonObject("config");
        assertEquals("{\"homeLimit\":1,\"cooldownMs\":30000,\"costType\":\"ITEM\",\"costItem\":\"minecraft:ender_pearl\",\"costAmount\":2}",
                config.toString());
    }
}
