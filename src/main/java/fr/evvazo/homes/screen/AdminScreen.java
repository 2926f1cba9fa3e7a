/*
 * Client-side operator panel that lists every player record it was given, filtered by a name
 * search and shown six rows at a time. Clicking a row opens AdminPlayerScreen for that player with
 * this screen as its parent, so Back returns here with the search text and the scroll position
 * still held in fields. Search and scroll work by changing state and calling rebuildWidgets. init
 * then recreates the search box, the row buttons and the arrows from searchQuery, filtered and
 * scrollOffset. The settings button opens AdminSettingsScreen, and refresh sends an OPEN_ADMIN
 * action to the server.
 */
package fr.evvazo.homes.screen;

import fr.evvazo.homes.network.AdminActionPacket;
import fr.evvazo.homes.network.OpenAdminPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class AdminScreen extends Screen {

    /**
     * The full list as received. filtered is always rebuilt from it, so clearing the search brings
     * back every player.
     */
    private final List<AdminActionPacket.PlayerInfo> allPlayers;
    /**
     * A separate list from allPlayers, replaced on every filter change. The rows, the scroll
     * limits and the count label all read it.
     */
    private List<AdminActionPacket.PlayerInfo> filtered;
    private final OpenAdminPacket.AdminConfig config;

    private int scrollOffset = 0;
    private String searchQuery = "";

    private static final int PANEL_W      = 360;
    private static final int PANEL_H      = 310;
    private static final int ENTRY_HEIGHT = 30;
    private static final int VISIBLE      = 6;

    // Palette
    private static final int COL_BG         = 0xD0101820;
    private static final int COL_PANEL      = 0xE8182030;
    private static final int COL_HEADER     = 0xFF0F1A28;
    private static final int COL_SEP        = 0xFF2A4060;
    private static final int COL_TITLE      = 0xFFFF9944;
    private static final int COL_ENTRY      = 0xFF1A2A40;
    private static final int COL_ALT        = 0xFF152235;
    private static final int COL_HOV        = 0xFF1E3050;
    private static final int COL_WHITE      = 0xFFFFFFFF;
    private static final int COL_GRAY       = 0xFFAABBCC;
    private static final int COL_GREEN      = 0xFF55DD88;
    private static final int COL_ORANGE     = 0xFFFFAA44;

    public AdminScreen(List<AdminActionPacket.PlayerInfo> players,
                       OpenAdminPacket.AdminConfig config) {
        super(Component.literal("WayHome Admin"));
        this.allPlayers = players;
        this.filtered   = new ArrayList<>(players);
        this.config     = config;
    }

    /**
     * Matching is a case-insensitive substring on the name: "al" keeps "Alex" and "Sally". The
     * offset is reset to 0 because the new list may be shorter than the old offset. With 3 matches
     * and offset 4, vis would be -1 and no rows would show.
     */
    private void applyFilter() {
        if (searchQuery.isEmpty()) {
            filtered = new ArrayList<>(allPlayers);
        } else {
            String q = searchQuery.toLowerCase();
            filtered = allPlayers.stream()
                .filter(p -> p.name().toLowerCase().contains(q))
                .collect(Collectors.toList());
        }
        scrollOffset = 0;
    }

    @Override
    protected void init() {
        int px = (this.width  - PANEL_W) / 2;
        int py = (this.height - PANEL_H) / 2;
        // The list starts 96 pixels below the panel top, below the separator at py + 88. Six
        // 30-pixel rows end at py + 276, inside the 310-high panel.
        int listY = py + 96;

        addRenderableWidget(Button.builder(Component.literal("×"), b -> this.onClose())
            .bounds(px + PANEL_W - 22, py + 6, 16, 16).build());

        addRenderableWidget(Button.builder(Component.literal("⚙ Settings"), b ->
            this.minecraft.setScreen(new AdminSettingsScreen(config, this))
        ).bounds(px + 10, py + 42, 130, 18).build());

        addRenderableWidget(Button.builder(Component.literal("↻ Refresh"), b ->
            ClientPlayNetworking.send(new AdminActionPacket(
                AdminActionPacket.Action.OPEN_ADMIN, "", 0, 0L, "NONE", "", 0)))
            .bounds(px + 148, py + 42, 80, 18).build());

        // The box is recreated on every init, so its text comes from searchQuery rather than from
        // the previous widget.
        EditBox searchBox = new EditBox(this.font,
            px + 26, py + 68, PANEL_W - 36, 16,
            Component.literal(""));
        searchBox.setMaxLength(32);
        // The value is restored before the responder is attached, so restoring it does not fire
        // the responder and cause another rebuild.
        searchBox.setValue(searchQuery);
        searchBox.setHint(Component.literal("Search player..."));
        // Each keystroke refilters and rebuilds every widget, which replaces this box.
        // setInitialFocus below gives focus to the new box, so typing carries on.
        searchBox.setResponder(q -> {
            searchQuery = q;
            applyFilter();
            rebuildWidgets();
        });
        addRenderableWidget(searchBox);
        this.setInitialFocus(searchBox);

        // vis = min(6, filtered entries after the offset). An empty result gives 0 and no row
        // buttons.
        int vis = Math.min(VISIBLE, filtered.size() - scrollOffset);
        for (int i = 0; i < vis; i++) {
            int idx = i + scrollOffset;
            AdminActionPacket.PlayerInfo p = filtered.get(idx);
            int ey = listY + i * ENTRY_HEIGHT;

            // A blank button makes the whole row clickable, up to the scroll arrows' column. The
            // row background and text are painted over it in extractRenderState.
            addRenderableWidget(Button.builder(Component.literal(""), b ->
                this.minecraft.setScreen(new AdminPlayerScreen(p, config, this))
            ).bounds(px + 8, ey + 2, PANEL_W - 32, ENTRY_HEIGHT - 4).build());
        }

        if (scrollOffset > 0) {
            addRenderableWidget(Button.builder(Component.literal("▲"), b -> {
                scrollOffset--; rebuildWidgets();
            }).bounds(px + PANEL_W - 18, listY, 14, 14).build());
        }
        // ▼ appears only while entries remain past the six shown. 8 matches at offset 2 gives 2 +
        // 6 < 8, which is false, so it is hidden on the last page.
        if (scrollOffset + VISIBLE < filtered.size()) {
            addRenderableWidget(Button.builder(Component.literal("▼"), b -> {
                scrollOffset++; rebuildWidgets();
            }).bounds(px + PANEL_W - 18, listY + VISIBLE * ENTRY_HEIGHT - 14, 14, 14).build());
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        int px = (this.width  - PANEL_W) / 2;
        int py = (this.height - PANEL_H) / 2;
        int listY = py + 96;

        g.fill(0, 0, this.width, this.height, COL_BG);
        g.fill(px, py, px + PANEL_W, py + PANEL_H, COL_PANEL);
        g.fill(px,                py,                 px + PANEL_W, py + 1,       COL_SEP);
        g.fill(px,                py + PANEL_H - 1,   px + PANEL_W, py + PANEL_H, COL_SEP);
        g.fill(px,                py,                 px + 1,       py + PANEL_H, COL_SEP);
        g.fill(px + PANEL_W - 1,  py,                 px + PANEL_W, py + PANEL_H, COL_SEP);

        g.fill(px, py, px + PANEL_W, py + 36, COL_HEADER);
        g.centeredText(this.font, Component.literal("⚙ WayHome Admin"),
            px + PANEL_W / 2, py + 8, COL_TITLE);
        g.centeredText(this.font, Component.literal("Operator Panel"),
            px + PANEL_W / 2, py + 22, COL_GRAY);

        g.fill(px + 8, py + 36, px + PANEL_W - 8, py + 37, COL_SEP);

        g.text(this.font, "🔍", px + 10, py + 71, COL_GRAY, false);
        g.fill(px + 6, py + 88, px + PANEL_W - 6, py + 89, COL_SEP);

        // Shows matches over total, for example "Players (2/10)" while a search hides eight
        // players.
        g.text(this.font,
            "Players (" + filtered.size() + "/" + allPlayers.size() + ")",
            px + 238, py + 49, COL_GRAY, false);

        super.extractRenderState(g, mouseX, mouseY, delta);

        int vis = Math.min(VISIBLE, filtered.size() - scrollOffset);
        for (int i = 0; i < vis; i++) {
            int idx = i + scrollOffset;
            AdminActionPacket.PlayerInfo p = filtered.get(idx);
            int ey = listY + i * ENTRY_HEIGHT;

            // The hover bounds follow the row button's area: px + 8 to px + 8 + (PANEL_W - 32) =
            // px + 336, which is PANEL_W - 24.
            boolean hov = mouseX >= px + 8 && mouseX <= px + PANEL_W - 24
                       && mouseY >= ey + 2 && mouseY <= ey + ENTRY_HEIGHT - 2;

            g.fill(px + 8, ey + 1, px + PANEL_W - 24, ey + ENTRY_HEIGHT - 1,
                hov ? COL_HOV : (i % 2 == 0 ? COL_ENTRY : COL_ALT));

            g.text(this.font, "▶", px + 14, ey + 7, COL_ORANGE, false);
            g.text(this.font, Component.literal(p.name()), px + 28, ey + 7, COL_WHITE, true);

            // Plural unless the count is exactly 1, so 0 gives "0 homes".
            String hc = p.homeCount() + " home" + (p.homeCount() != 1 ? "s" : "");
            int hcW = this.font.width(hc);
            // Right-aligned so the label ends 30 pixels from the panel edge, left of the scroll
            // arrows' column at PANEL_W - 18.
            g.text(this.font, hc, px + PANEL_W - 30 - hcW, ey + 7, COL_GREEN, false);

            if (i < vis - 1)
                g.fill(px + 10, ey + ENTRY_HEIGHT - 1,
                    px + PANEL_W - 26, ey + ENTRY_HEIGHT, COL_SEP);
        }

        // An empty allPlayers and a search with no match both leave filtered empty, and this
        // message tells the two apart.
        if (filtered.isEmpty())
            g.centeredText(this.font,
                Component.literal(allPlayers.isEmpty()
                    ? "No players have homes." : "No results."),
                px + PANEL_W / 2, listY + 30, COL_GRAY);
    }

    /**
     * Keeps the game from pausing while the panel is open.
     */
    @Override public boolean isPauseScreen()  { return false; }
    @Override public boolean isInGameUi()     { return true; }
}
