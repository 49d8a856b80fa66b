/*
 * Pairs an entity id with one item value, written as a VarInt followed by the ITEM adapter's own
 * bytes, and dispatches to onSetBackItem.
 */
package com.obbeza.enhanced.networking.packet.client;

import com.obbeza.enhanced.networking.OriginPacket;
import com.obbeza.enhanced.networking.OriginPacketBuffer;
import com.obbeza.enhanced.networking.PacketHandler;
import com.obbeza.enhanced.networking.adapter.AdapterTypes;
import com.obbeza.enhanced.networking.adapter.DataAdapter;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@Getter
@AllArgsConstructor
@NoArgsConstructor
public class SetBackItemPacket implements OriginPacket {

    private int entityId;
    private DataAdapter itemStack;

    @Override
    public void read(OriginPacketBuffer buf) {
        this.entityId = buf.readVarInt();
        // Each read takes a fresh adapter from the registered ITEM supplier, which must be set
        // before this packet is read.
        this.itemStack = AdapterTypes.ITEM.get();
        this.itemStack.read(buf);
    }

    @Override
    public void write(OriginPacketBuffer buf) {
        buf.writeVarInt(this.entityId);
        this.itemStack.write(buf);
    }

    @Override
    public void handle(PacketHandler handler) {
        handler.onSetBackItem(this);
    }
}
