// Stand-in for Minecraft 1.20.1 (not the game's code): a question with Yes and No.
package net.minecraft.client.gui.screens;

import it.unimi.dsi.fastutil.booleans.BooleanConsumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class ConfirmScreen extends Screen {
    private final BooleanConsumer callback;
    private final Component message;

    public ConfirmScreen(BooleanConsumer callback, Component title, Component message) {
        super(title);
        this.callback = callback;
        this.message = message;
    }

    @Override
    protected void init() {
        addRenderableWidget(Button.builder(Component.literal("Yes"), b -> callback.accept(true)).bounds(width / 2 - 155, height / 6 + 96, 150, 20).build());
        addRenderableWidget(Button.builder(Component.literal("No"), b -> callback.accept(false)).bounds(width / 2 + 5, height / 6 + 96, 150, 20).build());
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        g.drawString(font, title.getString(), width / 2 - font.width(title.getString()) / 2, 70, 0xFFFFFF, false);
        // Draws the message as one unwrapped line with no background, whereas the game's screen
        // wraps it and fills the background first.
        g.drawString(font, message.getString(), width / 2 - font.width(message.getString()) / 2, 90, 0xFFFFFF, false);
        super.render(g, mouseX, mouseY, partialTick);
    }
}
