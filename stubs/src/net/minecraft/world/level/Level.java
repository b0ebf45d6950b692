// Stand-in for Minecraft 1.20.1 (not the game's code): a world; only a server's knows its server.
package net.minecraft.world.level;

import net.minecraft.server.MinecraftServer;

public class Level {
    public MinecraftServer getServer() { return null; }
}
