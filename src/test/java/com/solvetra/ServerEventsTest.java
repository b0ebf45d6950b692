/*
 * Checks the chat lines the mod produces when a player chats, joins, leaves, dies and earns
 * advancements, as seen on other clients. It also checks that each enable switch silences only its
 * own kind. Each test starts a fresh world with Bob as level-4 host on the game's client and Alice
 * joined at level 0, with both chats emptied. Lines are compared as plain text through last and as
 * colour-tagged text through lastColoured.
 */
package com.solvetra;

import static org.junit.jupiter.api.Assertions.*;
import static standin.Host.coloured;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.List;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.Host;

/** What the players' clients show when Alice chats, joins, leaves, dies and earns advancements. */
class ServerEventsTest extends GameTest {
    Minecraft aliceClient;
    ServerPlayer alice;

    @BeforeAll
    static void load() throws Exception { start(Dist.CLIENT); }

    /**
     * Chats are cleared after the logins so join lines do not count toward later sizes.
     */
    @BeforeEach
    void aliceJoinsBobsWorld() throws Exception {
        freshWorld();
        server.login(game, "Bob", 4);
        alice = server.login(aliceClient = new Minecraft(), "Alice", 0);
        chat(game).clear();
        chat(aliceClient).clear();
    }

    /**
     * The switches are static and tests turn them off, so every one is set back on.
     */
    @AfterEach
    void switchesBackOn() {
        for (var on : List.of(MessageTemplates.SEND_ENABLED, MessageTemplates.JOIN_ENABLED, MessageTemplates.LEAVE_ENABLED,
                MessageTemplates.DEATH_ENABLED, MessageTemplates.DEATH_NOKILL_ENABLED, MessageTemplates.ADV_ENABLED))
            on.set(true);
    }

    static String lastColoured(Minecraft mc) { return coloured(chat(mc).get(chat(mc).size() - 1)); }

    /**
     * Vanilla lines are translatable, so false here means the mod's line replaced the game's.
     */
    static boolean anyGameLine(Minecraft mc) {
        return chat(mc).stream().anyMatch(c -> c.getContents() instanceof TranslatableContents);
    }

    @Test
    void chatLineCarriesTheRoleInItsColourAndGrayArrows() {
        String prefix = MessageTemplates.SEND_PREFIX.get();
        try {
            alice.chat("hello");
            // The default prefix renders the role in its colour, white for Member, and the arrows
            // in gray. Alice's own client gets the same text.
            assertEquals("[<white>Member</white>] Alice <gray>>></gray> hello", lastColoured(game));
            assertEquals("[Member] Alice >> hello", last(aliceClient));

            // With %m in the prefix, the message is placed there instead of after it.
            MessageTemplates.SEND_PREFIX.set("%p says: %m!");
            alice.chat("hi");
            assertEquals("Alice says: hi!", last(game));

            MessageTemplates.SEND_ENABLED.set(false);
            alice.chat("plain");
            assertEquals("<Alice> plain", last(game));
            // With sending off, the game's own translatable chat line is shown.
            assertEquals("chat.type.text", ((TranslatableContents) chat(game).get(chat(game).size() - 1).getContents()).getKey());
        } finally {
            MessageTemplates.SEND_PREFIX.set(prefix);
        }
    }

    @Test
    void firstLoginGivesTheDefaultRoleAndIsAnnouncedInsteadOfTheGamesLine() throws Exception {
        ServerPlayer carol = server.login(new Minecraft(), "Carol", 0);
        // The mod's join line is the only one, replacing the game's.
        assertEquals(List.of("[+] [Member] Carol joined the server"), Host.chat(game));
        assertEquals("<green>[+]</green> [<white>Member</white>] Carol joined the server", lastColoured(game));
        String saved = Files.readString(ROLES_DIR.resolve("user_roles.json"));
        assertEquals("Member", JsonParser.parseString(saved).getAsJsonObject().get(carol.getUUID().toString()).getAsString());

        // With joins off, Dave is still given the default role, and no line is added.
        MessageTemplates.JOIN_ENABLED.set(false);
        ServerPlayer dave = server.login(new Minecraft(), "Dave", 0);
        assertEquals(1, chat(game).size());
        assertEquals("Member", RoleManager.getUserRoleName(dave.getUUID()));
    }

