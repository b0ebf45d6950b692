// Stand-in for Minecraft 1.20.1 (not the game's code): the in-game overlay, here its chat alone.
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.ChatComponent;

public class Gui {
    private final ChatComponent chat = new ChatComponent();

    public ChatComponent getChat() { return chat; }
}
