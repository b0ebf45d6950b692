package com.solvetra.client.gui;

import com.solvetra.Net;
import com.solvetra.RoleManager;
import com.solvetra.msg.C2SClearUserRole;
import com.solvetra.msg.C2SRequestRoles;
import com.solvetra.msg.C2SRequestUserRoles;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;

/** Online users manager (OP-only). Shows the players of the client world. */
public class UsersScreen extends Screen {
    private final Screen parent;
    private final List<UUID> order = new ArrayList<>();
    /** The role each row's buttons were built for, so a role change that arrives later rebuilds them. */
    private final List<String> orderRoles = new ArrayList<>();
    private final List<Button> rowButtons = new ArrayList<>();
    private Button refreshBtn;
    /**
     * Ensures only one automatic request per connection. It is cleared when the connection drops,
     * so reconnecting asks again.
     */
    private boolean initialSyncRequested = false;

    public UsersScreen(Screen parent) { super(Component.literal("Users")); this.parent = parent; }

    @Override
    protected void init() {
        // Gate content if not OP
        if (!isOpClientSide()) {
            // Same gate as the roles screen: message, return to the parent, and nothing is sent.
            if (minecraft != null && minecraft.player != null) minecraft.player.displayClientMessage(Component.literal("You must be OP to manage roles."), false);
            if (minecraft != null) minecraft.setScreen(parent);
            return;
        }

        int y = 40;
        // Back
        addRenderableWidget(Button.builder(Component.literal("Back"), b -> minecraft.setScreen(parent))
                .pos(20, y).size(60, 20).build());
        // Refresh (disabled offline)
        refreshBtn = addRenderableWidget(Button.builder(Component.literal("Refresh"), b -> {
            // The rebuild uses the cache as it is now. Name text reads RoleManager every frame,
            // and the tick rebuilds the Remove buttons once the server's reply changes a role.
            requestSyncIfConnected(true);
            rebuild();
        }).pos(90, y).size(70, 20).build());

        requestSyncIfConnected(false);
        rebuild();
    }

    /** Client-side OP check compatible across mappings. */
    private static boolean isOpClientSide() {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return false;
        // Singleplayer: with a local server, assume OP.
        if (mc.hasSingleplayerServer()) return true;
        // Multiplayer: check the player's permission level 2
        var conn = mc.getConnection();
        if (conn == null) return false;
        // The player holds the op level the server gave it; a direct call keeps working under any mapping.
        return mc.player != null && mc.player.hasPermissions(2);
    }

    private void requestSyncIfConnected(boolean force) {
        Minecraft mc = Minecraft.getInstance();
        var conn = mc.getConnection();
        boolean connected = conn != null;
        // Runs every tick, so the Refresh button tracks the connection state.
        if (refreshBtn != null) refreshBtn.active = connected;
        if (connected) {
            // Runs every tick but only sends when forced or not yet sent for this connection.
            if (force || !initialSyncRequested) {
                Net.CHANNEL.sendToServer(new C2SRequestRoles());
                Net.CHANNEL.sendToServer(new C2SRequestUserRoles());
                initialSyncRequested = true;
            }
        } else {
            initialSyncRequested = false;
        }
    }

    private void rebuild() {
        for (Button b : rowButtons) removeWidget(b);
        rowButtons.clear();
        // order is refilled here so the tick compares against exactly the list these rows were
        // built from.
        order.clear();
        orderRoles.clear();

        // Enumerate currently online players
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null) {
            for (Player p : mc.level.players()) {
                order.add(p.getUUID());
            }
        }
        // With no world, order stays empty and no rows are made. The tick then sees List.of()
        // equal to order and does not rebuild every tick.
        if (mc.level == null) return;

        // Rows start at y=80 and step 22, matching the render loop. Buttons line up with names
        // only while the player list order stays the same.
        int y = 80;
        for (UUID id : order) {
            // + button (assign)
            Button plus = Button.builder(Component.literal("+"), b -> {
                // resolve name at click time
                Minecraft mcc = Minecraft.getInstance();
                // The name is looked up at click time. If the player has left, the click does
                // nothing.
                if (mcc.level == null) return;
                for (Player pl : mcc.level.players()) {
                    if (pl.getUUID().equals(id)) {
                        minecraft.setScreen(new ChooseRoleScreen(this, id, pl.getName().getString()));
                        break;
                    }
                }
            }).pos(260, y).size(20, 16).build();
            addRenderableWidget(plus); rowButtons.add(plus);

            // Remove button only if the user has a role
            String roleName = RoleManager.getUserRoleName(id);
            orderRoles.add(roleName);
            // A null or blank role name means the user has no role, so there is no Remove button.
            if (roleName != null && !roleName.isBlank()) {
                Button rm = Button.builder(Component.literal("Remove"), b -> {
                    var conn = Minecraft.getInstance().getConnection();
                    if (conn == null) return;
                    Net.CHANNEL.sendToServer(new C2SClearUserRole(id));
                    // The rebuild reads whatever RoleManager holds at this moment; the tick
                    // rebuilds again when the server's reply arrives.
                    requestSyncIfConnected(true);
                    rebuild();
                }).pos(285, y).size(50, 16).build();
                addRenderableWidget(rm); rowButtons.add(rm);
            }

            y += 22;
        }
    }

    @Override
    public void tick() {
        requestSyncIfConnected(false);
        Minecraft mc = Minecraft.getInstance();
        List<UUID> now = (mc.level == null) ? List.of()
                : mc.level.players().stream().map(Entity::getUUID).collect(Collectors.toList());
        // List equality depends on order, so a joined, left or reordered player rebuilds the rows,
        // as does a changed role.
        if (!now.equals(order) || !now.stream().map(RoleManager::getUserRoleName).toList().equals(orderRoles)) rebuild();
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        renderBackground(g);
        String ttl = title.getString();
        g.drawString(font, ttl, width/2 - font.width(ttl)/2, 15, 0xFFFFFF, false);

        int y = 80;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            g.drawString(font, "No world loaded.", 40, y, 0xFFAAAAAA, false);
            g.drawString(font, "Open this screen in-game to assign roles.", 40, y + 12, 0xFFAAAAAA, false);
            super.render(g, mouseX, mouseY, partialTicks);
            return;
        }
        for (Player p : mc.level.players()) {
            String name = p.getName().getString();
            String rn = RoleManager.getUserRoleName(p.getUUID());

            int x = 40;
            g.drawString(font, name, x, y + 3, 0xFFFFFF, false);
            x += font.width(name);

            if (rn != null && !rn.isBlank()) {
                String sep = " >> ";
                g.drawString(font, sep, x, y + 3, 0xFFAAAAAA, false);
                x += font.width(sep);
                // role text uses the color of its ChatFormatting, white if none
                ChatFormatting cf = RoleManager.getRoleColor(rn);
                Integer packed = cf == null ? null : cf.getColor();
                // A role with no colour is drawn in white.
                int col = (packed == null) ? 0xFFFFFF : packed.intValue();
                g.drawString(font, rn, x, y + 3, col, false);
            }
            y += 22;
        }
        super.render(g, mouseX, mouseY, partialTicks);
    }
}
