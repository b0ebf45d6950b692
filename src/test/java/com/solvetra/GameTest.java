package com.solvetra;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.ModLoader;

/** Starts the stand-in game once per test class (each runs in its own JVM) and gives each test a fresh world. */
abstract class GameTest {
    static final Path ROLES_DIR = Path.of("config", "belph", "roles");
    static Minecraft game;
    MinecraftServer server;
    Minecraft bobClient;
    ServerPlayer bob;

    static void start(Dist dist) throws Exception {
        delete(Path.of("config"));
        if (dist == Dist.CLIENT) game = new Minecraft();
        ModLoader.load(dist);
    }

    /** Role files as on a first start, an empty chat and a new integrated server. */
    void freshWorld() throws IOException {
        delete(ROLES_DIR.getParent());
        RoleManager.replaceAllRolesNoSave(new LinkedHashMap<>());
        RoleManager.load();
        game.gui.getChat().getMessages().clear();
        server = game.startIntegratedServer();
    }

    /** Admin (op) on the game's own client hosts a fresh world, and Bob (no op) joins from another client. */
    void opHostsAndBobJoins() throws IOException {
        freshWorld();
        server.login(game, "Admin", 4);
        bob = server.login(bobClient = new Minecraft(), "Bob", 0);
        chat(game).clear();
        chat(bobClient).clear();
        bobClient.getConnection().received().clear();
    }

    static void delete(Path root) throws IOException {
        if (!Files.exists(root)) return;
        try (Stream<Path> files = Files.walk(root)) {
            for (Path p : files.sorted(Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }

    static List<Component> chat(Minecraft mc) { return mc.gui.getChat().getMessages(); }

    static String last(Minecraft mc) {
        List<Component> lines = chat(mc);
        return lines.isEmpty() ? null : lines.get(lines.size() - 1).getString();
    }
}
