/*
 * Encodes and decodes a batch of per-entity updates. Each update is a header of a one-byte
 * property id and a varint entity id, followed by a payload specific to its type. Reading looks
 * the id up in the nested enum, whose constructor reference builds an empty property of the
 * matching subclass, then lets that subclass read its own fields. Writing mirrors this using each
 * property's getType ordinal, and handling passes the whole packet to the handler's
 * onUpdateEntitiesProperties.
 */
package com.obbeza.enhanced.networking.packet.client;

import com.obbeza.enhanced.networking.OriginPacket;
import com.obbeza.enhanced.networking.OriginPacketBuffer;
import com.obbeza.enhanced.networking.PacketHandler;
import com.obbeza.enhanced.networking.adapter.AdapterTypes;
import com.obbeza.enhanced.networking.adapter.DataAdapter;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.ToString;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntFunction;

@AllArgsConstructor
@NoArgsConstructor
public class UpdateEntitiesPropertiesPacket implements OriginPacket {

    /**
     * Null until read runs or the all-args constructor supplies a list, and write needs it to be
     * non-null.
     */
    @Getter
    private List<EntityProperty> updates;

    @Override
    public void read(OriginPacketBuffer buf) {
        // A fresh list is made on each call, so reading into a reused packet replaces earlier
        // updates instead of appending to them; a count of zero leaves it empty.
        this.updates = new ArrayList<>();

        int size = buf.readVarInt();

        for (int i = 0; i < size; i++) {
            // The property id comes before the entity id here and in write, and changing the order
            // on only one side would misalign every field that follows.
            int propertyId = buf.readByte();
            int entityId = buf.readVarInt();

            // This builds a property holding only the entity id, with its fields at defaults until
            // the read below; that read must come right away because the payload follows the
            // header directly.
            EntityProperty property = PropertyTypes.fromId(entityId, propertyId);

            property.read(buf);

            this.updates.add(property);
        }
    }

    @Override
    public void write(OriginPacketBuffer buf) {
        buf.writeVarInt(this.updates.size());

        for (EntityProperty property : this.updates) {
            // The ordinal is what fromId indexes on read, so getType must return the constant
            // whose constructor builds this same subclass, or the packet would decode as a
            // different type.
            buf.writeByte(property.getType().ordinal());
            buf.writeVarInt(property.getEntityId());

            property.write(buf);
        }
    }

    @Override
    public void handle(PacketHandler handler) {
        handler.onUpdateEntitiesProperties(this);
    }

    // The ordinal of each constant is the property id sent on the wire
    @AllArgsConstructor
    private enum PropertyTypes {
        SHORT_RANGE_MOVEMENT(ShortRangeMovement::new),
        LONG_RANGE_MOVEMENT(LongRangeMovement::new),
        BODY_ROTATION(BodyRotation::new),
        HEAD_ROTATION(HeadRotation::new),
        ENTITY_DATA(EntityData::new);

        /**
         * Cached once so that fromId does not copy the array on every lookup.
         */
        private static final PropertyTypes[] VALUES = values();

        @Getter(AccessLevel.PRIVATE)
        private final IntFunction<? extends EntityProperty> supplier;

        public static EntityProperty fromId(int entityId, int index) {
            // With five constants the valid ids are 0 to 4; an id of 5, or a negative one, throws
            // here before any of the payload is consumed.
            if (index < 0 || index >= VALUES.length)
                throw new IllegalArgumentException("Unknown entity property id: " + index);

            // For example, id 2 selects BODY_ROTATION and yields new BodyRotation(entityId).
            return VALUES[index].getSupplier().apply(entityId);
        }
    }

    @ToString
    @EqualsAndHashCode
    public static class ShortRangeMovement extends EntityProperty {

        @Getter
        private short deltaX;
        @Getter
        private short deltaY;
        @Getter
        private short deltaZ;
        @Getter
        private boolean onGround;

        /**
         * Used by fromId; the deltas and the ground flag are filled in later by read.
         */
        public ShortRangeMovement(int entityId) {
            super(entityId);
        }

        public ShortRangeMovement(int entityId, short deltaX, short deltaY, short deltaZ, boolean onGround) {
            super(entityId);
            this.deltaX = deltaX;
            this.deltaY = deltaY;
            this.deltaZ = deltaZ;
            this.onGround = onGround;
        }

        @Override
        void read(OriginPacketBuffer buf) {
            // The casts keep the low 16 bits of each value read, which matches the shorts that
            // write sends.
            this.deltaX = (short) buf.readShort();
            this.deltaY = (short) buf.readShort();
            this.deltaZ = (short) buf.readShort();

            this.onGround = buf.readBoolean();
        }

