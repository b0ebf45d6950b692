// Stand-in for Minecraft 1.20.1 (not the game's code): a button showing "caption: value"; a click
// moves to the next value.
package net.minecraft.client.gui.components;

import java.util.List;
import java.util.function.Function;

import net.minecraft.network.chat.Component;

public class CycleButton<T> extends AbstractWidget {
    public interface OnValueChange<T> { void onValueChange(CycleButton<T> button, T value); }

    private final Component caption;
    private final List<T> values;
    private final Function<T, Component> toText;
    private final OnValueChange<T> onChange;
    private T value;

    private CycleButton(int x, int y, int w, int h, Component caption, List<T> values, Function<T, Component> toText, OnValueChange<T> onChange) {
        super(x, y, w, h, caption);
        this.caption = caption; this.values = values; this.toText = toText; this.onChange = onChange;
        // Always starts on the first value, since this builder lacks the game's withInitialValue.
        setValue(values.get(0));
    }

    public static <T> Builder<T> builder(Function<T, Component> toText) { return new Builder<>(toText); }

    public T getValue() { return value; }

    public void setValue(T value) {
        this.value = value;
        setMessage(Component.literal(caption.getString() + ": " + toText.apply(value).getString()));
    }

    @Override
    public void onClick(double mx, double my) {
        // Always steps forward and wraps to the first value, while the game's button steps back
        // when Shift is held.
        setValue(values.get((values.indexOf(value) + 1) % values.size()));
        onChange.onValueChange(this, value);
    }

    public static class Builder<T> {
        private final Function<T, Component> toText;
        private List<T> values;

        Builder(Function<T, Component> toText) { this.toText = toText; }

        @SafeVarargs
        public final Builder<T> withValues(T... values) { this.values = List.of(values); return this; }

        public CycleButton<T> create(int x, int y, int w, int h, Component caption, OnValueChange<T> onChange) {
            return new CycleButton<>(x, y, w, h, caption, values, toText, onChange);
        }
    }
}
