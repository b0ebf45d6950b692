// Stand-in for Minecraft 1.20.1 (not the game's code): a chat text with its contents, style and siblings.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component {
    ComponentContents getContents();

    List<Component> getSiblings();

    Style getStyle();

    /** The contents' text followed by each sibling's, in order. */
    default String getString() {
        StringBuilder sb = new StringBuilder(getContents().getString());
        for (Component c : getSiblings()) sb.append(c.getString());
        return sb.toString();
    }

    static MutableComponent literal(String text) { return new MutableComponent(new LiteralContents(text)); }

    static MutableComponent empty() { return literal(""); }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }
}
