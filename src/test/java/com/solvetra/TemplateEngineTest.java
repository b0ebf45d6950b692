/*
 * Runs TemplateEngine.render on short templates with one player context, and runs trimOuterSpaces
 * on a hand-built tree. Each result is checked as plain text or in the tagged form that
 * standin.Host.coloured gives.
 */
package com.solvetra;

import static org.junit.jupiter.api.Assertions.*;
import static standin.Host.coloured;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import org.junit.jupiter.api.Test;

class TemplateEngineTest {
    /**
     * The null second field is why %f renders as nothing below, and GOLD is the colour the role
     * keeps inside other colours.
     */
    static final TemplateEngine.Ctx ALICE = new TemplateEngine.Ctx("Alice", null, "Admin", ChatFormatting.GOLD);

    @Test
    void coloursNestAndClosingTagsTakeTheirOwnColourOffTheStack() {
        // Traced: %red colours " a " red, %blue stacks blue for " b ", /%blue falls back to red
        // for " c ", and /%red leaves " d" uncoloured.
        assertEquals("<red> a </red><blue> b </blue><red> c </red> d", coloured(TemplateEngine.render("%red a %blue b /%blue c /%red d", ALICE)));
        // closing a colour under the top keeps the top; closing one never opened changes nothing
        assertEquals("<blue> x</blue><blue> y</blue><blue> z</blue>", coloured(TemplateEngine.render("%red%blue x/%red y/%green z", ALICE)));
    }

    @Test
    void theRoleTakesItsOwnColourInsideAnyOther() {
        assertEquals("<blue>[</blue><gold>Admin</gold><blue>] </blue><blue>Alice</blue>", coloured(TemplateEngine.render("%blue[%role] %p", ALICE)));
        // Without the fourth field, the role has no colour of its own and takes the enclosing
        // blue.
        assertEquals("<blue>[</blue><blue>Admin</blue><blue>]</blue>",
                coloured(TemplateEngine.render("%blue[%role]", new TemplateEngine.Ctx("Alice", null, "Admin"))));
    }

    @Test
    void unknownTagsStayAsTextEmptyFieldsVanishAndBackslashNBreaksTheLine() {
        assertEquals("%player 100% sure", TemplateEngine.render("%player 100% sure", ALICE).getString());
        assertEquals("Alice was slain by ", TemplateEngine.render("%p was slain by %f", ALICE).getString());
        assertEquals("one\ntwo", TemplateEngine.render("one\\ntwo", ALICE).getString());
    }

    @Test
    void trimOuterSpacesDropsBlankEdgesAndKeepsColours() {
        MutableComponent root = Component.empty().append(Component.literal(" ")).append(Component.literal("  hi ").withStyle(ChatFormatting.RED))
                .append(Component.literal(" there  ").withStyle(ChatFormatting.BLUE)).append(Component.literal("\t"));
        assertSame(root, TemplateEngine.trimOuterSpaces(root));
        // The blank first sibling and the tab sibling are dropped, and only the outer edges of the
        // red and blue texts are trimmed.
        assertEquals("<red>hi </red><blue> there</blue>", coloured(root));

        MutableComponent blank = Component.empty().append(Component.literal(" ")).append(Component.literal("  "));
        // When every sibling is blank, all of them are removed.
        assertTrue(TemplateEngine.trimOuterSpaces(blank).getSiblings().isEmpty());
    }
}
