package net.minecraft;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Stand-in for Minecraft's PacketByteBuf: written whole, then read. */
public class class_2540 {
    /**
     * Fixed at 2 MiB, with lengths and ordinals as 4-byte ints; the game's buffer grows and writes
     * VarInts, so sizes differ.
     */
    private final ByteBuffer buf = ByteBuffer.allocate(1 << 21);

    // Host only: ends writing and returns the bytes written.
    public int flip() { return buf.flip().limit(); }

    public void method_10797(UUID uuid) { buf.putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()); }
    public UUID method_10790() { return new UUID(buf.getLong(), buf.getLong()); }
    public void method_10813(byte[] bytes) { buf.putInt(bytes.length).put(bytes); }
    public byte[] method_10795() {
        byte[] bytes = new byte[buf.getInt()];
        buf.get(bytes);
        return bytes;
    }
    public void method_10814(String text) { method_10813(text.getBytes(StandardCharsets.UTF_8)); }
    public String method_19772() { return new String(method_10795(), StandardCharsets.UTF_8); }
    public void writeFloat(float value) { buf.putFloat(value); }
    public float readFloat() { return buf.getFloat(); }
    public void method_10817(Enum<?> value) { buf.putInt(value.ordinal()); }
    public <T extends Enum<T>> T method_10818(Class<T> type) { return type.getEnumConstants()[buf.getInt()]; }
}
