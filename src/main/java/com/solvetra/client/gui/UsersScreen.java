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
    private final List<Button> rowButtons = new ArrayList<>();
    private Button refreshBtn;
    /**
     * Ensures only one automatic request per connection. It is cleared when the connection drops,
     * so reconnecting asks again.
     */
    private boolean initialSyncRequested = false;

    public UsersScreen(Screen parent) { super(Component.m_237113_("Users")); this.parent = parent; }

    @Override
    protected void m_7856_() {
        // Gate content if not OP
        if (!isOpClientSide()) {
            // Same gate as the roles screen: message, return to the parent, and nothing is sent.
            if (f_96541_ != null && f_96541_.f_91074_ != null) f_96541_.f_91074_.m_5661_(Component.m_237113_("You must be OP to manage roles."), false);
            if (f_96541_ != null) f_96541_.m_91152_(parent);
            return;
        }

        int y = 40;
        // Back
        m_142416_(Button.m_253074_(Component.m_237113_("Back"), b -> f_96541_.m_91152_(parent))
                .m_252794_(20, y).m_253046_(60, 20).m_253136_());
        // Refresh (disabled offline)
        refreshBtn = m_142416_(Button.m_253074_(Component.m_237113_("Refresh"), b -> {
            // The rebuild uses the cache as it is now. Name text reads RoleManager every frame,
            // but Remove buttons only follow role changes at the next rebuild.
            requestSyncIfConnected(true);
            rebuild();
        }).m_252794_(90, y).m_253046_(70, 20).m_253136_());

        requestSyncIfConnected(false);
        rebuild();
    }

    /** Client-side OP check compatible across mappings. */
    private static boolean isOpClientSide() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc == null) return false;
        // Singleplayer: with a local server, assume OP.
        if (mc.m_91091_()) return true;
        // Multiplayer: check client packet listener's permission level 2
        var conn = mc.m_91403_();
        if (conn == null) return false;
        try {
            var m = conn.getClass().getMethod("hasPermissions", int.class);
            Object r = m.invoke(conn, 2);
            if (r instanceof Boolean b) return b;
        } catch (ReflectiveOperationException ignored) {}
        try {
            var m = conn.getClass().getMethod("hasPermission", int.class);
            Object r = m.invoke(conn, 2);
            return r instanceof Boolean b && b;
        } catch (ReflectiveOperationException ignored) {}
        return false;
    }

    private void requestSyncIfConnected(boolean force) {
        Minecraft mc = Minecraft.m_91087_();
        var conn = mc.m_91403_();
        boolean connected = conn != null;
        // Runs every tick, so the Refresh button tracks the connection state.
        if (refreshBtn != null) refreshBtn.f_93623_ = connected;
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
        for (Button b : rowButtons) m_169411_(b);
        rowButtons.clear();
        // order is refilled here so the tick compares against exactly the list these rows were
        // built from.
        order.clear();

        // Enumerate currently online players
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ != null) {
            for (Player p : mc.f_91073_.m_6907_()) {
                order.add(p.m_20148_());
            }
        }
        // With no world, order stays empty and no rows are made. The tick then sees List.of()
        // equal to order and does not rebuild every tick.
        if (mc.f_91073_ == null) return;

        // Rows start at y=80 and step 22, matching the render loop. Buttons line up with names
        // only while the player list order stays the same.
        int y = 80;
        for (UUID id : order) {
            // + button (assign)
            Button plus = Button.m_253074_(Component.m_237113_("+"), b -> {
                // resolve name at click time
                Minecraft mcc = Minecraft.m_91087_();
                // The name is looked up at click time. If the player has left, the click does
                // nothing.
                if (mcc.f_91073_ == null) return;
                for (Player pl : mcc.f_91073_.m_6907_()) {
                    if (pl.m_20148_().equals(id)) {
                        f_96541_.m_91152_(new ChooseRoleScreen(this, id, pl.m_7755_().getString()));
                        break;
                    }
                }
            }).m_252794_(260, y).m_253046_(20, 16).m_253136_();
            m_142416_(plus); rowButtons.add(plus);

            // Remove button only if the user has a role
            String roleName = RoleManager.getUserRoleName(id);
            // A null or blank role name means the user has no role, so there is no Remove button.
            if (roleName != null && !roleName.isBlank()) {
                Button rm = Button.m_253074_(Component.m_237113_("Remove"), b -> {
                    var conn = Minecraft.m_91087_().m_91403_();
                    if (conn == null) return;
                    Net.CHANNEL.sendToServer(new C2SClearUserRole(id));
                    // The rebuild reads whatever RoleManager holds at this moment, and the
                    // server's reply arrives later.
                    requestSyncIfConnected(true);
                    rebuild();
                }).m_252794_(285, y).m_253046_(50, 16).m_253136_();
                m_142416_(rm); rowButtons.add(rm);
            }

            y += 22;
        }
    }

    @Override
    public void m_86600_() {
        requestSyncIfConnected(false);
        Minecraft mc = Minecraft.m_91087_();
        List<UUID> now = (mc.f_91073_ == null) ? List.of()
                : mc.f_91073_.m_6907_().stream().map(Entity::m_20148_).collect(Collectors.toList());
        // List equality depends on order, so a joined, left or reordered player rebuilds the rows.
        if (!now.equals(order)) rebuild();
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        m_280273_(g);
        String ttl = f_96539_.getString();
        g.m_280056_(f_96547_, ttl, f_96543_/2 - f_96547_.m_92895_(ttl)/2, 15, 0xFFFFFF, false);

        int y = 80;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) {
            g.m_280056_(f_96547_, "No world loaded.", 40, y, 0xFFAAAAAA, false);
            g.m_280056_(f_96547_, "Open this screen in-game to assign roles.", 40, y + 12, 0xFFAAAAAA, false);
            super.m_88315_(g, mouseX, mouseY, partialTicks);
            return;
        }
        for (Player p : mc.f_91073_.m_6907_()) {
            String name = p.m_7755_().getString();
            String rn = RoleManager.getUserRoleName(p.m_20148_());

            int x = 40;
            g.m_280056_(f_96547_, name, x, y + 3, 0xFFFFFF, false);
            x += f_96547_.m_92895_(name);

            if (rn != null && !rn.isBlank()) {
                String sep = " >> ";
                g.m_280056_(f_96547_, sep, x, y + 3, 0xFFAAAAAA, false);
                x += f_96547_.m_92895_(sep);
                // role text uses the color of its ChatFormatting, white if none
                ChatFormatting cf = RoleManager.getRoleColor(rn);
                Integer packed = cf == null ? null : cf.m_126665_();
                // A role with no colour is drawn in white.
                int col = (packed == null) ? 0xFFFFFF : packed.intValue();
                g.m_280056_(f_96547_, rn, x, y + 3, col, false);
            }
            y += 22;
        }
        super.m_88315_(g, mouseX, mouseY, partialTicks);
    }
}
