/*
 * Batches spawn data for several entities into one packet: a VarInt count, then each EntityEntry
 * in turn. Each entry holds an id, UUID, type, position, three rotation bytes, a size, an optional
 * equipment list and an ENTITY_DATA payload, read and written in exactly the same field order.
 * Equipment uses a continuation flag in the high bit of each slot byte instead of a count, and
 * both the ITEM and ENTITY_DATA adapters must be registered before reading.
 */
package com.obbeza.enhanced.networking.packet.client;

import com.obbeza.enhanced.networking.OriginPacket;
import com.obbeza.enhanced.networking.OriginPacketBuffer;
import com.obbeza.enhanced.networking.PacketHandler;
import com.obbeza.enhanced.networking.adapter.AdapterTypes;
import com.obbeza.enhanced.networking.adapter.DataAdapter;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@Getter
@NoArgsConstructor
@AllArgsConstructor
public class SpawnMobsPacket implements OriginPacket {

    private List<EntityEntry> entities;

    @Override
    public void read(OriginPacketBuffer buf) {
        this.entities = new ArrayList<>();
        // A count of zero yields an empty list, never null.
        int size = buf.readVarInt();
        for (int i = 0; i < size; i++) {
            EntityEntry entry = new EntityEntry();
            entry.read(buf);
            this.entities.add(entry);
        }
    }

    @Override
    public void write(OriginPacketBuffer buf) {
        // Requires entities to be set; the no-arg constructor leaves it null.
        buf.writeVarInt(this.entities.size());
        for (EntityEntry entry : this.entities) {
            entry.write(buf);
        }
    }

    @Override
    public void handle(PacketHandler handler) {
        handler.onSpawnMobs(this);
    }

    @Data
    @NoArgsConstructor
    @AllArgsConstructor
    public static class EntityEntry {

        private int entityId;
        private UUID uniqueId;
        private int entityType;

        private double x;
        private double y;
        private double z;

        private byte yRot;
        private byte xRot;
        private byte headXRot;

        private float width;
        private float height;

        private List<EquipmentEntry> equipment;
        private DataAdapter entityData;

        void read(OriginPacketBuffer buf) {
            this.entityId = buf.readVarInt();
            this.uniqueId = buf.readUUID();
            this.entityType = buf.readVarInt();

            this.x = buf.readDouble();
            this.y = buf.readDouble();
            this.z = buf.readDouble();

            this.yRot = buf.readByte();
            this.xRot = buf.readByte();
            this.headXRot = buf.readByte();

            this.width = buf.readFloat();
            this.height = buf.readFloat();

            this.equipment = new ArrayList<>();
            // The boolean says whether any equipment follows; when it is false the list stays
            // empty.
            if (buf.readBoolean()) {
                int slot;
                do {
                    // readByte sign-extends, so a slot byte with the high bit set becomes
                    // negative, e.g. 0x83 reads as -125; the 0x80 test still sees the bit and
                    // masking with ~0x80 keeps 3.
                    slot = buf.readByte();
                    DataAdapter item = AdapterTypes.ITEM.get();
                    item.read(buf);
                    this.equipment.add(new EquipmentEntry((byte) (slot & ~0x80), item)); // slot id highest bit is set if more data follows
                } while ((slot & 0x80) != 0);
            }

            this.entityData = AdapterTypes.ENTITY_DATA.get();
            this.entityData.read(buf);
        }

        void write(OriginPacketBuffer buf) {
            buf.writeVarInt(this.entityId);
            buf.writeUUID(this.uniqueId);
            buf.writeVarInt(this.entityType);

            buf.writeDouble(this.x);
            buf.writeDouble(this.y);
            buf.writeDouble(this.z);

            buf.writeByte(this.yRot);
            buf.writeByte(this.xRot);
            buf.writeByte(this.headXRot);

            buf.writeFloat(this.width);
            buf.writeFloat(this.height);

            int index = 0;
            int size = this.equipment.size();
            // An empty list writes only false; otherwise the loop sets 0x80 on every slot but the
            // last, e.g. slots 0, 2, 5 go out as 0x80, 0x82, 0x05.
            buf.writeBoolean(size > 0);
            for (EquipmentEntry entry : this.equipment) {
                int slot = entry.getSlot();
                if (index++ != size - 1) {
                    slot |= 0x80; // highest bit is set if more data follows
                }
                buf.writeByte(slot);
                entry.getItem().write(buf);
            }

            this.entityData.write(buf);
        }
    }

    /**
     * Slot values must fit in seven bits, since the high bit carries the continuation flag on the
     * wire.
     */
    @Data
    @AllArgsConstructor
    public static class EquipmentEntry {

        private final byte slot;

        private final DataAdapter item;

    }

}
