// Stand-in for Forge 47 (not Forge's code): a chat message reached the client; cancel to hide it.
package net.minecraftforge.client.event;

import net.minecraft.network.chat.Component;
import net.minecraftforge.eventbus.api.Event;

public class ClientChatReceivedEvent extends Event {
    private final Component message;

    public ClientChatReceivedEvent(Component message) { this.message = message; }

    public Component getMessage() { return message; }

    /** A system message, such as the server's announcements, for the chat or the action bar (overlay). */
    public static class System extends ClientChatReceivedEvent {
        private final boolean overlay;

        public System(Component message, boolean overlay) { super(message); this.overlay = overlay; }

        public boolean isOverlay() { return overlay; }
    }
}
