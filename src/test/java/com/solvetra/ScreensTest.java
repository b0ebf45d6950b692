/*
 * Drives the mod's screens through clicks on client instances. It covers the config screen with
 * its template rows, Test previews, Reset and Save & Exit, then the Roles, Add Role, Users and
 * Choose Role screens. Tests check widget values, chat lines, RoleManager state, the files written
 * and the packets other clients receive. A client opened from the main menu has no server, while
 * the game's client is the op host and Bob's client is a level-0 guest.
 */
package com.solvetra;

import static org.junit.jupiter.api.Assertions.*;
import static standin.Host.click;
import static standin.Host.shown;
import static standin.Host.widgets;

import com.solvetra.client.gui.AddRoleScreen;
import com.solvetra.client.gui.ChooseRoleScreen;
import com.solvetra.client.gui.RolesScreen;
import com.solvetra.client.gui.SolveTraScreen;
import com.solvetra.client.gui.UsersScreen;
import com.solvetra.msg.S2CRoleList;
import com.solvetra.msg.S2CUserRoles;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.ConfirmScreen;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;

/** The mod's screens, clicked through the stand-in client. */
class ScreensTest extends GameTest {
    /**
     * Default join template. Tests compare the first box with it, and templatesBack writes it
     * back.
     */
    static final String JOIN = "%green[+]/%green [%role] %p joined the server";

    @BeforeAll
    static void load() throws Exception { start(Dist.CLIENT); }

    @BeforeEach
    void adminHostsAndBobJoins() throws Exception { opHostsAndBobJoins(); }

    /**
     * Tests change these static settings directly or through Save & Exit, so they are reset for
     * the next test.
     */
    @AfterEach
    void templatesBack() {
        MessageTemplates.JOIN_TEXT.set(JOIN);
        MessageTemplates.LEAVE_ENABLED.set(true);
    }

    /**
     * Rows count only EditBoxes, in child order; row 0 holds the join text and row 5 the send
     * prefix.
     */
    static EditBox box(Minecraft mc, int row) {
        return (EditBox) mc.screen.children().stream().filter(w -> w instanceof EditBox).toList().get(row);
    }

    static Checkbox checkbox(Minecraft mc, String label) { return (Checkbox) widgets(mc, label).get(0); }

    /**
     * A new client with no world, so the config screen opens as from the main menu and saving
     * cannot push to a server.
     */
    static Minecraft openConfigFromMainMenu() {
        Minecraft menu = new Minecraft();
        Host.openModConfig(menu, SolveTraMod.MODID);
        return menu;
    }

    @Test
    void configRowsShowTheTemplatesAndEachTestPreviewsItsBox() {
        Minecraft menu = openConfigFromMainMenu();
        assertEquals(JOIN, box(menu, 0).getValue());
        assertEquals("[%role] %p %gray>>/%gray ", box(menu, 5).getValue());
        assertTrue(checkbox(menu, "Leave Text").selected());
        assertTrue(shown(menu).contains("Template variables, colors & tips:"));

        // The preview uses the box's unsaved text, with the sample name Player and the sample role
        // Role.
        box(menu, 0).setValue("%p %red%role");
        click(menu, widgets(menu, "Test").get(0));
        assertEquals("Player <dark_purple>Role</dark_purple>", Host.coloured(chat(menu).get(0)));
        // The sixth Test button previews the send prefix followed by a sample message.
        click(menu, widgets(menu, "Test").get(5));
        assertTrue(last(menu).startsWith("[Role] Player >> ") && last(menu).endsWith("Example Message"), last(menu));
    }

    @Test
    void resetAsksAndOnlyYesPutsTheDefaultsIntoTheWidgets() {
        MessageTemplates.JOIN_TEXT.set("custom");
        MessageTemplates.LEAVE_ENABLED.set(false);
        Minecraft menu = openConfigFromMainMenu();
        box(menu, 1).setValue("unsaved");
        // Unchecks Death Text, a second unsaved change that No must keep.
        click(menu, "Death Text");

        click(menu, "Reset");
        assertInstanceOf(ConfirmScreen.class, menu.screen);
        click(menu, "No");
        assertEquals("custom", box(menu, 0).getValue());
        assertEquals("unsaved", box(menu, 1).getValue());
        assertFalse(checkbox(menu, "Leave Text").selected());
        assertFalse(checkbox(menu, "Death Text").selected());

        click(menu, "Reset");
        // Yes returns to the config screen with defaults in the widgets only. The stored join text
        // stays custom until it is saved.
        click(menu, "Yes");
        assertInstanceOf(SolveTraScreen.class, menu.screen);
        assertEquals(JOIN, box(menu, 0).getValue());
        assertTrue(checkbox(menu, "Leave Text").selected());
        assertEquals("custom", MessageTemplates.JOIN_TEXT.get());
    }

    @Test
    void saveAndExitFromTheMainMenuWritesTheConfigFile() throws Exception {
        Minecraft menu = openConfigFromMainMenu();
        box(menu, 0).setValue("%p is here");
        click(menu, "Leave Text");
        click(menu, "Save & Exit");
        assertNull(menu.screen);
        String toml = Files.readString(Path.of("config", "belphchat.toml"));
        // The leave switch, unchecked above, is written under its section with a tab indent.
        assertTrue(toml.contains("text = \"%p is here\"") && toml.contains("[leave]\n\tenabled = false"), toml);
        // With no server there is nothing to push, so no confirmation line appears.
        assertTrue(chat(menu).isEmpty());
    }

