// Stand-in for Minecraft 1.20.1 (not the game's code): a translation key with its arguments, shown
// in English for the few lines the stand-in host sends; any other key shows as itself.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public record TranslatableContents(String key, Object[] args) implements ComponentContents {
    private static final Map<String, String> ENGLISH = Map.of(
            "multiplayer.player.joined", "%s joined the game",
            "multiplayer.player.left", "%s left the game",
            "chat.type.text", "<%s> %s",
            "chat.type.advancement.task", "%s has made the advancement %s",
            "death.attack.mob", "%1$s was slain by %2$s",
            "death.attack.arrow", "%1$s was shot by %2$s",
            "death.attack.fall", "%1$s hit the ground too hard",
            "death.attack.fall.player", "%1$s hit the ground too hard whilst trying to escape %2$s");

    public String getKey() { return key; }

    public Object[] getArgs() { return args; }

    @Override
    public String getString() {
        String pattern = ENGLISH.get(key);
        if (pattern == null) return key;
        return String.format(pattern, Arrays.stream(args).map(a -> a instanceof Component c ? c.getString() : String.valueOf(a)).toArray());
    }
}
