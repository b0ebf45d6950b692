// Stand-in for Minecraft 1.20.1 (not the game's code): something on a screen that takes clicks.
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
    boolean mouseClicked(double x, double y, int button);
}
