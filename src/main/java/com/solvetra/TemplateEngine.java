/*
 * Renders plain template strings into chat components. %p, %f, %role, %a and %m insert fields of a
 * Ctx. %colorname pushes a color onto a stack, /%colorname removes the newest matching entry, and
 * each text piece takes the color on top of the stack when it is appended. render walks the string
 * once, appending each placeholder value or literal run as a separate sibling of an empty root.
 * trimOuterSpaces then strips whitespace at the outer edges of that sibling list, so callers
 * render first and trim afterwards.
 */
package com.solvetra;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class TemplateEngine {
    private TemplateEngine() {}

    /**
     * Color names accepted after % and /%, matched after lowercasing. Several names share one
     * formatting: gray and grey both give GRAY, and aqua, cyan and lightblue all give AQUA.
     */
    private static final Map<String, ChatFormatting> COLORS = Map.ofEntries(
            Map.entry("red", ChatFormatting.RED),
            Map.entry("yellow", ChatFormatting.YELLOW),
            Map.entry("pink", ChatFormatting.LIGHT_PURPLE),
            Map.entry("blue", ChatFormatting.BLUE),
            Map.entry("black", ChatFormatting.BLACK),
            Map.entry("purple", ChatFormatting.DARK_PURPLE),
            Map.entry("green", ChatFormatting.GREEN),
            Map.entry("gray", ChatFormatting.GRAY),
            Map.entry("grey", ChatFormatting.GRAY),
            Map.entry("aqua", ChatFormatting.AQUA),
            Map.entry("cyan", ChatFormatting.AQUA),
            Map.entry("lightblue", ChatFormatting.AQUA),
            Map.entry("white", ChatFormatting.WHITE),
            Map.entry("orange", ChatFormatting.GOLD),
            Map.entry("darkred", ChatFormatting.DARK_RED),
            Map.entry("darkgreen", ChatFormatting.DARK_GREEN),
            Map.entry("darkblue", ChatFormatting.DARK_BLUE),
            Map.entry("darkaqua", ChatFormatting.DARK_AQUA)
    );

    /**
     * Placeholder values: p fills %p, f fills %f, role and roleColor fill %role, a fills %a and m
     * fills %m. The shorter constructors leave the later fields null, and a null field renders as
     * nothing.
     */
    public record Ctx(String p, String f, String role, ChatFormatting roleColor, String a, String m) {
        public Ctx(String p, String f, String role) {
            this(p, f, role, null, null, null);
        }
        public Ctx(String p, String f, String role, ChatFormatting roleColor) {
            this(p, f, role, roleColor, null, null);
        }
        public Ctx(String p, String f, String role, ChatFormatting roleColor, String a) {
            this(p, f, role, roleColor, a, null);
        }
    }

    public static MutableComponent render(String template, Ctx ctx) {
        // A null template renders as an empty component.
        if (template == null) template = "";

        // Soporte de salto de línea literal
        template = template.replace("\\n", "\n");

        MutableComponent out = Component.empty();
        // Stack of open colors, whose top styles plain text and placeholders, so colors nest. For
        // example, "%red a %blue b /%blue c" makes a red, b blue and c red again.
        final Deque<ChatFormatting> colorStack = new ArrayDeque<>();

        int i = 0, n = template.length();
        while (i < n) {
            char c = template.charAt(i);

            // /%color: quita de la pila el color más reciente con ese nombre
            if (c == '/' && i + 1 < n && template.charAt(i + 1) == '%') {
                // The name is the run of letters only, so "/%red!" closes red and leaves "!" as
                // text. If the name is unknown or the stack is empty, the tag is dropped with no
                // output.
                int j = i + 2;
                while (j < n && Character.isLetter(template.charAt(j))) j++;
                String name = template.substring(i + 2, j).toLowerCase(Locale.ROOT);
                ChatFormatting fmt = COLORS.get(name);
                if (fmt != null && !colorStack.isEmpty()) {
                    // Entries above the matching color are moved to tmp and pushed back in their
                    // original order, so only the newest matching entry is removed even when it
                    // isn't on top. If none matches, the stack is restored unchanged.
                    Deque<ChatFormatting> tmp = new ArrayDeque<>();
                    while (!colorStack.isEmpty()) {
                        ChatFormatting top = colorStack.pop();
                        if (top == fmt) break;
                        tmp.push(top);
                    }
                    while (!tmp.isEmpty()) colorStack.push(tmp.pop());
                }
                i = j;
                continue;
            }

            // %tag (p/f/role/a/m) — se aplica override para %role
            if (c == '%') {
                // The tag is the longest run of letters after %, lowercased, so %P works like %p
                // and "%p's" inserts p followed by "'s". A lone % followed by no letters gives the
                // empty tag, which reaches default and is appended as "%".
                int j = i + 1;
                while (j < n && Character.isLetter(template.charAt(j))) j++;
                String tag = template.substring(i + 1, j).toLowerCase(Locale.ROOT);
                switch (tag) {
                    case "p"    -> { append(out, ctx.p(), colorStack, null); }
                    case "f"    -> { append(out, ctx.f(), colorStack, null); }
                    // %role uses roleColor when it is set, overriding the stack. When roleColor is
                    // null it takes the stack color like the other placeholders.
                    case "role" -> { append(out, ctx.role(),   colorStack, ctx.roleColor()); }
                    case "a"    -> { append(out, ctx.a(), colorStack, null); }
                    case "m"    -> { append(out, ctx.m(), colorStack, null); }
                    default     -> {
                        // A known color name opens a color. Any other word is printed back
                        // lowercased in the current color, e.g. %FOO becomes "%foo".
                        ChatFormatting colorPush = COLORS.get(tag);
                        if (colorPush != null) { colorStack.push(colorPush); }
                        else { append(out, "%" + tag, colorStack, null); }
                    }
                }
                i = j;
                continue;
            }

            // resto del texto
            int j = i;
            // Literal text runs up to the next % or /%, which the next pass parses; a / not
            // followed by % stays in the text.
            while (j < n) {
                char cj = template.charAt(j);
                if (cj == '%' || (cj == '/' && j + 1 < n && template.charAt(j + 1) == '%')) break;
                j++;
            }
            append(out, template.substring(i, j), colorStack, null);
            i = j;
        }
        return out;
    }

    private static void append(MutableComponent out, String text, Deque<ChatFormatting> stack, ChatFormatting override) {
        // Empty or null text adds no sibling, so unset Ctx fields leave no empty parts for the
        // trim to deal with.
        if (text == null || text.isEmpty()) return;
        MutableComponent part = Component.literal(text);
        ChatFormatting colorToApply = (override != null) ? override : (stack.isEmpty() ? null : stack.peek());
        if (colorToApply != null) part = part.withStyle(colorToApply);
        out.append(part);
    }

    /**
     * Elimina espacios en blanco al inicio/fin SOLO del componente raíz (borde externo).
     * Conserva cualquier formato (color) del sibling correspondiente.
     */
    public static MutableComponent trimOuterSpaces(MutableComponent root) {
        // Edits root's sibling list in place and returns the same root; only top-level siblings
        // are examined, through their full getString text.
        List<Component> kids = root.getSiblings();
        // Quitar siblings completamente en blanco al inicio
        while (!kids.isEmpty()) {
            Component first = kids.get(0);
            String s = first.getString();
            // Whole blank siblings are removed from the front, e.g. a leading literal " " before
            // %p.
            if (s.isBlank()) kids.remove(0);
            else break;
        }
        // If every sibling was blank, root comes back with no siblings.
        if (kids.isEmpty()) return root;

        // Trim por izquierda en el primer sibling no-vacío
        Component first = kids.get(0);
        String t = first.getString();
        int lead = leadingSpaces(t);
        if (lead > 0) {
            String newT = t.substring(lead);
            // The replacement is a plain literal carrying the old sibling's style, so anything
            // nested inside the old first child is replaced by its flattened text.
            Component newFirst = Component.literal(newT).setStyle(first.getStyle());
            kids.set(0, newFirst);
        }

        // Quitar siblings completamente en blanco al final
        while (!kids.isEmpty()) {
            // The same steps as the front: drop blank siblings from the end, then trim the last
            // remaining one.
            Component last = kids.get(kids.size() - 1);
            String s = last.getString();
            if (s.isBlank()) kids.remove(kids.size() - 1);
            else break;
        }
        if (kids.isEmpty()) return root;

        // Trim por derecha en el último sibling no-vacío
        Component last = kids.get(kids.size() - 1);
        String u = last.getString();
        int trail = trailingSpaces(u);
        if (trail > 0) {
            String newU = u.substring(0, u.length() - trail);
            Component newLast = Component.literal(newU).setStyle(last.getStyle());
            kids.set(kids.size() - 1, newLast);
        }
        return root;
    }

    /**
     * Counts whitespace from the start; an all-whitespace string yields its full length.
     */
    private static int leadingSpaces(String s) {
        int i = 0;
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
        return i;
    }

    /**
     * Counts whitespace from the end, stopping at the first other character; "ab  " yields 2.
     */
    private static int trailingSpaces(String s) {
        int i = s.length() - 1, c = 0;
        while (i >= 0 && Character.isWhitespace(s.charAt(i))) { c++; i--; }
        return c;
    }
}
