// Stand-in for Minecraft 1.20.1 (not the game's code): a client's connection to a server, ending at
// the player the server made for it.
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.level.ServerPlayer;

public class ClientPacketListener {
    private final ServerPlayer remote;
    private final List<Object> received = new ArrayList<>();

    public ClientPacketListener(ServerPlayer remote) { this.remote = remote; }

    public ServerPlayer remote() { return remote; }

    /** The channel messages this client received, in order. */
    public List<Object> received() { return received; }
}
