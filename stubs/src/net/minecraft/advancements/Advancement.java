// Stand-in for Minecraft 1.20.1 (not the game's code): an advancement, shown or hidden.
package net.minecraft.advancements;

public record Advancement(DisplayInfo display) {
    /** Null for an advancement that is not shown. */
    public DisplayInfo getDisplay() { return display; }
}
