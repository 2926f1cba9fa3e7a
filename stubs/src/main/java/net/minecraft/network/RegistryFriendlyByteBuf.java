// Stand-in for Minecraft (not the game): the byte buffer that packets are written to and read
// from. Strings are UTF-8 with an int length prefix; reading past the written bytes throws.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

public class RegistryFriendlyByteBuf {
    private ByteBuffer buffer = ByteBuffer.allocate(256);
    private int readerIndex;

    private ByteBuffer write(int bytes) {
        if (buffer.remaining() < bytes) {
            ByteBuffer bigger = ByteBuffer.allocate(Math.max(buffer.capacity() * 2, buffer.position() + bytes));
            buffer.flip();
            bigger.put(buffer);
            buffer = bigger;
        }
        return buffer;
    }

    private int read(int bytes) {
        if (readableBytes() < bytes)
            throw new IndexOutOfBoundsException("readerIndex(" + readerIndex + ") + length(" + bytes
                    + ") exceeds writerIndex(" + buffer.position() + ")");
        int at = readerIndex;
        readerIndex += bytes;
        return at;
    }

    public int readableBytes() { return buffer.position() - readerIndex; }

    public void writeInt(int value) { write(4).putInt(value); }
    public void writeLong(long value) { write(8).putLong(value); }
    public void writeDouble(double value) { write(8).putDouble(value); }
    public void writeBoolean(boolean value) { write(1).put((byte) (value ? 1 : 0)); }

    public void writeUtf(String value) {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        writeInt(bytes.length);
        write(bytes.length).put(bytes);
    }

    public int readInt() { return buffer.getInt(read(4)); }
    public long readLong() { return buffer.getLong(read(8)); }
    public double readDouble() { return buffer.getDouble(read(8)); }
    public boolean readBoolean() { return buffer.get(read(1)) != 0; }

    /**
     * No maximum length is checked when reading or writing here; the game's readUtf and writeUtf
     * reject strings over 32767 characters by default.
     */
    public String readUtf() {
        int length = readInt();
        int at = read(length);
        return new String(buffer.array(), at, length, StandardCharsets.UTF_8);
    }
}
