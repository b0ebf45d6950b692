// Stand-in for Minecraft 1.20.1 (not the game's code): a widget with bounds and a label; a left
// click inside it acts only when it is active and visible.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget implements GuiEventListener {
    private int x, y, width, height;
    private Component message;
    public boolean active = true;
    public boolean visible = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x; this.y = y; this.width = width; this.height = height; this.message = message;
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getWidth() { return width; }
    public void setX(int x) { this.x = x; }
    public void setY(int y) { this.y = y; }
    public void setWidth(int width) { this.width = width; }
    public Component getMessage() { return message; }
    public void setMessage(Component message) { this.message = message; }

    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // Draws only the label's text, in grey when inactive, whereas the game's widget draws its
        // whole look through renderWidget.
        if (visible) g.drawString(Minecraft.getInstance().font, message.getString(), x, y, active ? 0xFFFFFF : 0xA0A0A0, true);
    }

    @Override
    public boolean mouseClicked(double mx, double my, int button) {
        // No click sound is played here, unlike the game's widget, which plays one before onClick.
        if (!active || !visible || button != 0 || mx < x || my < y || mx >= x + width || my >= y + height) return false;
        onClick(mx, my);
        return true;
    }

    public abstract void onClick(double mx, double my);
}
