package com.solvetra.client.gui;

import com.solvetra.Net;
import com.solvetra.RoleManager;
import com.solvetra.msg.C2SRemoveRole;
import com.solvetra.msg.C2SRequestRoles;
import com.solvetra.msg.C2SSetDefaultRole;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/** Roles manager (OP-only). Refreshes the backend from server and auto-updates rows on change. */
public class RolesScreen extends Screen {
    private final Screen parent;

    /** Live rows currently rendered (driven by RoleManager). */
    private List<Map.Entry<String, ChatFormatting>> roles = new ArrayList<>();
    private final List<Button> removeButtons = new ArrayList<>();
    private final List<Button> defaultButtons = new ArrayList<>();

    /**
     * Compared against fresh values every tick to detect changes. They start empty so nothing
     * matches before the first fill.
     */
    private String rolesSignature = "";
    private String defaultSignature = "";

    public RolesScreen(Screen parent) {
        super(Component.literal("Roles"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        // OP gate on client; tell the player and bounce back if not OP
        if (!isOpClientSide()) {
            // On a failed check, the player is told and sent back before any button is added or
            // request sent.
            if (minecraft != null && minecraft.player != null) minecraft.player.displayClientMessage(Component.literal("You must be OP to manage roles."), false);
            if (minecraft != null) minecraft.setScreen(parent);
            return;
        }

        // Ask server for fresh roles
        Net.CHANNEL.sendToServer(new C2SRequestRoles());

        // Immediately reflect whatever the manager currently has
        reloadFromLocalCache();
        // Recorded right after the first fill so the first tick does not rebuild the same rows
        // again. String.valueOf stores a null default as the text "null".
        rolesSignature = signature(roles);
        defaultSignature = String.valueOf(RoleManager.getDefaultRoleName());

        // Top buttons
        int y = 40;
        addRenderableWidget(Button.builder(Component.literal("ADD ROLE"), b -> openAddRole())
                .pos(20, y).size(100, 20).build());

        // Manual refresh
        addRenderableWidget(Button.builder(Component.literal("Refresh"), b -> {
            Net.CHANNEL.sendToServer(new C2SRequestRoles());
            // The server reply arrives later. This shows the cache as it is now, and the tick
            // rebuilds once the reply changes the signatures.
            reloadFromLocalCache();
            rebuildRows();
            rolesSignature = signature(roles);
            defaultSignature = String.valueOf(RoleManager.getDefaultRoleName());
        }).pos(130, y).size(80, 20).build());

        addRenderableWidget(Button.builder(Component.literal("Back"), b -> minecraft.setScreen(parent))
                .pos(220, y).size(60, 20).build());

        rebuildRows();
    }

    /** Client-side OP check compatible across mappings. */
    private static boolean isOpClientSide() {
        Minecraft mc = Minecraft.getInstance();
        if (mc == null) return false;
        // With a local (singleplayer) server, treat as OP.
        if (mc.hasSingleplayerServer()) return true;
        // If connected to a server, check the player's permission level 2
        var conn = mc.getConnection();
        if (conn == null) return false;

        // The player holds the op level the server gave it; a direct call keeps working under any mapping.
        return mc.player != null && mc.player.hasPermissions(2);
    }

    private void openAddRole() {
        minecraft.setScreen(new AddRoleScreen(this));
    }

    private void reloadFromLocalCache() {
        // Always reflect latest from RoleManager
        roles = new ArrayList<>(RoleManager.getRolesMap().entrySet());
    }

    private void rebuildRows() {
        // Drop the old row buttons before re-adding them
        for (Button b : removeButtons) removeWidget(b);
        removeButtons.clear();
        for (Button b : defaultButtons) removeWidget(b);
        defaultButtons.clear();

        // Rows start at y=80 and step 18, the same as the render loop, so buttons line up with
        // their text. Change both together.
        int y = 80;
        for (Map.Entry<String,ChatFormatting> e : roles) {
            String name = e.getKey();

            // Remove
            Button rm = Button.builder(Component.literal("Remove"), b -> {
                Net.CHANNEL.sendToServer(new C2SRemoveRole(name));
                // Stays disabled until the next rebuild, which only happens when the role names or
                // the default change.
                b.active = false; // disable after sending
            }).pos(width - 90, y).size(70, 16).build();
            addRenderableWidget(rm); removeButtons.add(rm);

            // Set-default
            int defX = width - 170;
            Button def = Button.builder(Component.literal("Default"), b -> {
                Net.CHANNEL.sendToServer(new C2SSetDefaultRole(name));
                b.active = false; // disable after sending
            }).pos(defX, y).size(70, 16).build();
            // The current default's button starts disabled since setting it again changes nothing.
            if (RoleManager.isDefaultRole(name)) def.active = false;
            addRenderableWidget(def); defaultButtons.add(def);

            y += 18;
        }
    }

    /** Polls RoleManager so the rows rebuild when the roles or the default role change. */
    @Override
    public void tick() {
        // pull current map from backend every tick
        List<Map.Entry<String,ChatFormatting>> now = new ArrayList<>(RoleManager.getRolesMap().entrySet());
        String sig = signature(now);
        String defsig = String.valueOf(RoleManager.getDefaultRoleName());

        // The signature holds only names in order. A colour-only change does not trigger a
        // rebuild.
        if (!sig.equals(rolesSignature) || !Objects.equals(defsig, defaultSignature)) {
            roles = now;
            rolesSignature = sig;
            defaultSignature = defsig;
            rebuildRows();
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        renderBackground(g);

        // Title
        g.drawString(font, title.getString(), width / 2 - font.width(title.getString()) / 2, 15, 0xFFFFFF, false);

        // Rows
        int y = 80;
        for (var e : roles) {
            String name = e.getKey();
            ChatFormatting color = e.getValue();

            // color swatch
            g.fill(20, y, 34, y + 14, 0xFF000000);
            // Black 14x14 square with a 12x12 fill inside. & binds tighter than |, so the alpha is
            // forced to FF. GOLD gives 0xFFFFAA00.
            g.fill(21, y + 1, 33, y + 13, 0xFF000000 | gColor(color) & 0x00FFFFFF);

            String starred = RoleManager.isDefaultRole(name) ? " \u2605" : "";
            g.drawString(font, name + starred + " (" + color.getName() + ")", 40, y + 3, 0xFFFFFF, false);

            y += 18;
        }

        super.render(g, mouseX, mouseY, partialTicks);
    }

    // convert ChatFormat-> 0xFFRRGGBB
    private int gColor(ChatFormatting color) {
        // Formats not listed here, including non-colour ones, draw as white.
        return switch (color) {
            case WHITE   -> 0xFFFFFFFF;
            case GOLD    -> 0xFFFFAA00;
            case AQUA    -> 0xFF55FFFF;
            case BLACK   -> 0xFF000000;
            case GRAY    -> 0xFFAAAAAA;
            case GREEN   -> 0xFF55FF55;
            case BLUE    -> 0xFF5555FF;
            case DARK_RED-> 0xFF550000;
            case DARK_GREEN -> 0xFF005500;
            case DARK_BLUE  -> 0xFF000055;
            case DARK_AQUA  -> 0xFF008B8B;
            case DARK_PURPLE-> 0xFFAA00AA;
            case RED     -> 0xFFFF5555;
            case LIGHT_PURPLE -> 0xFFFF55FF;
            case YELLOW  -> 0xFFE5E500;
            default      -> 0xFFFFFFFF;
        };
    }

    /**
     * ["Admin","Mod"] gives "Admin|Mod". Reordering the same names also counts as a change.
     */
    private static String signature(List<Map.Entry<String, ChatFormatting>> list) {
        // simple signature: role names in order
        return list.stream().map(Map.Entry::getKey).collect(Collectors.joining("|"));
    }
}
