/*
 * Builds both registries from one list of packet ids, so the two sides share a single id table.
 * The flag passed to create makes the server-to-client packets outbound on the server and inbound
 * on the client, and the handshake response the other way round. send joins a writer and a reader
 * through a byte array, standing in for a connection.
 */
package com.obbeza.enhanced.networking.example;

import com.obbeza.enhanced.networking.OriginPacket;
import com.obbeza.enhanced.networking.PacketHandler;
import com.obbeza.enhanced.networking.PacketRegistry;
import com.obbeza.enhanced.networking.packet.client.EntityNametagPacket;
import com.obbeza.enhanced.networking.packet.client.HandshakePacket;
import com.obbeza.enhanced.networking.packet.client.SetBackItemPacket;
import com.obbeza.enhanced.networking.packet.client.SpawnMobsPacket;
import com.obbeza.enhanced.networking.packet.client.UpdateEntitiesPropertiesPacket;
import com.obbeza.enhanced.networking.packet.client.UpdateLocationPacket;
import com.obbeza.enhanced.networking.packet.server.HandshakeResponsePacket;

import java.util.function.Supplier;

/**
 * The server's and the client's registries: the same ids, in opposite directions.
 */
public class ExampleRegistry extends PacketRegistry<MemoryPacketBuffer> {

    /**
     * Public so tests can write this packet's id into raw bytes by hand.
     */
    public static final int UPDATE_ENTITIES_PROPERTIES_ID = 2;

    public static ExampleRegistry server() {
        return create(true);
    }

    public static ExampleRegistry client() {
        return create(false);
    }

    private static ExampleRegistry create(boolean server) {
        // Ids 0 to 5 carry the server's packets; id 0 is used again for the response, which
        // travels the opposite way and so sits in the opposite table on each side.
        return new ExampleRegistry()
                .register(server, 0, HandshakePacket.class, HandshakePacket::new)
                .register(server, 1, UpdateLocationPacket.class, UpdateLocationPacket::new)
                .register(server, UPDATE_ENTITIES_PROPERTIES_ID, UpdateEntitiesPropertiesPacket.class, UpdateEntitiesPropertiesPacket::new)
                .register(server, 3, SpawnMobsPacket.class, SpawnMobsPacket::new)
                .register(server, 4, EntityNametagPacket.class, EntityNametagPacket::new)
                .register(server, 5, SetBackItemPacket.class, SetBackItemPacket::new)
                .register(!server, 0, HandshakeResponsePacket.class, HandshakeResponsePacket::new);
    }

    /**
     * Puts the packet in the outbound or inbound table and returns this so create can chain the
     * calls.
     */
    private <P extends OriginPacket> ExampleRegistry register(boolean outbound, int id, Class<P> clazz, Supplier<P> supplier) {
        if (outbound) {
            this.registerOutbound(id, clazz, supplier);
        } else {
            this.registerInbound(id, clazz, supplier);
        }
        return this;
    }

    /**
     * Writes the packet, hands its bytes over as a connection would, and has the receiver read and handle it.
     */
    public void send(OriginPacket packet, ExampleRegistry receiver, PacketHandler handler) {
        // The bytes are copied out and wrapped in a new buffer because a buffer made for writing
        // has its input side over an empty array and cannot be read from.
        byte[] bytes = this.write(packet).toByteArray();
        receiver.read(new MemoryPacketBuffer(bytes)).handle(handler);
    }

    @Override
    public MemoryPacketBuffer createPacketBuffer() {
        // Each call returns a fresh empty buffer.
        return new MemoryPacketBuffer();
    }
}
