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
        super(Component.m_237113_("Assign Role"));
        this.parent = parent; this.userId = userId; this.userName = userName;
    }

    @Override protected void m_7856_() {
        // Role names are read from RoleManager each time this runs and keep its key order. Roles
        // that arrive later only show up when this runs again.
        roleNames = new ArrayList<>(RoleManager.getRolesMap().keySet());

        int y = 50;
        // Back to the previous screen
        m_142416_(Button.m_253074_(Component.m_237113_("Back"), b -> f_96541_.m_91152_(parent))
                .m_252794_(20,y).m_253046_(60,20).m_253136_());
        y += 25;

        // List roles
        int cx = f_96543_ / 2;
        // One centred 160-wide button per role, 24 px apart, starting at y=75 below Back. Three
        // roles land at 75, 99 and 123. There is no scrolling, so long lists run past the bottom.
        for (String rn : roleNames) {
            m_142416_(Button.m_253074_(Component.m_237113_(rn), b -> assign(rn))
                            .m_252794_(cx - 80, y).m_253046_(160, 20).m_253136_());
            y += 24;
        }
    }

    private void assign(String roleName) {
        // Sends the request and returns to the parent at once, without waiting for the server's
        // answer.
        Net.CHANNEL.sendToServer(new C2SAssignRole(userId, roleName));
        f_96541_.m_91152_(parent);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTicks) {
        m_280273_(g);
        String title = "Assign role to " + userName;
        g.m_280056_(f_96547_, title, f_96543_ / 2 - f_96547_.m_92895_(title) / 2, 20, 0xFFFFFF, false);
        super.m_88315_(g, mouseX, mouseY, partialTicks);
    }
}
