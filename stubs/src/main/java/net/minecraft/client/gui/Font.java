// Stand-in for Minecraft (not the game): a fixed font of 6 pixels a character.
package net.minecraft.client.gui;

public class Font {
    public int width(String text) {
        return 6 * text.codePointCount(0, text.length());
    }
}
