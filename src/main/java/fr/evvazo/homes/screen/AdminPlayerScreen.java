/*
 * Client screen that lets an operator see one player's homes, five rows at a time, with a TP
 * button and a delete button on each row, plus a two-step "clear all" flow. Every action goes to
 * the server as an AdminActionPacket built by pkt. The screen never edits its own home list: it
 * returns to the parent screen after a delete or a clear, and closes after a teleport.
 * scrollOffset and confirmingClear are the only mutable state. The scroll, clear and cancel
 * buttons follow each change with rebuildWidgets, so init lays out buttons for the new state and
 * extractRenderState draws the matching panel from the same fields.
 */
package fr.evvazo.homes.screen;

import fr.evvazo.homes.network.AdminActionPacket;
import fr.evvazo.homes.network.OpenAdminPacket;

import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class AdminPlayerScreen extends Screen {

    private final AdminActionPacket.PlayerInfo player;
    private final OpenAdminPacket.AdminConfig config;
    private final Screen parent;
    /**
     * Taken from the player record once, at construction; this screen reads it but never adds to
     * it or removes from it.
     */
    private final List<AdminActionPacket.HomeInfo> homes;

    /**
     * Index of the first home shown. ▲ only appears when it is above 0 and ▼ only while a home
     * lies below the last shown row, so every shown index stays inside the list.
     */
    private int scrollOffset = 0;
    /**
     * When true, init builds only the close, back, confirm and cancel buttons, and
     * extractRenderState draws the warning overlay instead of the list.
     */
    private boolean confirmingClear = false;

    private static final int PANEL_W    = 360;
    private static final int PANEL_H    = 300;
    private static final int ENTRY_HEIGHT = 34;
    private static final int VISIBLE    = 5;

    // Palette
    private static final int COL_BG       = 0xD0101820;
    private static final int COL_PANEL    = 0xE8182030;
    private static final int COL_HEAD     = 0xFF0F1A28;
    private static final int COL_SEP      = 0xFF2A4060;
    private static final int COL_TITLE    = 0xFFFF9944;
    private static final int COL_WHITE    = 0xFFFFFFFF;
    private static final int COL_GRAY     = 0xFFAABBCC;
    private static final int COL_ENTRY    = 0xFF1A2A40;
    private static final int COL_ALT      = 0xFF152235;
    private static final int COL_HOV      = 0xFF1E3050;
    private static final int COL_DIM      = 0xFF88AADD;
    private static final int COL_RED      = 0xFFDD3333;
    private static final int COL_OVERLAY  = 0xFF0A1018;
    private static final int COL_OVERLAY_BD = 0xFF2A4060;

    public AdminPlayerScreen(AdminActionPacket.PlayerInfo player,
                             OpenAdminPacket.AdminConfig config, Screen parent) {
        super(Component.literal("Player Homes"));
        this.player  = player;
        this.config  = config;
        this.parent  = parent;
        this.homes   = player.homes();
    }

    /**
     * Only the action and the home name vary between calls. The target UUID is always this
     * screen's player, and the remaining arguments are the same constants each time. Clear-all
     * passes an empty name.
     */
    private AdminActionPacket pkt(AdminActionPacket.Action action, String name) {
        return new AdminActionPacket(action, player.uuid(), 0, 0L, "NONE", name, 0);
    }

    @Override
    protected void init() {
        // The panel is centred: a 480-wide window gives px = (480 - 360) / 2 = 60. The list starts
        // 78 pixels below the panel top, under the header and the clear button's band.
        int px = (this.width  - PANEL_W) / 2;
        int py = (this.height - PANEL_H) / 2;
        int listY = py + 78;

        addRenderableWidget(Button.builder(Component.literal("×"), b -> this.onClose())
            .bounds(px + PANEL_W - 22, py + 6, 16, 16).build());

        addRenderableWidget(Button.builder(Component.literal("← Back"), b -> {
            confirmingClear = false;
            this.minecraft.setScreen(parent);
        }).bounds(px + 8, py + 6, 60, 16).build());

        // Returning early here means no row buttons or scroll buttons exist while the confirmation
        // is up, so the list cannot be acted on behind the overlay.
        if (confirmingClear) {
            addRenderableWidget(Button.builder(Component.literal("✔ Confirm"), b -> {
                ClientPlayNetworking.send(pkt(AdminActionPacket.Action.CLEAR_PLAYER, ""));
                this.minecraft.setScreen(parent);
            }).bounds(px + PANEL_W / 2 - 72, py + PANEL_H / 2 + 14, 64, 20).build());

            addRenderableWidget(Button.builder(Component.literal("✕ Cancel"), b -> {
                confirmingClear = false;
                rebuildWidgets();
            }).bounds(px + PANEL_W / 2 + 8, py + PANEL_H / 2 + 14, 64, 20).build());
            return;
        }

        addRenderableWidget(Button.builder(Component.literal("⚠ Clear All"), b -> {
            confirmingClear = true;
            rebuildWidgets();
        }).bounds(px + PANEL_W - 104, py + 42, 94, 16).build());

        // Rows shown = min(5, homes left after the offset). With 7 homes and offset 2 that is 5
        // rows, indexes 2 to 6. With 0 homes it is 0 and the loop is skipped.
        int vis = Math.min(VISIBLE, homes.size() - scrollOffset);
        for (int i = 0; i < vis; i++) {
            int idx = i + scrollOffset;
            // home is a fresh local in each iteration, so each row's button lambdas act on that
            // row's home.
            AdminActionPacket.HomeInfo home = homes.get(idx);
            int ey = listY + i * ENTRY_HEIGHT;

            addRenderableWidget(Button.builder(Component.literal("TP"), b -> {
                ClientPlayNetworking.send(pkt(AdminActionPacket.Action.ADMIN_TP, home.name()));
                // Teleporting closes the screen entirely, while delete below goes back to the
                // parent list instead.
                onClose();
            }).bounds(px + PANEL_W - 80, ey + 7, 28, 18).build());

            addRenderableWidget(Button.builder(Component.literal("✕"), b -> {
                ClientPlayNetworking.send(pkt(AdminActionPacket.Action.DELETE_HOME, home.name()));
                this.minecraft.setScreen(parent);
            }).bounds(px + PANEL_W - 46, ey + 7, 22, 18).build());
        }

        if (scrollOffset > 0) {
            addRenderableWidget(Button.builder(Component.literal("▲"), b -> {
                scrollOffset--; rebuildWidgets();
            }).bounds(px + PANEL_W - 18, listY, 14, 14).build());
        }
        // ▼ sits at the bottom of the five-row area, listY + 5 * 34 - 14 = listY + 156, and
        // appears only while at least one home lies below the last shown row.
        if (scrollOffset + VISIBLE < homes.size()) {
            addRenderableWidget(Button.builder(Component.literal("▼"), b -> {
                scrollOffset++; rebuildWidgets();
            }).bounds(px + PANEL_W - 18, listY + VISIBLE * ENTRY_HEIGHT - 14, 14, 14).build());
        }
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float delta) {
        int px = (this.width  - PANEL_W) / 2;
        int py = (this.height - PANEL_H) / 2;
        int listY = py + 78;

        // Paint order matters: the background, panel, borders and header go first, so the widgets
        // and text drawn later sit on top.
        g.fill(0, 0, this.width, this.height, COL_BG);
        g.fill(px, py, px + PANEL_W, py + PANEL_H, COL_PANEL);
        g.fill(px,                py,                 px + PANEL_W, py + 1,          COL_SEP);
        g.fill(px,                py + PANEL_H - 1,   px + PANEL_W, py + PANEL_H,    COL_SEP);
        g.fill(px,                py,                 px + 1,       py + PANEL_H,    COL_SEP);
        g.fill(px + PANEL_W - 1,  py,                 px + PANEL_W, py + PANEL_H,    COL_SEP);

        g.fill(px, py, px + PANEL_W, py + 36, COL_HEAD);
        g.centeredText(this.font, Component.literal(player.name()), px + PANEL_W / 2, py + 8, COL_TITLE);
        g.centeredText(this.font,
            Component.literal(homes.size() + " home" + (homes.size() != 1 ? "s" : "")),
            px + PANEL_W / 2, py + 22, COL_GRAY);

        g.fill(px + 8, py + 36, px + PANEL_W - 8, py + 37, COL_SEP);
        g.fill(px + 8, py + 66, px + PANEL_W - 8, py + 67, COL_SEP);

        // In confirm mode the list is not drawn at all. super still runs so that the four buttons
        // created by init appear on the overlay.
        if (confirmingClear) {
            int ow = 280, oh = 100;
            int ox = px + (PANEL_W - ow) / 2;
            int oy = py + PANEL_H / 2 - oh / 2;
            g.fill(ox, oy, ox + ow, oy + oh, COL_OVERLAY);
            g.fill(ox,      oy,      ox + ow, oy + 1,  COL_OVERLAY_BD);
            g.fill(ox,      oy+oh-1, ox + ow, oy + oh, COL_OVERLAY_BD);
            g.fill(ox,      oy,      ox + 1,  oy + oh, COL_OVERLAY_BD);
            g.fill(ox+ow-1, oy,      ox + ow, oy + oh, COL_OVERLAY_BD);
            g.centeredText(this.font, Component.literal("⚠ Clear all homes of"), px + PANEL_W/2, oy + 10, COL_RED);
            g.centeredText(this.font, Component.literal(player.name()), px + PANEL_W/2, oy + 24, COL_TITLE);
            g.centeredText(this.font, Component.literal("This cannot be undone!"), px + PANEL_W/2, oy + 38, COL_GRAY);
            super.extractRenderState(g, mouseX, mouseY, delta);
            return;
        }

        int vis = Math.min(VISIBLE, homes.size() - scrollOffset);
        for (int i = 0; i < vis; i++) {
            int idx = i + scrollOffset;
            AdminActionPacket.HomeInfo home = homes.get(idx);
            int ey = listY + i * ENTRY_HEIGHT;

            // The hover area stops at PANEL_W - 90, so a row only highlights over its text, not
            // over the TP and delete buttons on its right.
            boolean hov = mouseX >= px+6 && mouseX <= px+PANEL_W-90
                       && mouseY >= ey+1 && mouseY <= ey+ENTRY_HEIGHT-1;
            g.fill(px+6, ey+1, px+PANEL_W-6, ey+ENTRY_HEIGHT-1,
                hov ? COL_HOV : (i%2==0 ? COL_ENTRY : COL_ALT));

            g.text(this.font, getDimIcon(home.dimension()), px+12, ey+6, COL_DIM, false);
            g.text(this.font, Component.literal(home.name()), px+26, ey+6, COL_WHITE, true);

            // %.0f rounds each coordinate to a whole number for display.
            String coords = String.format("X %.0f  Y %.0f  Z %.0f", home.x(), home.y(), home.z());
            g.text(this.font, coords, px+26, ey+18, COL_GRAY, false);

            String dim = getDimShort(home.dimension());
            // Right-aligned so the label ends 4 pixels left of the 90-pixel column reserved for
            // the buttons, whatever its width.
            g.text(this.font, dim,
                px + PANEL_W - 90 - this.font.width(dim) - 4, ey + 18, COL_DIM, false);

            if (i < vis - 1)
                g.fill(px+10, ey+ENTRY_HEIGHT-1, px+PANEL_W-10, ey+ENTRY_HEIGHT, COL_SEP);
        }

        // Widgets are drawn after the row backgrounds. The loop below then draws each row's icon,
        // name, coordinates and dimension again, so that text also ends up above the widgets.
        super.extractRenderState(g, mouseX, mouseY, delta);

        for (int i = 0; i < vis; i++) {
            int idx = i + scrollOffset;
            AdminActionPacket.HomeInfo home = homes.get(idx);
            int ey = listY + i * ENTRY_HEIGHT;
            g.text(this.font, getDimIcon(home.dimension()), px+12, ey+6, COL_DIM, false);
            g.text(this.font, Component.literal(home.name()), px+26, ey+6, COL_WHITE, true);
            String coords = String.format("X %.0f  Y %.0f  Z %.0f", home.x(), home.y(), home.z());
            g.text(this.font, coords, px+26, ey+18, COL_GRAY, false);
            String dim = getDimShort(home.dimension());
            g.text(this.font, dim,
                px + PANEL_W - 90 - this.font.width(dim) - 4, ey+18, COL_DIM, false);
        }

        // By this point the loops drew nothing, because vis was 0.
        if (homes.isEmpty())
            g.centeredText(this.font, Component.literal("No homes."), px + PANEL_W/2, listY + 30, COL_GRAY);
    }

    /**
     * Matching is by substring on the dimension id, with nether tested first. Any id containing
     * neither word falls back to the overworld icon. getDimShort uses the same order.
     */
    private String getDimIcon(String d) {
        return d.contains("nether") ? "▪" : d.contains("end") ? "◈" : "◉";
    }
    private String getDimShort(String d) {
        if (d.contains("nether")) return "Nether";
        if (d.contains("end"))    return "End";
        return "Overworld";
    }

    /**
     * Keeps the game from pausing while this screen is open.
     */
    @Override public boolean isPauseScreen()  { return false; }
    @Override public boolean isInGameUi()     { return true; }
}