    @Test
    void saveAndExitWhileConnectedPushesToTheServer() {
        Host.openModConfig(game, SolveTraMod.MODID);
        // While connected, saving also pushes the templates. The host gets the confirmation and
        // Bob's level-0 client gets the refusal.
        click(game, "Save & Exit");
        assertEquals("Chat templates updated and saved on server.", last(game));

        Host.openModConfig(bobClient, SolveTraMod.MODID);
        click(bobClient, "Save & Exit");
        assertEquals("No permission to push templates.", last(bobClient));
    }

    @Test
    void rolesAndUsersScreensSendANonOpBackButLetAnOpOfAnotherServerIn() {
        Host.openModConfig(bobClient, SolveTraMod.MODID);
        chat(bobClient).clear();
        // For Bob, both buttons leave him on the config screen and add one chat line each.
        click(bobClient, "Roles");
        assertInstanceOf(SolveTraScreen.class, bobClient.screen);
        click(bobClient, "Users");
        assertInstanceOf(SolveTraScreen.class, bobClient.screen);
        assertEquals(List.of("You must be OP to manage roles.", "You must be OP to manage roles."), Host.chat(bobClient));

        Minecraft carolClient = new Minecraft();
        // Carol has permission level 2, which is enough to open both admin screens.
        server.login(carolClient, "Carol", 2);
        Host.openModConfig(carolClient, SolveTraMod.MODID);
        click(carolClient, "Roles");
        assertInstanceOf(RolesScreen.class, carolClient.screen);
        click(carolClient, "Back");
        click(carolClient, "Users");
        assertInstanceOf(UsersScreen.class, carolClient.screen);
    }

    @Test
    void addRoleChecksTheNameAndCreatesTheRoleOnEveryClient() {
        Host.openModConfig(game, SolveTraMod.MODID);
        click(game, "Roles");
        assertInstanceOf(RolesScreen.class, game.screen);
        // The star marks the default role.
        assertTrue(shown(game).containsAll(List.of("Belph (gold)", "Member \u2605 (white)")), shown(game).toString());

        click(game, "ADD ROLE");
        assertInstanceOf(AddRoleScreen.class, game.screen);
        click(game, "Create");
        assertTrue(shown(game).contains("Role name is empty"));
        // Surrounding spaces are trimmed before the duplicate check, so this name clashes with
        // Belph.
        box(game, 0).setValue(" Belph ");
        click(game, "Create");
        assertTrue(shown(game).contains("Role already exists"));
        box(game, 0).setValue("Mod");
        // One click moves the colour from dark_purple to green, as the assertion on the created
        // role shows.
        click(game, "Color: dark_purple");
        click(game, "Create");

        assertInstanceOf(RolesScreen.class, game.screen);
        assertEquals(ChatFormatting.GREEN, RoleManager.getRoleColor("Mod"));
        assertTrue(bobClient.getConnection().received().stream().anyMatch(m -> m instanceof S2CRoleList l && "green".equals(l.roles().get("Mod"))));
        // The new role appears in the list only after a tick.
        game.tick();
        assertTrue(shown(game).contains("Mod (green)"));
        // There is one Remove button per role: Belph, Member and Mod.
        assertEquals(3, widgets(game, "Remove").size());
    }

    @Test
    void removeDropsARoleFromItsUsersAndDefaultMovesTheStar() {
        RoleManager.addRole("Mod", ChatFormatting.RED);
        RoleManager.assign(bob.getUUID(), "Mod");
        Host.openModConfig(game, SolveTraMod.MODID);
        click(game, "Roles");

        // Rows follow role order, so index 2 is Mod.
        click(game, widgets(game, "Remove").get(2));
        assertFalse(RoleManager.hasRole("Mod"));
        assertNull(RoleManager.getUserRoleName(bob.getUUID()));
        // The button for Member, which is already the default, is inactive.
        assertFalse(widgets(game, "Default").get(1).active);
        click(game, widgets(game, "Default").get(0));
        assertEquals("Belph", RoleManager.getDefaultRoleName());
        game.tick();
        // Index 0 of shown is the title, so rows start at 1. After a tick the star sits on Belph.
        assertEquals(List.of("Belph \u2605 (gold)", "Member (white)"), shown(game).subList(1, 3));

        assertTrue(click(game, "Refresh"));
        click(game, "Back");
        assertInstanceOf(SolveTraScreen.class, game.screen);
    }

    @Test
    void usersScreenAssignsAndRemovesRoles() throws Exception {
        Host.openModConfig(game, SolveTraMod.MODID);
        click(game, "Users");
        assertInstanceOf(UsersScreen.class, game.screen);
        // Each user row shows the name, an arrow and the role.
        assertEquals(List.of("Admin", " >> ", "Member", "Bob", " >> ", "Member"), shown(game).subList(1, 7));

        // Index 1 picks Bob's row.
        click(game, widgets(game, "+").get(1));
        assertInstanceOf(ChooseRoleScreen.class, game.screen);
        assertEquals("Assign role to Bob", shown(game).get(0));
        click(game, "Belph");
        assertInstanceOf(UsersScreen.class, game.screen);
        assertEquals("Belph", RoleManager.getUserRoleName(bob.getUUID()));
        assertTrue(Files.readString(ROLES_DIR.resolve("user_roles.json")).contains("\"" + bob.getUUID() + "\": \"Belph\""));
        // The assignment is also broadcast to Bob's client.
        assertTrue(bobClient.getConnection().received().stream().anyMatch(m -> m instanceof S2CUserRoles u && "Belph".equals(u.map().get(bob.getUUID()))));

        // With the Admin unassigned, a refresh leaves only Bob's row with a Remove button.
        RoleManager.unassign(game.player.getUUID());
        click(game, "Refresh");
        assertEquals(1, widgets(game, "Remove").size());
        click(game, "Remove");
        assertNull(RoleManager.getUserRoleName(bob.getUUID()));
    }
}
