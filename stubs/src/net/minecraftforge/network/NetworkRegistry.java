// Stand-in for Forge 47 (not Forge's code): the mods' network channels. When a client connects,
// each side tests the other's version of every channel.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final List<SimpleChannel> CHANNELS = new ArrayList<>();

    private NetworkRegistry() {}

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
                                                 Predicate<String> clientAcceptedVersions, Predicate<String> serverAcceptedVersions) {
        SimpleChannel channel = new SimpleChannel(name, version, clientAcceptedVersions, serverAcceptedVersions);
        CHANNELS.add(channel);
        return channel;
    }

    /** Client and server share one JVM here, so each side's version is the same supplier's. */
    public static void checkVersions() {
        for (SimpleChannel c : CHANNELS) {
            if (!c.serverAccepts(c.version()) || !c.clientAccepts(c.version()))
                throw new IllegalStateException("Channel " + c.name() + " refused version " + c.version());
        }
    }
}
