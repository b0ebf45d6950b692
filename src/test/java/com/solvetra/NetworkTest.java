/*
 * Sends each client-to-server message through Net.CHANNEL from a client, and checks the server's
 * results: RoleManager state, the JSON role files, chat lines on the sender and the packets Bob's
 * client receives. Every test starts from a fresh world where Admin (level 4) hosts on the game's
 * client and Bob (level 0) has joined. The last test round-trips codecs directly through a byte
 * buffer and checks string length limits.
 */
package com.solvetra;

import static org.junit.jupiter.api.Assertions.*;

import com.solvetra.msg.*;

import io.netty.buffer.Unpooled;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;

/** Admin operations sent from a client through the channel, as bytes. */
class NetworkTest extends GameTest {

    @BeforeAll
    static void load() throws Exception { start(Dist.CLIENT); }

    @BeforeEach
    void adminHostsAndBobJoins() throws Exception { opHostsAndBobJoins(); }

    /**
     * Running inside client.run makes the server see that client's player as sender. That is why
     * Bob's messages are refused and the Admin's are not.
     */
    static void send(Minecraft client, Object message) { client.run(() -> Net.CHANNEL.sendToServer(message)); }

    /**
     * Cleared before each test, so it holds only the packets caused by the test, in arrival order.
     */
    List<Object> bobReceived() { return bobClient.getConnection().received(); }

    static String file(String name) throws Exception { return Files.readString(ROLES_DIR.resolve(name)); }

    /**
     * Snapshots the live template settings as a push message. It is used to restore them after a
     * push and to prove that a refused push changed nothing.
     */
    static C2SAdminPushTemplates current() {
        return new C2SAdminPushTemplates(MessageTemplates.JOIN_ENABLED.get(), MessageTemplates.LEAVE_ENABLED.get(), MessageTemplates.DEATH_ENABLED.get(),
                MessageTemplates.DEATH_NOKILL_ENABLED.get(), MessageTemplates.ADV_ENABLED.get(), MessageTemplates.SEND_ENABLED.get(),
                MessageTemplates.JOIN_TEXT.get(), MessageTemplates.LEAVE_TEXT.get(), MessageTemplates.DEATH_TEXT.get(),
                MessageTemplates.DEATH_NOKILL_TEXT.get(), MessageTemplates.ADV_TEXT.get(), MessageTemplates.SEND_PREFIX.get());
    }

    @Test
    void addedRoleKeepsItsColourAndEveryClientGetsTheList() throws Exception {
        send(game, new C2SAddRole("Mod", "dark_purple"));
        assertEquals(ChatFormatting.DARK_PURPLE, RoleManager.getRoleColor("Mod"));
        assertTrue(file("roles.json").contains("\"Mod\": \"dark_purple\""));
        // Map.of equality ignores order. Exactly one packet is expected, carrying all three roles
        // and Member as default.
        assertEquals(List.of(new S2CRoleList(Map.of("Belph", "gold", "Member", "white", "Mod", "dark_purple"), "Member")), bobReceived());
    }

    @Test
    void removedRoleIsTakenFromItsUsers() throws Exception {
        RoleManager.addRole("Mod", ChatFormatting.RED);
        RoleManager.assign(bob.getUUID(), "Mod");
        send(game, new C2SRemoveRole("Mod"));
        assertFalse(RoleManager.hasRole("Mod"));
        assertNull(RoleManager.getUserRoleName(bob.getUUID()));
        assertFalse(file("user_roles.json").contains(bob.getUUID().toString()));
        // Removal broadcasts the role list first and then the player-to-role map.
        assertInstanceOf(S2CRoleList.class, bobReceived().get(0));
        assertInstanceOf(S2CUserRoles.class, bobReceived().get(1));
    }

    @Test
    void assignSetsAKnownRoleAndIgnoresAnUnknownOne() throws Exception {
        send(game, new C2SAssignRole(bob.getUUID(), "Belph"));
        send(game, new C2SAssignRole(bob.getUUID(), "Nope"));
        assertEquals("Belph", RoleManager.getUserRoleName(bob.getUUID()));
        assertTrue(file("user_roles.json").contains("\"" + bob.getUUID() + "\": \"Belph\""));
        // Only the valid assignment produced a broadcast. The unknown role left Bob on Belph and
        // sent nothing.
        assertEquals(1, bobReceived().size());
    }

    @Test
    void clearedUserHasNoRoleAnywhere() throws Exception {
        send(game, new C2SClearUserRole(bob.getUUID()));
        assertNull(RoleManager.getUserRoleName(bob.getUUID()));
        assertFalse(file("user_roles.json").contains(bob.getUUID().toString()));
        // The first broadcast after clearing already lacks Bob's UUID.
        assertFalse(((S2CUserRoles) bobReceived().get(0)).map().containsKey(bob.getUUID()));
    }

