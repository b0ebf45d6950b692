// Stand-in for Minecraft 1.20.1 (not the game's code): the in-game overlay, here its chat and the
// action bar's text above the hotbar.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

public class Gui {
    private final ChatComponent chat = new ChatComponent();
    private Component overlayMessage;

    public ChatComponent getChat() { return chat; }

    public void setOverlayMessage(Component message, boolean animate) { overlayMessage = message; }

    public Component overlayMessage() { return overlayMessage; }
}
