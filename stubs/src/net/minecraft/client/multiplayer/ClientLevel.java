// Stand-in for Minecraft 1.20.1 (not the game's code): the world a client is in. Its players are
// the server's own player objects, as client and server share one JVM here.
package net.minecraft.client.multiplayer;

import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    private final MinecraftServer server;

    public ClientLevel(MinecraftServer server) { this.server = server; }

    public List<Player> players() { return List.copyOf(server.getPlayerList().getPlayers()); }
}
