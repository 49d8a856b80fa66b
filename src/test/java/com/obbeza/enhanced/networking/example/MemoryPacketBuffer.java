/*
 * Turns packet fields into bytes and back with Java's data streams, big-endian for the fixed-size
 * types. Each instance has an output side, always writable and collected by toByteArray, and an
 * input side fixed at construction over the given bytes; the no-argument form reads from an empty
 * array. Var-ints carry seven data bits per byte, and strings are a var-int byte count followed by
 * UTF-8. Stream IOExceptions surface as UncheckedIOException through call and run.
 */
package com.obbeza.enhanced.networking.example;

import com.obbeza.enhanced.networking.OriginPacketBuffer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

/**
 * An in-memory buffer: a new one is written to, one made from bytes is read from.
 */
public class MemoryPacketBuffer implements OriginPacketBuffer {

    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    private final DataOutputStream out = new DataOutputStream(this.bytes);
    private final DataInputStream in;

    public MemoryPacketBuffer() {
        // Reading from a buffer made this way throws UncheckedIOException at once, because its
        // input holds no bytes.
        this(new byte[0]);
    }

    public MemoryPacketBuffer(byte[] data) {
        this.in = new DataInputStream(new ByteArrayInputStream(data));
    }

    public byte[] toByteArray() {
        return this.bytes.toByteArray();
    }

    @Override
    public int readVarInt() {
        int value = 0;
        // Each byte adds its low seven bits at the next shift; the mask also drops the sign
        // extension of the byte. Reading 0xAC then 0x02 gives 44 | (2 << 7) = 300.
        for (int shift = 0; ; shift += 7) {
            byte b = this.readByte();
            value |= (b & 0x7F) << shift;
            if ((b & 0x80) == 0) return value;
        }
    }

    @Override
    public void writeVarInt(int value) {
        // The unsigned shift lets negative values end: -1 goes out as four bytes of 0xFF and a
        // last 0x0F, five bytes in all.
        while ((value & ~0x7F) != 0) {
            this.writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        this.writeByte(value);
    }

    @Override
    public int readShort() {
        return call(this.in::readShort);
    }

    @Override
    public void writeShort(int value) {
        run(() -> this.out.writeShort(value));
    }

    @Override
    public boolean readBoolean() {
        return call(this.in::readBoolean);
    }

    @Override
    public void writeBoolean(boolean value) {
        run(() -> this.out.writeBoolean(value));
    }

    @Override
    public String readString() {
        // The prefix counts UTF-8 bytes, not characters, as writeString writes it.
        byte[] data = new byte[this.readVarInt()];
        run(() -> this.in.readFully(data));
        return new String(data, StandardCharsets.UTF_8);
    }

    @Override
    public void writeString(String value) {
        byte[] data = value.getBytes(StandardCharsets.UTF_8);
        this.writeVarInt(data.length);
        run(() -> this.out.write(data));
    }

    @Override
    public float readFloat() {
        return call(this.in::readFloat);
    }

    @Override
    public void writeFloat(float value) {
        run(() -> this.out.writeFloat(value));
    }

    @Override
    public byte readByte() {
        return call(this.in::readByte);
    }

    @Override
    public void writeByte(int value) {
        run(() -> this.out.writeByte(value));
    }

    @Override
    public double readDouble() {
        return call(this.in::readDouble);
    }

    @Override
    public void writeDouble(double value) {
        run(() -> this.out.writeDouble(value));
    }

    @Override
    public UUID readUUID() {
        // Java evaluates the arguments left to right, so the most significant half is read first,
        // in the order writeUUID wrote it.
        return new UUID(call(this.in::readLong), call(this.in::readLong));
    }

    @Override
    public void writeUUID(UUID uuid) {
        run(() -> {
            this.out.writeLong(uuid.getMostSignificantBits());
            this.out.writeLong(uuid.getLeastSignificantBits());
        });
    }

    /**
     * Wraps IOException, including EOFException at the end of the input, in UncheckedIOException
     * so the buffer methods need no throws clause.
     */
    private static <R> R call(IoCall<R> call) {
        try {
            return call.run();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void run(IoAction action) {
        call(() -> {
            action.run();
            return null;
        });
    }

    private interface IoCall<R> {
        R run() throws IOException;
    }

    private interface IoAction {
        void run() throws IOException;
    }
}
