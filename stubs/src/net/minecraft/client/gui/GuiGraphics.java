// Stand-in for Minecraft 1.20.1 (not the game's code): draws nothing, but keeps the text drawn so
// that what a screen shows can be read.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

public class GuiGraphics {
    public record Text(String text, int x, int y, int color) {}

    private final List<Text> texts = new ArrayList<>();

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        texts.add(new Text(text, x, y, color));
        return x + font.width(text);
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {}

    public List<Text> texts() { return texts; }
}