        @Override
        void write(OriginPacketBuffer buf) {
            buf.writeShort(this.deltaX);
            buf.writeShort(this.deltaY);
            buf.writeShort(this.deltaZ);

            buf.writeBoolean(this.onGround);
        }

        @Override
        PropertyTypes getType() {
            return PropertyTypes.SHORT_RANGE_MOVEMENT;
        }
    }

    @ToString
    @EqualsAndHashCode
    public static class LongRangeMovement extends EntityProperty {

        @Getter
        private double x;
        @Getter
        private double y;
        @Getter
        private double z;
        @Getter
        private boolean onGround;
        @Getter
        private byte yaw;
        @Getter
        private byte pitch;

        public LongRangeMovement(int entityId) {
            super(entityId);
        }

        public LongRangeMovement(int entityId, double x, double y, double z, boolean onGround, byte yaw, byte pitch) {
            super(entityId);
            this.x = x;
            this.y = y;
            this.z = z;
            this.onGround = onGround;
            this.yaw = yaw;
            this.pitch = pitch;
        }

        @Override
        void read(OriginPacketBuffer buf) {
            // The field order of three doubles, the ground flag, then the yaw and pitch bytes must
            // match write exactly, because nothing on the wire marks where fields begin or end.
            this.x = buf.readDouble();
            this.y = buf.readDouble();
            this.z = buf.readDouble();

            this.onGround = buf.readBoolean();
            this.yaw = buf.readByte();
            this.pitch = buf.readByte();
        }

        @Override
        void write(OriginPacketBuffer buf) {
            buf.writeDouble(this.x);
            buf.writeDouble(this.y);
            buf.writeDouble(this.z);

            buf.writeBoolean(this.onGround);
            buf.writeByte(this.yaw);
            buf.writeByte(this.pitch);
        }

        @Override
        PropertyTypes getType() {
            return PropertyTypes.LONG_RANGE_MOVEMENT;
        }
    }

    @ToString
    @EqualsAndHashCode
    public static class BodyRotation extends EntityProperty {

        @Getter
        private byte yaw;
        @Getter
        private byte pitch;

        public BodyRotation(int entityId) {
            super(entityId);
        }

        public BodyRotation(int entityId, byte yaw, byte pitch) {
            super(entityId);
            this.yaw = yaw;
            this.pitch = pitch;
        }

        @Override
        void read(OriginPacketBuffer buf) {
            this.yaw = buf.readByte();
            this.pitch = buf.readByte();
        }

        @Override
        void write(OriginPacketBuffer buf) {
            buf.writeByte(this.yaw);
            buf.writeByte(this.pitch);
        }

        @Override
        PropertyTypes getType() {
            return PropertyTypes.BODY_ROTATION;
        }
    }

    @ToString
    @EqualsAndHashCode
    public static class HeadRotation extends EntityProperty {

        @Getter
        private byte yaw;

        public HeadRotation(int entityId) {
            super(entityId);
        }

        public HeadRotation(int entityId, byte yaw) {
            super(entityId);
            this.yaw = yaw;
        }

        @Override
        void read(OriginPacketBuffer buf) {
            // The payload is a single byte, so this property adds one byte after its header.
            this.yaw = buf.readByte();
        }

        @Override
        void write(OriginPacketBuffer buf) {
            buf.writeByte(this.yaw);
        }

        @Override
        PropertyTypes getType() {
            return PropertyTypes.HEAD_ROTATION;
        }
    }

    @ToString
    @EqualsAndHashCode
    public static class EntityData extends EntityProperty {

        @Getter
        private DataAdapter adapter;

        public EntityData(int entityId) {
            super(entityId);
        }

        public EntityData(int entityId, DataAdapter adapter) {
            super(entityId);
            this.adapter = adapter;
        }

        @Override
        void read(OriginPacketBuffer buf) {
            // Takes an adapter from AdapterTypes.ENTITY_DATA on each read, replacing any adapter
            // given to the constructor, and lets it consume the rest of this property's payload.
            this.adapter = AdapterTypes.ENTITY_DATA.get();
            this.adapter.read(buf);
        }

        @Override
        void write(OriginPacketBuffer buf) {
            // The adapter must already be set, either by the two-argument constructor or by a
            // prior read, before this is called.
            this.adapter.write(buf);
        }

        @Override
        PropertyTypes getType() {
            return PropertyTypes.ENTITY_DATA;
        }
    }

    @AllArgsConstructor
    public static abstract class EntityProperty {

        /**
         * Shared by every subclass and written in the header by the outer write, so each
         * subclass's own read and write handle only its payload.
         */
        @Getter
        private final int entityId;

        abstract void read(OriginPacketBuffer buf);
        abstract void write(OriginPacketBuffer buf);

        abstract PropertyTypes getType();
    }

}