    @Test
    void leaveIsAnnouncedUnlessSwitchedOff() {
        server.logout(alice);
        assertEquals(List.of("[-] [Member] Alice left the server"), Host.chat(game));

        MessageTemplates.LEAVE_ENABLED.set(false);
        // Carol's join still shows, but her leave adds nothing.
        server.logout(server.login(new Minecraft(), "Carol", 0));
        assertEquals("[+] [Member] Carol joined the server", last(game));
    }

    @Test
    void deathNamesTheKillerFromTheSourceOrTheGamesLine() {
        LivingEntity zombie = new LivingEntity("Zombie", alice.level());
        LivingEntity skeleton = new LivingEntity("Skeleton", alice.level());
        // Killer cases in order: a direct mob, the causing entity of a projectile (Skeleton, not
        // Arrow), and the last mob to hurt Alice when the source names none.
        alice.die(new DamageSource("mob", zombie, zombie));
        assertEquals("<red>[X]</red> [<white>Member</white>] Alice was slain by Zombie", lastColoured(game));
        alice.die(new DamageSource("arrow", skeleton, new Entity("Arrow", alice.level())));
        assertEquals("[X] [Member] Alice was slain by Skeleton", last(game));
        alice.setLastHurtByMob(zombie);
        alice.die(new DamageSource("fall"));
        assertEquals("[X] [Member] Alice was slain by Zombie", last(game));
        alice.setLastHurtByMob(null);
        alice.die(new DamageSource("fall"));
        // With no killer found, the no-killer text is used.
        assertEquals("[X] [Member] Alice died", last(game));
        assertEquals(4, chat(game).size());
        assertFalse(anyGameLine(game));
    }

    @Test
    void eachDeathSwitchSilencesItsOwnKind() {
        LivingEntity zombie = new LivingEntity("Zombie", alice.level());
        // DEATH_ENABLED silences only deaths with a killer; a fall without one still shows.
        MessageTemplates.DEATH_ENABLED.set(false);
        alice.die(new DamageSource("mob", zombie, zombie));
        assertTrue(chat(game).isEmpty());
        alice.die(new DamageSource("fall"));
        assertEquals("[X] [Member] Alice died", last(game));

        MessageTemplates.DEATH_ENABLED.set(true);
        MessageTemplates.DEATH_NOKILL_ENABLED.set(false);
        alice.die(new DamageSource("fall"));
        assertEquals(1, chat(game).size());
        alice.die(new DamageSource("mob", zombie, zombie));
        assertEquals("[X] [Member] Alice was slain by Zombie", last(game));
    }

    @Test
    void advancementIsAnnouncedWithItsTitleUnlessTheGameHidesIt() {
        alice.award(new Advancement(new DisplayInfo(Component.literal("Stone Age"), true)));
        assertEquals("<blue>[*]</blue> [<white>Member</white>] Alice earned the advancement: Stone Age", lastColoured(game));
        assertFalse(anyGameLine(game));
        // No display info, or display info whose flag is false, gives no line.
        alice.award(new Advancement(null));
        alice.award(new Advancement(new DisplayInfo(Component.literal("Root"), false)));
        assertEquals(1, chat(game).size());

        MessageTemplates.ADV_ENABLED.set(false);
        alice.award(new Advancement(new DisplayInfo(Component.literal("Stone Age"), true)));
        assertEquals(1, chat(game).size());
    }

    @Test
    void otherSystemMessagesAreShownOnceTrimmedAndTranslatablesAndTheActionBarUntouched() {
        // The literal parts are joined and the result is trimmed, then shown once.
        alice.sendSystemMessage(Component.empty().append(Component.literal("  ")).append(Component.literal("  Welcome ")).append(Component.literal("home  ")), false);
        assertEquals(List.of("Welcome home"), Host.chat(aliceClient));

        Component gameLine = Component.translatable("commands.op.success", "Alice");
        alice.sendSystemMessage(gameLine, false);
        // Translatable system messages pass through as the same instance.
        assertSame(gameLine, chat(aliceClient).get(1));
        // The action-bar message goes to the overlay, not the chat, so the chat still holds two
        // lines.
        alice.displayClientMessage(Component.literal("Mining speed: fast"), true);
        assertEquals("Mining speed: fast", aliceClient.gui.overlayMessage().getString());
        assertEquals(2, chat(aliceClient).size());
    }
}
