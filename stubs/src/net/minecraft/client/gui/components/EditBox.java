// Stand-in for Minecraft 1.20.1 (not the game's code): a one-line text field, 32 characters unless
// setMaxLength says otherwise; a longer value is cut.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private String value = "";
    private int maxLength = 32;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        setValue(value);
    }

    public void setValue(String text) { value = text.length() > maxLength ? text.substring(0, maxLength) : text; }

    public String getValue() { return value; }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (visible) g.drawString(Minecraft.getInstance().font, value, getX(), getY(), 0xE0E0E0, true);
    }

    @Override public void onClick(double mx, double my) {}
}
