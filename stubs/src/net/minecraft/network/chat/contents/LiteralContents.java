// Stand-in for Minecraft 1.20.1 (not the game's code): plain text.
package net.minecraft.network.chat.contents;

import net.minecraft.network.chat.ComponentContents;

public record LiteralContents(String text) implements ComponentContents {
    @Override public String getString() { return text; }
}
