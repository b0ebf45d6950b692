// Stand-in for Minecraft 1.20.1 (not the game's code): a level on a server.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) { this.server = server; }

    @Override public MinecraftServer getServer() { return server; }
}
