/*
 * Abstracts the buffer that packets read from and write to; each read method pairs with a write
 * method, so a packet's read order must mirror its write order exactly.
 */
package com.obbeza.enhanced.networking;

import java.util.UUID;

public interface OriginPacketBuffer {

    int readVarInt();

    void writeVarInt(int value);

    int readShort();

    void writeShort(int value);

    boolean readBoolean();

    void writeBoolean(boolean value);

    String readString();

    void writeString(String value);

    float readFloat();

    void writeFloat(float value);

    byte readByte();

    void writeByte(int value);

    double readDouble();

    void writeDouble(double value);

    UUID readUUID();

    void writeUUID(UUID uuid);

}
