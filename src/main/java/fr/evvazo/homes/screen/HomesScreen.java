/*
 * Client-side screen that merges the player's own homes and the public homes into one scrollable,
 * searchable panel. Each row's buttons send teleport, publish, unpublish or delete packets, and a
 * rename mode sends a rename packet. init() builds every widget from the state fields (search
 * text, scroll offset, home being renamed), and each state change calls rebuildWidgets() so that
 * init() runs again. extractRenderState() repeats the same layout arithmetic, so the row
 * backgrounds and labels line up with the buttons init() placed.
 */
package fr.evvazo.homes.screen;

import fr.evvazo.homes.network.DeleteHomePacket;
import fr.evvazo.homes.network.OpenHomesPacket;
import fr.evvazo.homes.network.RenameHomePacket;
import fr.evvazo.homes.network.SetPublicHomePacket;
import fr.evvazo.homes.network.TeleportHomePacket;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class HomesScreen extends Screen {

    // ─── Data ────────────────────────────────────────────────────────────────
    private final List<OpenHomesPacket.HomeEntry> allHomes;
    /**
     * Subset of allHomes that matches searchQuery, rebuilt by applyFilter(); init() and rendering
     * both index rows through this list, never through allHomes.
     */
    private List<OpenHomesPacket.HomeEntry> filtered;
    private final long cooldownMs;
    /**
     * Snapshot taken when the screen opens; nothing updates it, so the cooldown bar does not
     * shrink while the screen stays open.
     */
    private final long remainingCooldown;

    /**
     * Index in filtered of the first visible row; it is reset to 0 on every search change, and the
     * arrow buttons only appear when a step in their direction stays in range.
     */
    private int scrollOffset = 0;
    private String searchQuery = "";
    /**
     * When non-null the screen is in rename mode and this holds the home's current name, which is
     * sent as the old name.
     */
    private String renamingHome = null;

    // ─── Widgets ─────────────────────────────────────────────────────────────
    private EditBox searchBox;
    private EditBox renameBox;

    // ─── Layout ──────────────────────────────────────────────────────────────
    private static final int ENTRY_HEIGHT   = 32;
    /**
     * Five rows of 32 px give a 160 px list, from py+76 down to py+236, inside the 270 px panel.
     */
    private static final int VISIBLE_ENTRIES = 5;
    private static final int PANEL_W        = 320;
    private static final int PANEL_H        = 270;

    // ─── Colors ──────────────────────────────────────────────────────────────
    private static final int COL_BG         = 0xD0_10_18_20;
    private static final int COL_PANEL      = 0xE8_18_20_30;
    private static final int COL_HEADER     = 0xFF_0F_1A_28;
    private static final int COL_ENTRY      = 0xFF_1A_2A_40;
    private static final int COL_ENTRY_ALT  = 0xFF_15_22_35;
    private static final int COL_ENTRY_HOV  = 0xFF_1E_30_50;
    private static final int COL_SEP        = 0xFF_2A_40_60;
    private static final int COL_TITLE      = 0xFF_E8_C9_6A;
    private static final int COL_WHITE      = 0xFF_FF_FF_FF;
    private static final int COL_COORD      = 0xFF_AA_BB_CC;
    private static final int COL_DIM        = 0xFF_88_AA_DD;
    private static final int COL_PUBLIC     = 0xFF_55_DD_88;
    private static final int COL_EMPTY      = 0xFF_66_77_88;
    private static final int COL_COOLDOWN   = 0xFF_FF_66_55;

    // ─── Constructor ─────────────────────────────────────────────────────────
    public HomesScreen(List<OpenHomesPacket.HomeEntry> homes,
                       List<OpenHomesPacket.HomeEntry> publicHomes,
                       long cooldownMs, long remainingCooldown) {
        super(Component.literal("WayHome"));
        // Copied so the addAll below never touches the caller's list; own homes come first,
        // followed by public ones.
        this.allHomes = new ArrayList<>(homes);
        allHomes.addAll(publicHomes);
        this.cooldownMs = cooldownMs;
        this.remainingCooldown = remainingCooldown;
        // Starts unfiltered, matching the empty initial searchQuery.
        this.filtered = new ArrayList<>(allHomes);
    }

    // ─── Init ─────────────────────────────────────────────────────────────────
    @Override
    protected void init() {
        // Centers the panel; for example, a 480 px wide screen gives px = (480 - 320) / 2 = 80.
        int px = (width - PANEL_W) / 2;
        int py = (height - PANEL_H) / 2;

        // The list starts below the search box (py+46 to py+62) and the separator at py+66.
        int listY = py + 76;

        // Search box
        searchBox = new EditBox(font, px + 24, py + 46, PANEL_W - 34, 16, Component.literal("Search..."));
        searchBox.setMaxLength(32);
        // Restores the typed text after a rebuild; the responder is attached afterwards, so this
        // restore does not trigger another filter and rebuild.
        searchBox.setValue(searchQuery);
        searchBox.setHint(Component.literal("Search..."));
        // Each keystroke jumps back to the top, refilters, and rebuilds the row buttons for the
        // new list.
        searchBox.setResponder(query -> {
            searchQuery = query;
            scrollOffset = 0;
            applyFilter();
            rebuildWidgets();
        });
        addRenderableWidget(searchBox);
        setInitialFocus(searchBox);

        // Close btn  ×
        addRenderableWidget(Button.builder(Component.literal("×"), btn -> onClose())
            .bounds(px + PANEL_W - 20, py + 5, 14, 14).build());

        // Rename mode adds only the edit box and its two buttons, then returns, so no row or
        // scroll buttons exist while the overlay is shown.
        if (renamingHome != null) {
            renameBox = new EditBox(font, px + PANEL_W/2 - 70, py + PANEL_H/2 - 10, 140, 16, Component.literal(""));
            renameBox.setMaxLength(32);
            renameBox.setValue(renamingHome);
            addRenderableWidget(renameBox);
            setInitialFocus(renameBox);

            // Captures the name before the confirm handler clears renamingHome.
            String old = renamingHome;
            addRenderableWidget(Button.builder(Component.literal("✔"), btn -> {
                // A blank or whitespace-only name sends nothing; either way the screen leaves
                // rename mode.
                String n = renameBox.getValue().trim();
                if (!n.isEmpty()) ClientPlayNetworking.send(new RenameHomePacket(old, n));
                renamingHome = null; rebuildWidgets();
            }).bounds(px + PANEL_W/2 - 22, py + PANEL_H/2 + 10, 20, 16).build());

            addRenderableWidget(Button.builder(Component.literal("✕"), btn -> {
                renamingHome = null; rebuildWidgets();
            }).bounds(px + PANEL_W/2 + 4, py + PANEL_H/2 + 10, 20, 16).build());
            return;
        }

        // Home rows
        int vis = Math.min(VISIBLE_ENTRIES, filtered.size() - scrollOffset);
        // vis = min(5, size - offset); with 7 entries and offset 4 this gives 3 rows, and an empty
        // list gives 0, so no buttons.
        for (int i = 0; i < vis; i++) {
            int idx = i + scrollOffset;
            OpenHomesPacket.HomeEntry entry = filtered.get(idx);
            int ey = listY + i * ENTRY_HEIGHT;

            // Copied into locals so each row's button handlers keep their own entry.
            String name = entry.name();
            boolean pub = entry.isPublic();

            // Teleport (clickable area)
            addRenderableWidget(Button.builder(Component.literal(""), btn -> {
                // The public flag is sent with the name because the list mixes own and public
                // homes; like the other row actions, the screen then closes instead of editing its
                // local list.
                ClientPlayNetworking.send(new TeleportHomePacket(name, pub));
                onClose();
            }).bounds(px + 6, ey + 2, PANEL_W - 90, ENTRY_HEIGHT - 4).build());

            // Public/Private toggle
            if (!pub) {
                // Only non-public entries get the publish and rename buttons.
                addRenderableWidget(Button.builder(Component.literal("⬡"), btn -> {
                    ClientPlayNetworking.send(new SetPublicHomePacket(name, true));
                    onClose();
                }).bounds(px + PANEL_W - 86, ey + 6, 18, 18).build());

                // Rename
                addRenderableWidget(Button.builder(Component.literal("✎"), btn -> {
                    renamingHome = name;
                    rebuildWidgets();
                }).bounds(px + PANEL_W - 64, ey + 6, 18, 18).build());
            } else {
                // Public entries get an unpublish button in the publish slot and no rename button.
                addRenderableWidget(Button.builder(Component.literal("🔒"), btn -> {
                    ClientPlayNetworking.send(new SetPublicHomePacket(name, false));
                    onClose();
                }).bounds(px + PANEL_W - 86, ey + 6, 18, 18).build());
            }

            // Delete
            addRenderableWidget(Button.builder(Component.literal("✕"), btn -> {
                ClientPlayNetworking.send(new DeleteHomePacket(name, pub));
                onClose();
            }).bounds(px + PANEL_W - 42, ey + 6, 18, 18).build());
        }

        // Scroll buttons
        if (scrollOffset > 0)
            addRenderableWidget(Button.builder(Component.literal("▲"), btn -> { scrollOffset--; rebuildWidgets(); })
                .bounds(px + PANEL_W - 16, listY, 12, 12).build());
        // The down arrow appears only while rows remain below the last visible one; for example, 7
        // entries allow offsets 0 through 2.
        if (scrollOffset + VISIBLE_ENTRIES < filtered.size())
            addRenderableWidget(Button.builder(Component.literal("▼"), btn -> { scrollOffset++; rebuildWidgets(); })
                .bounds(px + PANEL_W - 16, listY + VISIBLE_ENTRIES * ENTRY_HEIGHT - 12, 12, 12).build());
    }

    /**
     * Case-insensitive substring match against the home name or its dimension string, so typing
     * part of a dimension id lists every home in that dimension.
     */
    private void applyFilter() {
        if (searchQuery.isEmpty()) {
            filtered = new ArrayList<>(allHomes);
        } else {
            String q = searchQuery.toLowerCase();
            filtered = allHomes.stream()
                .filter(e -> e.name().toLowerCase().contains(q) || e.dimension().toLowerCase().contains(q))
                .collect(Collectors.toList());
        }
    }

    // ─── Render ───────────────────────────────────────────────────────────────
    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) {
        // Must use the same layout values as init(), or labels drift away from their buttons.
        int px = (width - PANEL_W) / 2;
        int py = (height - PANEL_H) / 2;
        int listY = py + 76;

        // Screen dim
        g.fill(0, 0, width, height, COL_BG);

        // Main panel
        g.fill(px, py, px + PANEL_W, py + PANEL_H, COL_PANEL);
        // Panel border via fills
        g.fill(px, py, px + PANEL_W, py + 1, COL_SEP);
        g.fill(px, py + PANEL_H - 1, px + PANEL_W, py + PANEL_H, COL_SEP);
        g.fill(px, py, px + 1, py + PANEL_H, COL_SEP);
        g.fill(px + PANEL_W - 1, py, px + PANEL_W, py + PANEL_H, COL_SEP);

        // Header bar
        g.fill(px, py, px + PANEL_W, py + 30, COL_HEADER);
        g.centeredText(font, Component.literal("✦ WayHome"), px + PANEL_W/2, py+7, COL_TITLE);

        // Stats under title
        long pub = allHomes.stream().filter(OpenHomesPacket.HomeEntry::isPublic).count();
        String stats = allHomes.size() + " home" + (allHomes.size() != 1 ? "s" : "") +
            (pub > 0 ? " • " + pub + " public" : "");
        g.centeredText(font, Component.literal(stats), px + PANEL_W/2, py+19, COL_COORD);

        // Separator
        g.fill(px + 6, py + 30, px + PANEL_W - 6, py + 31, COL_SEP);

        // Cooldown bar (under header)
        if (cooldownMs > 0) {
            // Fraction of the cooldown left; for example, 2500 of 10000 ms gives 0.25, a red fill
            // of 308 * 0.25 = 77 px.
            float p = remainingCooldown > 0 ? (float)remainingCooldown / cooldownMs : 0f;
            int bw = PANEL_W - 12;
            g.fill(px + 6, py + 32, px + 6 + bw, py + 36, 0xFF_1A_20_30);
            if (p > 0) g.fill(px + 6, py + 32, px + 6 + (int)(bw * p), py + 36, COL_COOLDOWN);
        }

        // Search icon
        g.text(font, "🔍", px + 8, py + 49, COL_COORD, false);

        // Separator after search
        g.fill(px + 6, py + 66, px + PANEL_W - 6, py + 67, COL_SEP);

        // Rename overlay
        if (renamingHome != null) {
            // The overlay is drawn, then super draws the rename box and buttons, and the return
            // skips the list entirely.
            g.fill(px + 8, py + PANEL_H/2 - 28, px + PANEL_W - 8, py + PANEL_H/2 + 30, 0xEE_0D_15_20);
            g.centeredText(font, Component.literal("Rename \"" + renamingHome + "\""),
                px + PANEL_W/2, py + PANEL_H/2 - 20, COL_TITLE);
            super.extractRenderState(g, mx, my, delta);
            return;
        }

        // The message depends on whether the list is empty because of a search or because there
        // are no homes.
        if (filtered.isEmpty()) {
            g.centeredText(font, Component.literal(searchQuery.isEmpty() ? "No homes saved" : "No results"),
                px + PANEL_W/2, py + PANEL_H/2, COL_EMPTY);
            super.extractRenderState(g, mx, my, delta);
            return;
        }

        // Rows backgrounds
        int vis = Math.min(VISIBLE_ENTRIES, filtered.size() - scrollOffset);
        for (int i = 0; i < vis; i++) {
            int ey = listY + i * ENTRY_HEIGHT;
            // The hover test uses the horizontal span of the blank teleport button (px+6 to
            // px+230), so the highlight follows the clickable area rather than the full row.
            boolean hov = mx >= px+6 && mx <= px+PANEL_W-90 && my >= ey+2 && my <= ey+ENTRY_HEIGHT-2;
            g.fill(px + 6, ey + 1, px + PANEL_W - 6, ey + ENTRY_HEIGHT - 1,
                hov ? COL_ENTRY_HOV : (i%2==0 ? COL_ENTRY : COL_ENTRY_ALT));
            // divider
            if (i < vis - 1)
                g.fill(px + 8, ey + ENTRY_HEIGHT - 1, px + PANEL_W - 8, ey + ENTRY_HEIGHT, COL_SEP);
        }

        // Widgets are drawn after the row backgrounds but before the labels, so the text stays
        // visible on top of the blank teleport buttons.
        super.extractRenderState(g, mx, my, delta);

        // Entry labels
        for (int i = 0; i < vis; i++) {
            int idx = i + scrollOffset;
            OpenHomesPacket.HomeEntry entry = filtered.get(idx);
            int ey = listY + i * ENTRY_HEIGHT;

            // Dimension icon
            g.text(font, getDimIcon(entry.dimension()), px + 10, ey + 6, COL_DIM, false);

            // Name
            int nc = entry.isPublic() ? COL_PUBLIC : COL_WHITE;
            // Public homes are drawn in green with a hexagon suffix, matching the publish button
            // symbol.
            g.text(font, Component.literal(entry.name() + (entry.isPublic() ? " ⬡" : "")),
                px + 22, ey + 6, nc, true);

            // Coords
            String coords = String.format("%.0f  %.0f  %.0f", entry.x(), entry.y(), entry.z());
            g.text(font, coords, px + 22, ey + 18, COL_COORD, false);

            // Dim short
            String dim = getDimShort(entry.dimension());
            // The label is right-aligned 2 px left of the teleport area's edge at px+230, so it
            // stays clear of the action buttons.
            g.text(font, dim, px + PANEL_W - 90 - font.width(dim) - 2, ey + 18, COL_DIM, false);
        }

        // Scroll info
        if (filtered.size() > VISIBLE_ENTRIES)
            g.centeredText(font, Component.literal((scrollOffset+1) + "-" + Math.min(scrollOffset+VISIBLE_ENTRIES, filtered.size()) + "/" + filtered.size()),
                px + PANEL_W/2, py + PANEL_H - 12, COL_COORD);
    }

    /**
     * Checks run in order, so a string containing both substrings gets the nether icon; anything
     * matching neither falls back to the overworld icon.
     */
    private String getDimIcon(String d) {
        if (d.contains("nether")) return "▪";
        if (d.contains("end"))    return "◈";
        return "◉";
    }

    /**
     * Uses the same matching order as getDimIcon(), so the icon and the short label always agree.
     */
    private String getDimShort(String d) {
        if (d.contains("nether")) return "Nether";
        if (d.contains("end"))    return "End";
        return "Overworld";
    }

    /**
     * Returning false keeps the game running while the screen is open.
     */
    @Override public boolean isPauseScreen() { return false; }
    @Override public boolean isInGameUi()    { return true; }
}
