// Stand-in for Minecraft 1.20.1 (not the game's code): the players on a server.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    public List<ServerPlayer> getPlayers() { return players; }

    /** Sends a system message to every player's client. */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        for (ServerPlayer p : List.copyOf(players)) p.sendSystemMessage(message, overlay);
    }
}
