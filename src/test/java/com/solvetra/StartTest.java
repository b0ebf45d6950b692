/*
 * Starts the client once and checks what the first start leaves behind: the chat config's six
 * sections, the three role files with their defaults, the channel's message ids and the config
 * screen. Later tests check three more things. Role files survive a reload, hand-edited role files
 * load what they can, and an edited config file is reloaded and used by the next join
 * announcement.
 */
package com.solvetra;

import static org.junit.jupiter.api.Assertions.*;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlFormat;
import com.google.gson.JsonParser;
import com.solvetra.client.gui.SolveTraScreen;
import com.solvetra.msg.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.minecraft.ChatFormatting;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import standin.Host;

/**
 * Under OrderAnnotation the unannotated tests run after Order(1). This way the first-start check
 * sees the files before any freshWorld deletes the roles folder.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StartTest extends GameTest {
    static final Path TOML = Path.of("config", "belphchat.toml");

    @BeforeAll
    static void load() throws Exception { start(Dist.CLIENT); }

    /**
     * Parsing and printing the JSON again drops formatting, so the files compare as compact
     * strings.
     */
    static String json(String file) throws Exception {
        return JsonParser.parseString(Files.readString(ROLES_DIR.resolve(file))).toString();
    }

    @Test @Order(1)
    void clientStartWritesTheFilesRegistersTheChannelAndOffersTheConfigScreen() throws Exception {
        Config toml = TomlFormat.instance().createParser().parse(Files.readString(TOML));
        assertEquals(Set.of("join", "leave", "death", "death_no_killer", "send", "advancement"), toml.valueMap().keySet());
        assertEquals(true, toml.get("death_no_killer.enabled"));
        assertEquals("[%role] %p %gray>>/%gray ", toml.get("send.prefix"));
        assertEquals("{\"Belph\":\"gold\",\"Member\":\"white\"}", json("roles.json"));
        assertEquals("{\"default\":\"Member\"}", json("default_role.json"));
        assertEquals("{}", json("user_roles.json"));

        // Each message's id is its registration position, so inserting one elsewhere shifts the
        // ids of every later message.
        List<Class<?>> order = List.of(C2SAddRole.class, C2SRemoveRole.class, C2SAssignRole.class, C2SRequestRoles.class,
                S2CRoleList.class, C2SRequestUserRoles.class, S2CUserRoles.class, C2SClearUserRole.class,
                C2SAdminPushTemplates.class, C2SSetDefaultRole.class);
        Map<Class<?>, Integer> expected = new LinkedHashMap<>();
        for (int i = 0; i < order.size(); i++) expected.put(order.get(i), i);
        assertEquals(expected, Net.CHANNEL.indices());

        Host.openModConfig(game, SolveTraMod.MODID);
        assertInstanceOf(SolveTraScreen.class, game.screen);
        assertEquals("Belph Chat", game.screen.getTitle().getString());
        // Closes the screen so later tests start without one.
        game.setScreen(null);
    }

    @Test
    void roleFilesSurviveARestart() throws Exception {
        freshWorld();
        UUID alice = UUID.randomUUID();
        RoleManager.addRole("Admin", ChatFormatting.RED);
        RoleManager.assign(alice, "Admin");
        RoleManager.setDefaultRoleName("Admin");

        // The in-memory maps are emptied without saving, so load can only read back what the three
        // calls above wrote.
        RoleManager.replaceAllRolesNoSave(Map.of());
        RoleManager.replaceAllUserRolesNoSave(Map.of());
        RoleManager.load();

        assertEquals(ChatFormatting.RED, RoleManager.getRoleColor("Admin"));
        assertEquals("Admin", RoleManager.getUserRoleName(alice));
        assertEquals("Admin", RoleManager.getDefaultRoleName());
    }

    @Test
    void handEditedRoleFilesLoadWhatTheyCan() throws Exception {
        freshWorld();
        UUID array = UUID.randomUUID(), object = UUID.randomUUID(), blank = UUID.randomUUID();
        // teal loads as white and light_blue as AQUA.
        Files.writeString(ROLES_DIR.resolve("roles.json"), "{\"Mod\": \"teal\", \"VIP\": \"light_blue\"}");
        Files.writeString(ROLES_DIR.resolve("user_roles.json"), "{\"" + array + "\": [\"VIP\", \"Mod\"], \"not-a-uuid\": \"VIP\", \""
                + object + "\": {\"role\": \"VIP\"}, \"" + blank + "\": \"\"}");
        Files.writeString(ROLES_DIR.resolve("default_role.json"), "{\"default\": \"Ghost\"}");

        RoleManager.load();

        assertEquals(Map.of("Mod", ChatFormatting.WHITE, "VIP", ChatFormatting.AQUA), RoleManager.getRolesMap());
        // Only the array entry survives, taking VIP, its first element. The non-UUID key, the
        // object value and the blank role are dropped.
        assertEquals(Map.of(array, "VIP"), RoleManager.currentUserRolesAsStringMap());
        assertNull(RoleManager.getDefaultRoleName());
        // The unknown default Ghost is cleared, and the file is rewritten with an empty string.
        assertEquals("{\"default\":\"\"}", json("default_role.json"));
    }

    @Test
    void configEditedByHandIsReadAgainAndUsedByTheNextAnnouncement() throws Exception {
        freshWorld();
        // The listener is added before the file is written, so the Reloading event cannot be
        // missed.
        CountDownLatch reloaded = new CountDownLatch(1);
        ModLoader.getMod(SolveTraMod.MODID).getModEventBus().addListener((ModConfigEvent.Reloading e) -> reloaded.countDown());
        String original = MessageTemplates.JOIN_TEXT.get();
        try {
            Files.writeString(TOML, Files.readString(TOML).replace("%p joined the server", "%p arrived"));
            assertTrue(reloaded.await(20, TimeUnit.SECONDS), "no Reloading event");
            server.login(game, "Alice", 0);
            assertEquals("[+] [Member] Alice arrived", last(game));
        } finally {
            // Restores the in-memory join text for later tests.
            MessageTemplates.JOIN_TEXT.set(original);
        }
    }
}
