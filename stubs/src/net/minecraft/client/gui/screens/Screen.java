// Stand-in for Minecraft 1.20.1 (not the game's code): a screen holding its widgets. Opening it
// (init with the client and size) clears the widgets and runs init() again.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public class Screen {
    protected final Component title;
    protected Minecraft minecraft;
    protected Font font;
    public int width, height;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) { this.title = title; }

    public Component getTitle() { return title; }

    public final void init(Minecraft minecraft, int width, int height) {
        this.minecraft = minecraft;
        this.font = minecraft.font;
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
    }

    protected void init() {}

    public void tick() {}

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : List.copyOf(widgets)) w.render(g, mouseX, mouseY, partialTick);
    }

    /**
     * Draws one flat fill whether or not a world is loaded, whereas the game draws a gradient in a
     * world and a dirt texture outside one.
     */
    public void renderBackground(GuiGraphics g) { g.fill(0, 0, width, height, 0xC0101010); }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void removeWidget(GuiEventListener widget) { widgets.remove(widget); }

    public List<AbstractWidget> children() { return List.copyOf(widgets); }
}
