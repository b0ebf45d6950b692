// Stand-in for Forge 47 (not Forge's code): whom a message from the server goes to.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.server.ServerLifecycleHooks;

public class PacketDistributor<T> {
    /**
     * Only ALL and PLAYER exist in this stub, and a target only lists its players; Forge's
     * PacketDistributor also offers targets such as SERVER, DIMENSION and TRACKING_ENTITY.
     */
    public static final PacketDistributor<Void> ALL =
            new PacketDistributor<>(v -> List.copyOf(ServerLifecycleHooks.getCurrentServer().getPlayerList().getPlayers()));
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(List::of);

    private final Function<T, List<ServerPlayer>> players;

    private PacketDistributor(Function<T, List<ServerPlayer>> players) { this.players = players; }

    public PacketTarget with(Supplier<T> arg) { return new PacketTarget(() -> players.apply(arg.get())); }

    public PacketTarget noArg() { return with(() -> null); }

    public record PacketTarget(Supplier<List<ServerPlayer>> players) {}
}
