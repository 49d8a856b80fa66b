/*
 * Carries one change to an entity's nametag: an entity id, a one-byte action type and that
 * action's own fields. The type byte is an ActionTypes ordinal, so read maps it back through the
 * enum to a fresh Action subclass, which then reads its payload, and write emits the ordinal from
 * the action's getType. Line text goes through the TEXT_COMPONENT adapter, which must be
 * registered before any add or update action is read.
 */
package com.obbeza.enhanced.networking.packet.client;

import com.obbeza.enhanced.networking.OriginPacket;
import com.obbeza.enhanced.networking.OriginPacketBuffer;
import com.obbeza.enhanced.networking.PacketHandler;
import com.obbeza.enhanced.networking.adapter.AdapterTypes;
import com.obbeza.enhanced.networking.adapter.DataAdapter;
import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.RequiredArgsConstructor;

import java.util.function.Supplier;

@Getter
@NoArgsConstructor
@AllArgsConstructor
public class EntityNametagPacket implements OriginPacket {

    private int entityId;
    private Action action;

    @Override
    public void read(OriginPacketBuffer buf) {
        this.entityId = buf.readVarInt();
        // The byte comes back signed and fromId indexes the enum array directly, so any value
        // outside 0 to 3, including bytes above 127 read as negative, throws
        // ArrayIndexOutOfBoundsException.
        this.action = ActionTypes.fromId(buf.readByte());
        this.action.read(buf);
    }

    @Override
    public void write(OriginPacketBuffer buf) {
        buf.writeVarInt(this.entityId);
        // Writing the ordinal ties the wire value to declaration order in ActionTypes, so
        // reordering or inserting constants changes the protocol.
        buf.writeByte(this.action.getType().ordinal());
        this.action.write(buf);
    }

    @Override
    public void handle(PacketHandler handler) {
        handler.onEntityNametag(this);
    }

    @RequiredArgsConstructor
    private enum ActionTypes {
        /**
         * Declaration order is the wire id: ADD_LINE is 0, UPDATE_LINE 1, REMOVE_LINE 2 and
         * UPDATE_OFFSET 3.
         */
        ADD_LINE(AddLine::new),
        UPDATE_LINE(UpdateLine::new),
        REMOVE_LINE(RemoveLine::new),
        UPDATE_OFFSET(UpdateOffset::new);

        @Getter(AccessLevel.PRIVATE)
        private final Supplier<? extends Action> supplier;

        /**
         * Cached because values() returns a new array copy on every call.
         */
        private static final ActionTypes[] VALUES = values();

        public static Action fromId(int index) {
            return VALUES[index].getSupplier().get();
        }
    }

    @AllArgsConstructor
    @NoArgsConstructor
    public static class AddLine extends Action {

        @Getter
        private DataAdapter text;

        @Override
        public void read(OriginPacketBuffer buf) {
            // Each read takes a new adapter from the registered supplier, so this throws
            // UnsupportedOperationException if none was set.
            this.text = AdapterTypes.TEXT_COMPONENT.get();
            this.text.read(buf);
        }

        @Override
        public void write(OriginPacketBuffer buf) {
            this.text.write(buf);
        }

        @Override
        ActionTypes getType() {
            return ActionTypes.ADD_LINE;
        }
    }

    @AllArgsConstructor
    @NoArgsConstructor
    public static class UpdateLine extends Action {

        @Getter
        private int index;
        @Getter
        private DataAdapter text;

        @Override
        public void read(OriginPacketBuffer buf) {
            this.index = buf.readVarInt();
            this.text = AdapterTypes.TEXT_COMPONENT.get();
            this.text.read(buf);
        }

        @Override
        public void write(OriginPacketBuffer buf) {
            buf.writeVarInt(this.index);
            this.text.write(buf);
        }

        @Override
        ActionTypes getType() {
            return ActionTypes.UPDATE_LINE;
        }
    }

    @AllArgsConstructor
    @NoArgsConstructor
    public static class RemoveLine extends Action {

        @Getter
        private int index;

        @Override
        public void read(OriginPacketBuffer buf) {
            this.index = buf.readVarInt();
        }

        @Override
        public void write(OriginPacketBuffer buf) {
            buf.writeVarInt(this.index);
        }

        @Override
        ActionTypes getType() {
            return ActionTypes.REMOVE_LINE;
        }
    }

    @AllArgsConstructor
    @NoArgsConstructor
    public static class UpdateOffset extends Action {

        @Getter
        private double offset;

        @Override
        public void read(OriginPacketBuffer buf) {
            this.offset = buf.readDouble();
        }

        @Override
        public void write(OriginPacketBuffer buf) {
            buf.writeDouble(this.offset);
        }

        @Override
        ActionTypes getType() {
            return ActionTypes.UPDATE_OFFSET;
        }
    }

    /**
     * Each subclass's getType must return the constant whose supplier builds that same subclass,
     * so that read and write agree.
     */
    public abstract static class Action {
        public abstract void read(OriginPacketBuffer buf);

        public abstract void write(OriginPacketBuffer buf);

        abstract ActionTypes getType();
    }

}
