/*
 * Collects a role name and one of nine chat colors, checks the name locally, and asks the server
 * to create the role before returning to the screen that opened it. init builds the widgets, the
 * Create button runs createRole, and render draws the title plus any error left by the last failed
 * attempt.
 */
package com.solvetra.client.gui;

import com.solvetra.Net;
import com.solvetra.RoleManager;
import com.solvetra.msg.C2SAddRole;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class AddRoleScreen extends Screen {
    private final Screen parent;
    private EditBox nameBox;
    private CycleButton<ChatFormatting> colorBtn;
    private String error = "";

    /**
     * Only these nine formatting values can be picked, and the cycle button steps through them in
     * this order.
     */
    private static final ChatFormatting[] ALLOWED = new ChatFormatting[]{
            ChatFormatting.RED, ChatFormatting.YELLOW, ChatFormatting.LIGHT_PURPLE, ChatFormatting.BLUE,
            ChatFormatting.BLACK, ChatFormatting.DARK_PURPLE, ChatFormatting.GREEN, ChatFormatting.GRAY,
            ChatFormatting.AQUA
    };

    public AddRoleScreen(Screen parent) {
        super(Component.literal("Add Role"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int cx = this.width / 2; int y = 60;
        this.nameBox = this.addRenderableWidget(new EditBox(this.font, cx - 80, y, 160, 20, Component.literal("Role Name")));
        nameBox.setMaxLength(32); y += 30;
        // The change callback does nothing because the chosen color is read only when Create is
        // pressed.
        this.colorBtn = this.addRenderableWidget(CycleButton.<ChatFormatting>builder(v -> Component.literal(v.getName())).withValues(ALLOWED).create(cx - 80, y, 160, 20, Component.literal("Color"), (btn, v) -> {}));
        // Starts on dark purple rather than on the first entry, red.
        colorBtn.setValue(ChatFormatting.DARK_PURPLE); y += 40;
        this.addRenderableWidget(Button.builder(Component.literal("Create"), b -> createRole()).bounds(cx - 80, y, 75, 20).build());
        this.addRenderableWidget(Button.builder(Component.literal("Cancel"), b -> this.minecraft.setScreen(parent)).bounds(cx + 5, y, 75, 20).build());
    }

    /**
     * Trims the name, then rejects an empty or already known name by setting error and returning,
     * so the screen stays open and render shows the message; only a name that passes both checks
     * is sent, with the color given by its formatting name.
     */
    private void createRole() {
        String name = this.nameBox.getValue().trim();
        if (name.isEmpty()) { error = "Role name is empty"; return; }
        if (RoleManager.hasRole(name)) { error = "Role already exists"; return; }
        ChatFormatting col = this.colorBtn.getValue();
        Net.CHANNEL.sendToServer(new C2SAddRole(name, col.getName()));
        this.minecraft.setScreen(parent);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float pt) {
        this.renderBackground(g);
        g.drawString(this.font, this.title.getString(), this.width / 2 - this.font.width(this.title.getString()) / 2, 20, 0xFFFFFF, false);
        // The error line sits at y 45, between the title at 20 and the name box at 60, drawn in
        // light red.
        if (!error.isEmpty()) { g.drawString(this.font, error, this.width / 2 - this.font.width(error)/2, 45, 0xFF5555, false); }
        super.render(g, mouseX, mouseY, pt);
    }
}
