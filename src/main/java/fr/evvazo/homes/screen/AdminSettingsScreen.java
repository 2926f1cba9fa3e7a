/*
 * Client-side admin screen that edits the home limit, teleport cooldown and teleport cost, then
 * sends them to the server in one AdminActionPacket. The constructor copies the received
 * AdminConfig into editable fields, and init builds either the settings widgets or an item picker
 * depending on showingItemList. Toggles, type buttons, scrolling and picks change fields and then
 * call rebuildWidgets, so init runs again from that state. extractRenderState draws the panel
 * backgrounds and labels at the same row offsets that init uses for widgets, so both must change
 * together.
 */
package fr.evvazo.homes.screen;

import fr.evvazo.homes.data.CostConfig;
import fr.evvazo.homes.network.AdminActionPacket;
import fr.evvazo.homes.network.OpenAdminPacket;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * Écran admin : limite, cooldown, coût avec sélecteur d'item visuel.
 */
public class AdminSettingsScreen extends Screen {

    // État
    private final OpenAdminPacket.AdminConfig config;
    private final Screen parent;

    /**
     * Each setting keeps the parsed value the packet will send and, where typed, the raw text
     * shown in its box. A rebuild restores the box from the text, not the number.
     */
    private boolean limitEnabled;
    private int     limitValue;
    private String  limitText;

    private boolean cooldownEnabled;
    private long    cooldownSec;
    private String  cooldownText;

    private boolean costEnabled;
    private CostConfig.Type costType;
    private String  costItem;    // ex: "minecraft:diamond"
    private int     costAmount;
    private String  amountText;

    // Sélecteur d'item
    private boolean showingItemList = false;
    private String  itemSearch = "";
    /**
     * Registry ids currently listed by the picker, sorted. itemScrollOffset indexes the first
     * visible one.
     */
    private List<String> filteredItems = new ArrayList<>();
    private int itemScrollOffset = 0;
    private static final int ITEM_VISIBLE = 7;
    private static final int ITEM_ENTRY_H = 20;

    private static final int PANEL_W  = 380;
    private static final int PANEL_H  = 330;
    private static final int ROW_H    = 28;
    private static final int TOGGLE_W = 36;

    private static final int COL_BG      = 0xD0101820;
    private static final int COL_PANEL   = 0xE8182030;
    private static final int COL_HEADER  = 0xFF0F1A28;
    private static final int COL_SEP     = 0xFF2A4060;
    private static final int COL_TITLE   = 0xFFFF9944;
    private static final int COL_WHITE   = 0xFFFFFFFF;
    private static final int COL_GRAY    = 0xFFAABBCC;
    private static final int COL_ROW     = 0xFF1A2A40;
    private static final int COL_ROWALT  = 0xFF152235;
    private static final int COL_HOV     = 0xFF1E3050;
    private static final int COL_SEL     = 0xFF2244AA;

    public AdminSettingsScreen(OpenAdminPacket.AdminConfig config, Screen parent) {
        super(Component.literal("WayHome Settings"));
        this.config  = config;
        this.parent  = parent;
        this.limitEnabled   = config.limitEnabled();
        this.limitValue     = config.homeLimit();
        this.limitText      = String.valueOf(limitValue);
        this.cooldownEnabled = config.cooldownEnabled();
        // Integer division drops sub-second parts: 90500 ms becomes 90 s, and saving sends 90000
        // ms.
        this.cooldownSec    = config.cooldownMs() / 1000L;
        this.cooldownText   = String.valueOf(cooldownSec);
        this.costEnabled    = config.costEnabled();
        this.costType       = config.costType();
        this.costItem       = config.costItem();
        this.costAmount     = config.costAmount();
        this.amountText     = String.valueOf(costAmount);
        loadAllItems();
    }

