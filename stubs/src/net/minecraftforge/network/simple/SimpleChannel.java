// Stand-in for Forge 47 (not Forge's code): a channel of indexed messages. A message is written
// with its encoder after its index, and read back on the other side with the decoder of that index.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private record Codec<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {}

    private final ResourceLocation name;
    private final Supplier<String> version;
    private final Predicate<String> clientAccepts, serverAccepts;
    private final Map<Integer, Codec<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Codec<?>> byType = new HashMap<>();

    public SimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        this.name = name;
        this.version = version;
        this.clientAccepts = clientAccepts;
        this.serverAccepts = serverAccepts;
    }

    public ResourceLocation name() { return name; }

    public String version() { return version.get(); }

    public boolean clientAccepts(String serverVersion) { return clientAccepts.test(serverVersion); }

    public boolean serverAccepts(String clientVersion) { return serverAccepts.test(clientVersion); }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        Codec<M> codec = new Codec<>(index, encoder, decoder, handler);
        byIndex.put(index, codec);
        byType.put(type, codec);
    }

    /** The index each message type was registered under. */
    public Map<Class<?>, Integer> indices() {
        // Forge's SimpleChannel has no such method; it exists only in this stub.
        Map<Class<?>, Integer> out = new HashMap<>();
        byType.forEach((t, c) -> out.put(t, c.index()));
        return out;
    }

    /** From the acting client to the server, where the sender is that client's player. */
    public <M> void sendToServer(M message) {
        // Forge sends these bytes over the connection and runs the handler later on a network
        // thread, but this stub decodes the message and runs its handler at once, on the caller's
        // thread.
        FriendlyByteBuf bytes = encode(message);
        receive(bytes, Minecraft.getInstance().getConnection().remote());
    }

    /** From the server to each connected client of the target, which keeps what it received. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        for (ServerPlayer p : target.players().get()) {
            if (p.client == null) continue;
            FriendlyByteBuf bytes = encode(message);
            // Unlike Forge, the handler runs through that client's run method, and the decoded
            // message is also added to the connection's received list.
            p.client.run(() -> p.client.getConnection().received().add(receive(bytes, null)));
        }
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf encode(M message) {
        Codec<M> codec = (Codec<M>) byType.get(message.getClass());
        if (codec == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeVarInt(codec.index());
        codec.encoder().accept(message, buf);
        return buf;
    }

    @SuppressWarnings("unchecked")
    private <M> M receive(FriendlyByteBuf buf, ServerPlayer sender) {
        Codec<M> codec = (Codec<M>) byIndex.get(buf.readVarInt());
        M message = codec.decoder().apply(buf);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        codec.handler().accept(message, () -> context);
        return message;
    }
}
