// Stand-in for Minecraft 1.20.1 (not the game's code): a text style, here its colour alone.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color) {
    public static final Style EMPTY = new Style(null);

    /** Null where the text takes its parent's colour. */
    public ChatFormatting getColor() { return color; }

    public Style applyFormat(ChatFormatting format) { return format.getColor() == null ? this : new Style(format); }
}
