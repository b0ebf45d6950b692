// Stand-in for Forge 47 (not Forge's code): a chat message reached the client; cancel to hide it.
package net.minecraftforge.client.event;

import net.minecraft.network.chat.Component;
import net.minecraftforge.eventbus.api.Event;

public class ClientChatReceivedEvent extends Event {
    private final Component message;

    public ClientChatReceivedEvent(Component message) { this.message = message; }

    public Component getMessage() { return message; }

    /** A system message, such as the server's announcements. */
    public static class System extends ClientChatReceivedEvent {
        public System(Component message) { super(message); }
    }
}
