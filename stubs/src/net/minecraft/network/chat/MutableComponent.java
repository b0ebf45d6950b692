// Stand-in for Minecraft 1.20.1 (not the game's code): a component that can be styled and appended to.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.EMPTY;

    public MutableComponent(ComponentContents contents) { this.contents = contents; }

    @Override public ComponentContents getContents() { return contents; }

    @Override public List<Component> getSiblings() { return siblings; }

    @Override public Style getStyle() { return style; }

    public MutableComponent setStyle(Style style) { this.style = style; return this; }

    /**
     * Formats that are not colours, such as BOLD, change nothing here, whereas the game's
     * component applies them.
     */
    public MutableComponent withStyle(ChatFormatting format) { return setStyle(style.applyFormat(format)); }

    public MutableComponent append(Component sibling) { siblings.add(sibling); return this; }
}
