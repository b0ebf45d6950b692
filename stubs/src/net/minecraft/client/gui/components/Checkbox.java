// Stand-in for Minecraft 1.20.1 (not the game's code): a labelled box a click ticks or clears.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

public class Checkbox extends AbstractWidget {
    private boolean selected;

    public Checkbox(int x, int y, int width, int height, Component message, boolean selected, boolean showLabel) {
        super(x, y, width, height, message);
        this.selected = selected;
    }

    public boolean selected() { return selected; }

    public void onPress() { selected = !selected; }

    @Override public void onClick(double mx, double my) { onPress(); }
}
