/*
 * Contract for a packet that serializes itself and dispatches to a handler.
 */
package com.obbeza.enhanced.networking;

public interface OriginPacket {

    void read(OriginPacketBuffer buf);

    void write(OriginPacketBuffer buf);

    void handle(PacketHandler handler);

}
