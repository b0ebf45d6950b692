/*
 * Shows one button per role name cached in RoleManager for a single player; clicking a button
 * sends an assign request for that player and role to the server, then returns to the parent
 * screen.
 */
package com.solvetra.client.gui;

import com.solvetra.Net;
import com.solvetra.RoleManager;
import com.solvetra.msg.C2SAssignRole;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class ChooseRoleScreen extends Screen {
    private final Screen parent;
    private final UUID userId; private final String userName;
    private List<String> roleNames = new ArrayList<>();

    public ChooseRoleScreen(Screen parent, UUID userId, String userName) {
        super(Component.literal("Assign Role"));
        this.parent = parent; this.userId = userId; this.userName = userName;
    }

    @Override protected void init() {
        // The names are copied again on every init, so a resize that reruns init picks up roles
        // that arrived since; button order follows the map's key order.
        roleNames = new ArrayList<>(RoleManager.getRolesMap().keySet());

        int y = 50;
        // Back to the previous screen
        addRenderableWidget(Button.builder(Component.literal("Back"), b -> minecraft.setScreen(parent))
                .pos(20,y).size(60,20).build());
        // The first role button sits at y=75, and each later one is 24 pixels lower (99, 123,
        // ...).
        y += 25;

        // List roles
        int cx = width / 2;
        for (String rn : roleNames) {
            addRenderableWidget(Button.builder(Component.literal(rn), b -> assign(rn))
                            .pos(cx - 80, y).size(160, 20).build());
            y += 24;
        }
    }

    private void assign(String roleName) {
        Net.CHANNEL.sendToServer(new C2SAssignRole(userId, roleName));
        // The parent screen is shown at once, without waiting for the server's reply.
        minecraft.setScreen(parent);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        renderBackground(g);
        String title = "Assign role to " + userName;
        g.drawString(font, title, width / 2 - font.width(title) / 2, 20, 0xFFFFFF, false);
        // Drawn last, so the buttons appear over the background and title.
        super.render(g, mouseX, mouseY, partialTicks);
    }
}
