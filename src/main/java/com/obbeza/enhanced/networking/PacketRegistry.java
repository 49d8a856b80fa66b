/*
 * Maps numeric packet ids to packet classes in both directions and converts between buffers and
 * packets. read takes a short id, looks up the inbound class, builds a fresh instance from its
 * supplier and lets it fill its own fields. write looks up the outbound id, prefixes it as a short
 * to a buffer from the subclass's createPacketBuffer, then lets the packet append its fields.
 */
package com.obbeza.enhanced.networking;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

public abstract class PacketRegistry<T extends OriginPacketBuffer> {

    public static final int PROTOCOL_VERSION = 4;

    private final Map<Integer, Class<? extends OriginPacket>> inboundPackets = new HashMap<>();
    private final Map<Class<? extends OriginPacket>, Integer> outboundPackets = new HashMap<>();
    private final Map<Class<? extends OriginPacket>, Supplier<? extends OriginPacket>> packetSuppliers = new HashMap<>();

    /**
     * A later registration with the same id or class replaces the earlier mapping.
     */
    public <P extends OriginPacket> PacketRegistry<T> registerInbound(int id, Class<P> clazz, Supplier<P> supplier) {
        this.inboundPackets.put(id, clazz);
        this.packetSuppliers.put(clazz, supplier);
        return this;
    }

    public <P extends OriginPacket> PacketRegistry<T> registerOutbound(int id, Class<P> clazz, Supplier<P> supplier) {
        this.outboundPackets.put(clazz, id);
        this.packetSuppliers.put(clazz, supplier);
        return this;
    }

    public OriginPacket read(T buf) {
        int id = buf.readShort();
        Class<? extends OriginPacket> clazz = this.inboundPackets.get(id);
        // An unknown id yields null and leaves the packet body unread in the buffer.
        if (clazz == null) return null;

        OriginPacket packet = this.packetSuppliers.get(clazz).get();
        packet.read(buf);
        return packet;
    }

    public T write(OriginPacket packet) {
        // The lookup matches the exact runtime class, so a subclass of a registered packet throws
        // here.
        Integer id = this.outboundPackets.get(packet.getClass());
        if (id == null) {
            throw new IllegalStateException("ID not found for packet: " + packet.getClass().getSimpleName());
        }

        T buf = this.createPacketBuffer();
        buf.writeShort(id);
        packet.write(buf);
        return buf;
    }

    public abstract T createPacketBuffer();
}