    @Test
    void defaultRoleIsSetAndClearedButAnUnknownOneRefused() throws Exception {
        send(game, new C2SSetDefaultRole("Belph"));
        assertEquals("Belph", RoleManager.getDefaultRoleName());
        send(game, new C2SSetDefaultRole("Ghost"));
        // A refused default is reported in the sender's chat, and the previous default stays.
        assertEquals("Role does not exist: Ghost", last(game));
        assertEquals("Belph", RoleManager.getDefaultRoleName());
        send(game, new C2SSetDefaultRole(null));
        assertNull(RoleManager.getDefaultRoleName());
        // No default is stored on disk as an empty string.
        assertTrue(file("default_role.json").contains("\"default\": \"\""));
    }

    @Test
    void pushedTemplatesAreSavedToTheConfigFile() throws Exception {
        C2SAdminPushTemplates before = current();
        try {
            // Six switches, then six texts, in the order current() uses; the first false switches
            // joins off.
            send(game, new C2SAdminPushTemplates(false, true, true, true, true, true, "%p is here", "l", "d", "n", "a", "s"));
            assertEquals("Chat templates updated and saved on server.", last(game));
            assertFalse(MessageTemplates.JOIN_ENABLED.get());
            String toml = Files.readString(Path.of("config", "belphchat.toml"));
            assertTrue(toml.contains("text = \"%p is here\"") && toml.contains("prefix = \"s\""), toml);
        } finally {
            // Template settings are static and outlive this test, so the snapshot is pushed back
            // even if an assertion fails.
            send(game, before);
        }
    }

    @Test
    void requestsAreAnsweredToTheAskerAlone() {
        send(bobClient, new C2SRequestRoles());
        send(bobClient, new C2SRequestUserRoles());
        assertEquals(List.of(new S2CRoleList(RoleManager.currentRolesAsStringMap(), "Member"),
                new S2CUserRoles(RoleManager.currentUserRolesAsStringMap())), bobReceived());
        // The Admin's connection stays empty, so answers reach only the asker.
        assertTrue(game.getConnection().received().isEmpty());
    }

    @Test
    void aNonOpIsRefusedEveryOperationWithItsOwnMessage() {
        C2SAdminPushTemplates templates = current();
        send(bobClient, new C2SAddRole("Mod", "red"));
        send(bobClient, new C2SRemoveRole("Belph"));
        send(bobClient, new C2SAssignRole(bob.getUUID(), "Belph"));
        send(bobClient, new C2SClearUserRole(bob.getUUID()));
        send(bobClient, new C2SSetDefaultRole("Belph"));
        send(bobClient, new C2SAdminPushTemplates(false, false, false, false, false, false, "", "", "", "", "", ""));
        // Each refusal has its own line, in the order the messages were sent. The state checks
        // below show that none of them changed anything.
        assertEquals(List.of("No permission to add roles.", "No permission to remove roles.", "No permission to assign roles.",
                "No permission to clear roles.", "No permission to set default role.", "No permission to push templates."),
                Host.chat(bobClient));
        assertEquals(List.of("Belph", "Member"), List.copyOf(RoleManager.getRolesMap().keySet()));
        assertEquals("Member", RoleManager.getUserRoleName(bob.getUUID()));
        assertEquals("Member", RoleManager.getDefaultRoleName());
        assertEquals(templates, current());
        assertTrue(bobReceived().isEmpty());
    }

    /**
     * Encodes into a fresh unpooled Netty buffer and decodes from the same buffer, testing a codec
     * without the channel or a server.
     */
    static <M> M roundTrip(M message, java.util.function.BiConsumer<M, FriendlyByteBuf> encode, java.util.function.Function<FriendlyByteBuf, M> decode) {
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        encode.accept(message, buf);
        return decode.apply(buf);
    }

    @Test
    void codecsKeepAbsentValuesAndEnforceStringLimits() {
        // A null default role must survive encoding as well as a set one.
        S2CRoleList withDefault = new S2CRoleList(Map.of("Belph", "gold"), "Belph"), without = new S2CRoleList(Map.of("Belph", "gold"), null);
        assertEquals(withDefault, roundTrip(withDefault, S2CRoleList::encode, S2CRoleList::decode));
        assertEquals(without, roundTrip(without, S2CRoleList::encode, S2CRoleList::decode));
        Map<UUID, String> users = new LinkedHashMap<>();
        users.put(UUID.randomUUID(), "Belph");
        // A user entry with a null role must also survive the round trip.
        users.put(UUID.randomUUID(), null);
        assertEquals(users, roundTrip(new S2CUserRoles(users), S2CUserRoles::encode, S2CUserRoles::decode).map());
        // A blank role name decodes as null, meaning no default.
        assertNull(roundTrip(new C2SSetDefaultRole("  "), C2SSetDefaultRole::encode, C2SSetDefaultRole::decode).roleNameOrNull());

        // A 65-character role name makes the send throw IllegalStateException and adds no role.
        // The default-role message throws IllegalArgumentException for the same length.
        assertThrows(IllegalStateException.class, () -> send(game, new C2SAddRole("M".repeat(65), "red")));
        assertEquals(List.of("Belph", "Member"), List.copyOf(RoleManager.getRolesMap().keySet()));
        assertThrows(IllegalArgumentException.class, () -> send(game, new C2SSetDefaultRole("M".repeat(65))));
    }
}
