// Stand-in for Minecraft 1.20.1 (not the game's code): text metrics, 6 units a character.
package net.minecraft.client.gui;

public class Font {
    public int width(String text) { return text.length() * 6; }
}
