// Stand-in for Minecraft 1.20.1 (not the game's code): the packet buffer over Netty's ByteBuf.
// Strings are a VarInt byte count and UTF-8 bytes, at most max characters (and 3 bytes each).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FriendlyByteBuf {
    private static final int MAX_STRING = 32767;
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            source.writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        source.writeByte(value);
        return this;
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            if (shift >= 35) throw new IllegalStateException("VarInt too big");
            byte b = source.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    public FriendlyByteBuf writeUtf(String s) { return writeUtf(s, MAX_STRING); }

    public FriendlyByteBuf writeUtf(String s, int max) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        // Throws IllegalArgumentException where the game's buffer throws Netty's EncoderException.
        if (s.length() > max || bytes.length > max * 3)
            throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + max + ")");
        writeVarInt(bytes.length);
        source.writeBytes(bytes);
        return this;
    }

    public String readUtf(int max) {
        int n = readVarInt();
        // Throws IllegalStateException here for both length checks, where the game's buffer throws
        // Netty's DecoderException.
        if (n < 0 || n > max * 3) throw new IllegalStateException("Encoded string of " + n + " bytes is longer than allowed (" + max * 3 + ")");
        String s = source.readCharSequence(n, StandardCharsets.UTF_8).toString();
        if (s.length() > max) throw new IllegalStateException("String of " + s.length() + " characters is longer than allowed (" + max + ")");
        return s;
    }

    public FriendlyByteBuf writeUUID(UUID id) {
        source.writeLong(id.getMostSignificantBits());
        source.writeLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID readUUID() { return new UUID(source.readLong(), source.readLong()); }

    public FriendlyByteBuf writeBoolean(boolean b) { source.writeBoolean(b); return this; }

    public boolean readBoolean() { return source.readBoolean(); }
}
