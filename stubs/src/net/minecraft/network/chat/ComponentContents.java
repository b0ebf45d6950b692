// Stand-in for Minecraft 1.20.1 (not the game's code): what a component shows before its siblings.
package net.minecraft.network.chat;

public interface ComponentContents {
    String getString();
}
