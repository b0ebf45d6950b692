/*
 * Starts the mod as a dedicated server and checks three things: client-only classes were never
 * loaded, the chat config and user-role files were written, and a first-time player gets the
 * default role Member.
 */
package com.solvetra;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.api.distmarker.Dist;
import org.junit.jupiter.api.Test;

class DedicatedServerTest extends GameTest {
    @Test
    void dedicatedServerLoadsTheModWithoutTouchingClientClasses() throws Exception {
        start(Dist.DEDICATED_SERVER);

        // findLoadedClass is protected, so reflection is used to ask whether the test class loader
        // has already loaded each name, without loading it.
        Method loaded = ClassLoader.class.getDeclaredMethod("findLoadedClass", String.class);
        loaded.setAccessible(true);
        ClassLoader loader = GameTest.class.getClassLoader();
        for (String c : new String[]{"com.solvetra.ClientEvents", "com.solvetra.client.gui.SolveTraScreen", "com.solvetra.SolveTraMod$ClientInit"})
            assertNull(loaded.invoke(loader, c), c + " was loaded");

        assertTrue(Files.exists(Path.of("config", "belphchat.toml")));
        assertTrue(Files.exists(ROLES_DIR.resolve("user_roles.json")));
        var alice = new MinecraftServer().login(null, "Alice", 0);
        assertEquals("Member", RoleManager.getUserRoleName(alice.getUUID()));
    }
}
