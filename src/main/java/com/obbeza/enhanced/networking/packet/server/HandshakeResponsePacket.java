/*
 * Carries one protocol version as a var-int: the no-argument constructor makes an empty packet
 * that read fills from a buffer, write emits the field, and handle passes the packet to the
 * handler's handshake-response callback.
 */
package com.obbeza.enhanced.networking.packet.server;

import com.obbeza.enhanced.networking.OriginPacket;
import com.obbeza.enhanced.networking.OriginPacketBuffer;
import com.obbeza.enhanced.networking.PacketHandler;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
public class HandshakeResponsePacket implements OriginPacket {

    @Getter
    private int version;

    @Override
    public void read(OriginPacketBuffer buf) {
        this.version = buf.readVarInt();
    }

    @Override
    public void write(OriginPacketBuffer buf) {
        buf.writeVarInt(this.version);
    }

    @Override
    public void handle(PacketHandler handler) {
        handler.onHandshakeResponse(this);
    }
}
