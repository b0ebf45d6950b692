// Stand-in for Forge 47 (not Forge's code): what a message handler is given. Work is run at once on
// the receiving side, which here is the caller's thread.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;

        public Context(ServerPlayer sender) { this.sender = sender; }

        /** The player who sent the message to the server; null on a client. */
        public ServerPlayer getSender() { return sender; }

        public CompletableFuture<Void> enqueueWork(Runnable work) {
            work.run();
            return CompletableFuture.completedFuture(null);
        }

        /** Each message is delivered once here, so nothing reads this. */
        public void setPacketHandled(boolean handled) {}
    }
}
