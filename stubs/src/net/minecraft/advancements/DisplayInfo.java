// Stand-in for Minecraft 1.20.1 (not the game's code): how an advancement is shown.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public record DisplayInfo(Component title, boolean announceChat) {
    public Component getTitle() { return title; }

    /** False for one that the game does not announce in the chat. */
    public boolean shouldAnnounceChat() { return announceChat; }
}