    /**
     * Fills the picker with every registered item id, sorted as plain strings, so ids group by
     * namespace first.
     */
    private void loadAllItems() {
        List<String> all = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            Identifier id = BuiltInRegistries.ITEM.getKey(item);
            if (id != null) all.add(id.toString());
        }
        all.sort(String::compareTo);
        this.filteredItems = all;
    }

    /**
     * Rebuilds the full sorted list on each call rather than narrowing the previous result, so
     * deleting characters widens the match again. Only the query is lower-cased, since item ids
     * are lower-case.
     */
    private void filterItems(String query) {
        List<String> all = new ArrayList<>();
        for (Item item : BuiltInRegistries.ITEM) {
            Identifier id = BuiltInRegistries.ITEM.getKey(item);
            if (id != null) all.add(id.toString());
        }
        all.sort(String::compareTo);
        filteredItems = query.isEmpty() ? all
            : all.stream().filter(s -> s.contains(query.toLowerCase()))
                 .toList();
        // Resetting the offset keeps it within the new, possibly shorter list; otherwise
        // initItemList could start past its end.
        itemScrollOffset = 0;
    }

    @Override
    protected void init() {
        // Centres the fixed-size panel. extractRenderState computes px and py the same way each
        // frame, so widgets and drawing stay aligned after a resize.
        int px = (this.width  - PANEL_W) / 2;
        int py = (this.height - PANEL_H) / 2;

        addRenderableWidget(Button.builder(Component.literal("×"), btn -> this.onClose())
            .bounds(px + PANEL_W - 22, py + 6, 16, 16).build());
        // Back leaves without sending anything, so unsaved edits are dropped.
        addRenderableWidget(Button.builder(Component.literal("← Back"), btn ->
            minecraft.setScreen(parent)).bounds(px + 8, py + 6, 60, 16).build());

        // The picker replaces the settings widgets entirely; only the close and back buttons are
        // shared.
        if (showingItemList) { initItemList(px, py); return; }

        int rowY = py + 52;
        int labelX = px + 14;

        // Toggle limite
        int labelW1 = font.width("Home Limit :") + 8;
        addRenderableWidget(Button.builder(Component.literal(limitEnabled ? "ON" : "OFF"), btn -> {
            limitEnabled = !limitEnabled; rebuildWidgets();
        }).bounds(labelX + labelW1, rowY + 5, TOGGLE_W, 16).build());
        if (limitEnabled) {
            int fieldX = labelX + labelW1 + TOGGLE_W + 8;
            int maxLabelW = font.width("Max :") + 4;
            EditBox box = new EditBox(font, fieldX + maxLabelW, rowY + 5, 50, 16, Component.literal(""));
            // Four characters caps the typed limit at 9999. The value is set before the responder
            // is attached, so restoring text on a rebuild does not re-run parsing.
            box.setMaxLength(4); box.setValue(limitText);
            // An unparsable entry such as "12a" keeps the last valid number (12) while the box
            // still shows "12a"; a leading minus parses as a negative value.
            box.setResponder(v -> { limitText = v; try { limitValue = Integer.parseInt(v.trim()); } catch (NumberFormatException ignored) {} });
            addRenderableWidget(box); setInitialFocus(box);
        }
        rowY += ROW_H + 2;

        // Toggle cooldown
        int labelW2 = font.width("Cooldown :") + 8;
        addRenderableWidget(Button.builder(Component.literal(cooldownEnabled ? "ON" : "OFF"), btn -> {
            cooldownEnabled = !cooldownEnabled; rebuildWidgets();
        }).bounds(labelX + labelW2, rowY + 5, TOGGLE_W, 16).build());
        if (cooldownEnabled) {
            int fieldX = labelX + labelW2 + TOGGLE_W + 8;
            int secLabelW = font.width("Sec :") + 4;
            EditBox box = new EditBox(font, fieldX + secLabelW, rowY + 5, 50, 16, Component.literal(""));
            // Six characters allow up to 999999 seconds, which still fits in a long after
            // multiplying by 1000 on save.
            box.setMaxLength(6); box.setValue(cooldownText);
            box.setResponder(v -> { cooldownText = v; try { cooldownSec = Long.parseLong(v.trim()); } catch (NumberFormatException ignored) {} });
            addRenderableWidget(box);
        }
        rowY += ROW_H + 2;

        // Toggle coût
        int labelW3 = font.width("TP Cost :") + 8;
        addRenderableWidget(Button.builder(Component.literal(costEnabled ? "ON" : "OFF"), btn -> {
            costEnabled = !costEnabled; rebuildWidgets();
        }).bounds(labelX + labelW3, rowY + 5, TOGGLE_W, 16).build());
        rowY += ROW_H + 2;

        // The type and amount rows exist only while cost is enabled. Rows below this point are
        // laid out only in that case.
        if (costEnabled) {
            // Type de coût
            CostConfig.Type[] types = { CostConfig.Type.ITEM, CostConfig.Type.XP_LEVELS, CostConfig.Type.XP_POINTS, CostConfig.Type.HEALTH, CostConfig.Type.HUNGER };
            // Five 62-wide buttons on a 66 step end at px+344, inside the 380-wide panel.
            String[] labels = { "Item", "XP Lvl", "XP Pts", "Health", "Hunger" };
            int bx = labelX;
            for (int i = 0; i < types.length; i++) {
                final CostConfig.Type ft = types[i];
                addRenderableWidget(Button.builder(Component.literal(labels[i]), btn -> {
                    // ft is a per-iteration copy, so each button sets its own type.
                    costType = ft; rebuildWidgets();
                }).bounds(bx, rowY, 62, 16).build());
                bx += 66;
            }
            rowY += 24;

            // Quantité
            String unit = switch (costType) {
                case ITEM       -> "Quantité :";
                case XP_LEVELS  -> "Niveaux :";
                case XP_POINTS  -> "Points :";
                case HEALTH     -> "Cœurs :";
                case HUNGER     -> "Faim :";
                default         -> "Montant :";
            };
            int unitW = font.width(unit) + 6;
            EditBox amtBox = new EditBox(font, labelX + unitW, rowY + 5, 50, 16, Component.literal(""));
            amtBox.setMaxLength(4); amtBox.setValue(amountText);
            amtBox.setResponder(v -> { amountText = v; try { costAmount = Integer.parseInt(v.trim()); } catch (NumberFormatException ignored) {} });
            addRenderableWidget(amtBox);
            rowY += ROW_H + 2;

            // Sélecteur d'item si type ITEM
            if (costType == CostConfig.Type.ITEM) {
                // Switches the same screen into picker mode instead of opening a new screen, so
                // all edited fields survive.
                addRenderableWidget(Button.builder(Component.literal("📦 Select item..."), btn -> {
                    showingItemList = true; rebuildWidgets();
                }).bounds(labelX, rowY, 160, 16).build());
            }
        }

        // Save
        addRenderableWidget(Button.builder(Component.literal("✔ Save"), btn -> {
            // The item id is sent only for an enabled ITEM cost; every other case sends an empty
            // string.
            String item = (costEnabled && costType == CostConfig.Type.ITEM) ? costItem : "";
            // Disabled features are encoded as zeros and the type name "NONE". The cooldown goes
            // back to milliseconds here, e.g. 30 s becomes 30000.
            ClientPlayNetworking.send(new AdminActionPacket(
                AdminActionPacket.Action.SET_CONFIG, "",
                limitEnabled ? limitValue : 0,
                cooldownEnabled ? (cooldownSec * 1000L) : 0L,
                costEnabled ? costType.name() : "NONE",
                item,
                costEnabled ? costAmount : 0));
            minecraft.setScreen(parent);
        }).bounds(px + PANEL_W / 2 - 35, py + PANEL_H - 26, 70, 18).build());
    }

    // ── Liste d'items ─────────────────────────────────────────────────────────

    private void initItemList(int px, int py) {
        // The list is 350 wide, leaving room on the right for the scroll arrows at px + listW + 8.
        int listW = PANEL_W - 30;
        int listY = py + 64;
        int listBottom = listY + ITEM_VISIBLE * ITEM_ENTRY_H;

        // Search text lives in itemSearch, so it survives every rebuild, including the one each
        // keystroke triggers.
        EditBox searchBox = new EditBox(font, px + 26, py + 44, listW - 16, 16, Component.literal(""));
        searchBox.setMaxLength(64); searchBox.setValue(itemSearch);
        // Each keystroke refilters and rebuilds, which recreates this box. setInitialFocus on the
        // new box keeps typing uninterrupted.
        searchBox.setResponder(q -> { itemSearch = q; filterItems(q); rebuildWidgets(); });
        addRenderableWidget(searchBox); setInitialFocus(searchBox);

        // Shows at most seven rows, fewer near the end: 10 items at offset 5 gives 5 rows. An
        // empty result gives 0, and the loop is skipped.
        int vis = Math.min(ITEM_VISIBLE, filteredItems.size() - itemScrollOffset);
        for (int i = 0; i < vis; i++) {
            int idx = i + itemScrollOffset;
            String itemId = filteredItems.get(idx);
            int ey = listY + i * ITEM_ENTRY_H;
            // Entry buttons have no label; renderItemList draws the icon and id over them after
            // the widgets.
            addRenderableWidget(Button.builder(Component.literal(""), btn -> {
                costItem = itemId; showingItemList = false; rebuildWidgets();
            }).bounds(px + 6, ey, listW, ITEM_ENTRY_H - 2).build());
        }

        int scrollX = px + listW + 8;
        // Up appears only when rows are hidden above.
        if (itemScrollOffset > 0)
            addRenderableWidget(Button.builder(Component.literal("▲"), btn -> {
                itemScrollOffset = Math.max(0, itemScrollOffset - 1); rebuildWidgets();
            }).bounds(scrollX, listY, 16, 16).build());
        // Down appears only while rows remain below: with 10 items, offset 2 shows it (2+7<10) but
        // offset 3 does not.
        if (itemScrollOffset + ITEM_VISIBLE < filteredItems.size())
            addRenderableWidget(Button.builder(Component.literal("▼"), btn -> {
                itemScrollOffset++; rebuildWidgets();
            }).bounds(scrollX, listBottom - 16, 16, 16).build());

        // Cancel leaves picker mode and keeps the previous costItem.
        addRenderableWidget(Button.builder(Component.literal("Cancel"), btn -> {
            showingItemList = false; rebuildWidgets();
        }).bounds(px + PANEL_W / 2 - 30, py + PANEL_H - 26, 60, 16).build());
    }

    // ── Rendu ─────────────────────────────────────────────────────────────────

    @Override
    public void extractRenderState(GuiGraphicsExtractor g, int mx, int my, float delta) {
        int px = (this.width  - PANEL_W) / 2;
        int py = (this.height - PANEL_H) / 2;
        // Dimmed backdrop, panel, one-pixel border and header strip are drawn in both modes before
        // anything else.
        g.fill(0, 0, this.width, this.height, COL_BG);
        g.fill(px, py, px + PANEL_W, py + PANEL_H, COL_PANEL);
        g.fill(px, py, px + PANEL_W, py + 1,       COL_SEP);
        g.fill(px, py + PANEL_H - 1, px + PANEL_W, py + PANEL_H, COL_SEP);
        g.fill(px, py, px + 1, py + PANEL_H,       COL_SEP);
        g.fill(px + PANEL_W - 1, py, px + PANEL_W, py + PANEL_H, COL_SEP);
        g.fill(px, py, px + PANEL_W, py + 36,      COL_HEADER);

        // Picker mode draws its own header, and renderItemList calls super itself, so this method
        // returns early.
        if (showingItemList) { renderItemList(g, px, py, mx, my, delta); return; }

        g.centeredText(font, Component.literal("⚙ Settings"), px + PANEL_W / 2, py + 8,  COL_TITLE);
        g.centeredText(font, Component.literal("Configure WayHome"),                                   px + PANEL_W / 2, py + 22, COL_GRAY);
        g.fill(px + 8, py + 36, px + PANEL_W - 8, py + 37, COL_SEP);

        int labelX = px + 14;
        int rowY = py + 52;

        // Rows are 28 high with a 2-pixel step, matching the rowY increments in init so each
        // toggle sits inside its stripe.
        g.fill(px + 6, rowY, px + PANEL_W - 6, rowY + ROW_H, COL_ROW);
        g.text(font, "Home Limit :", labelX, rowY + 9, COL_WHITE, false);
        if (limitEnabled) { int afterToggle = labelX + font.width("Home Limit :") + 8 + TOGGLE_W + 8; g.text(font, "Max :", afterToggle, rowY + 9, COL_GRAY, false); }
        g.fill(px + 6, rowY + ROW_H, px + PANEL_W - 6, rowY + ROW_H + 1, COL_SEP);
        rowY += ROW_H + 2;

        g.fill(px + 6, rowY, px + PANEL_W - 6, rowY + ROW_H, COL_ROWALT);
        g.text(font, "Cooldown :", labelX, rowY + 9, COL_WHITE, false);
        if (cooldownEnabled) { int afterToggle = labelX + font.width("Cooldown :") + 8 + TOGGLE_W + 8; g.text(font, "Sec :", afterToggle, rowY + 9, COL_GRAY, false); }
        g.fill(px + 6, rowY + ROW_H, px + PANEL_W - 6, rowY + ROW_H + 1, COL_SEP);
        rowY += ROW_H + 2;

        g.fill(px + 6, rowY, px + PANEL_W - 6, rowY + ROW_H, COL_ROW);
        g.text(font, "TP Cost :", labelX, rowY + 9, COL_WHITE, false);
        g.fill(px + 6, rowY + ROW_H, px + PANEL_W - 6, rowY + ROW_H + 1, COL_SEP);
        rowY += ROW_H + 2;

        if (costEnabled) {
            CostConfig.Type[] types = { CostConfig.Type.ITEM, CostConfig.Type.XP_LEVELS, CostConfig.Type.XP_POINTS, CostConfig.Type.HEALTH, CostConfig.Type.HUNGER };
            int bx = labelX;
            for (var t : types) {
                // Outlines the selected type's button one pixel beyond its 62×16 bounds. Widgets
                // are drawn later by super, so the outline shows only as a rim.
                if (t == costType) g.fill(bx - 1, rowY - 1, bx + 62 + 1, rowY + 17, 0xFF224488);
                bx += 66;
            }
            rowY += 24;

            g.fill(px + 6, rowY, px + PANEL_W - 6, rowY + ROW_H, COL_ROWALT);
            String unit = switch (costType) {
                case ITEM -> "Quantité :"; case XP_LEVELS -> "Niveaux :"; case XP_POINTS -> "Points :";
                case HEALTH -> "Cœurs :"; case HUNGER -> "Faim :";
                default -> "Montant :";
            };
            g.text(font, unit, labelX, rowY + 9, COL_WHITE, false);
            g.fill(px + 6, rowY + ROW_H, px + PANEL_W - 6, rowY + ROW_H + 1, COL_SEP);
            rowY += ROW_H + 2;

            // The chosen item row is drawn only for the ITEM type and only once an id has been
            // set, below the select button that init places at this rowY.
            if (costType == CostConfig.Type.ITEM && !costItem.isEmpty()) {
                // Skips past the 16-high select button before drawing the chosen item row.
                rowY += 20;
                g.fill(px + 6, rowY, px + PANEL_W - 6, rowY + 18, COL_ROW);
                g.text(font, "Item :", labelX, rowY + 4, COL_WHITE, false);
                // Only the display strips the "minecraft:" namespace; the full id is kept and
                // sent.
                g.text(font, costItem.replace("minecraft:", ""), labelX + font.width("Item :") + 6, rowY + 4, 0xFFFFDD44, false);
            }
        }

        // Called last so buttons and boxes draw over the painted rows.
        super.extractRenderState(g, mx, my, delta);
    }

    private void renderItemList(GuiGraphicsExtractor g, int px, int py, int mx, int my, float delta) {
        int listW = PANEL_W - 30;
        int listY = py + 64;

        g.centeredText(font, Component.literal("📦 Select Item"), px + PANEL_W / 2, py + 8,  COL_TITLE);
        g.centeredText(font, Component.literal("Type to filter"),                                               px + PANEL_W / 2, py + 22, COL_GRAY);
        g.fill(px + 8, py + 36, px + PANEL_W - 8, py + 37, COL_SEP);
        g.text(font, "🔍", px + 10, py + 47, COL_GRAY, false);
        g.fill(px + 6, py + 63, px + 6 + listW, py + 64, COL_SEP);

        // Widgets are drawn before the entries' icons and text, because the entry buttons have
        // empty labels and would otherwise cover them.
        super.extractRenderState(g, mx, my, delta);

        int vis = Math.min(ITEM_VISIBLE, filteredItems.size() - itemScrollOffset);
        for (int i = 0; i < vis; i++) {
            int idx = i + itemScrollOffset;
            String itemId = filteredItems.get(idx);
            int ey = listY + i * ITEM_ENTRY_H;
            // The hover test uses inclusive bounds over the same 18-high area as each entry
            // button.
            boolean hov = mx >= px + 6 && mx <= px + 6 + listW && my >= ey && my <= ey + ITEM_ENTRY_H - 2;
            boolean sel = itemId.equals(costItem);

            // Selection wins over hover, and hover wins over the alternating stripe.
            g.fill(px + 6, ey, px + 6 + listW, ey + ITEM_ENTRY_H - 2,
                sel ? COL_SEL : (hov ? COL_HOV : (i % 2 == 0 ? COL_ROW : COL_ROWALT)));

            // Icône item
            try {
                // A failed parse or lookup skips only that row's icon; the id text is still drawn.
                Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(itemId));
                g.item(new ItemStack(item), px + 8, ey + 2);
            } catch (Exception ignored) {}

            // ID item
            String displayId = itemId.replace("minecraft:", "");
            g.text(font, displayId, px + 26, ey + 6, sel ? 0xFFFFDD44 : COL_WHITE, false);

            // Séparateur
            if (i < vis - 1) g.fill(px + 8, ey + ITEM_ENTRY_H - 2, px + 6 + listW, ey + ITEM_ENTRY_H - 1, COL_SEP);
        }

        // The search box stays usable, so the query can be changed to bring items back.
        if (filteredItems.isEmpty()) {
            g.centeredText(font, Component.literal("No items found."), px + PANEL_W / 2, listY + 40, COL_GRAY);
        }
    }

    /**
     * Returning false keeps a singleplayer world running while the screen is open.
     */
    @Override public boolean isPauseScreen() { return false; }
    @Override public boolean isInGameUi()    { return true;  }
}
