/*
 * Carries an optional location string, sent as a presence flag followed by the string only when it
 * is non-null, and dispatches itself to the handler's onUpdateLocation.
 */
package com.obbeza.enhanced.networking.packet.client;

import com.obbeza.enhanced.networking.OriginPacket;
import com.obbeza.enhanced.networking.OriginPacketBuffer;
import com.obbeza.enhanced.networking.PacketHandler;
import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;

@NoArgsConstructor
@AllArgsConstructor
public class UpdateLocationPacket implements OriginPacket {

    @Getter
    private String location;

    @Override
    public void read(OriginPacketBuffer buf) {
        // A false flag sets the location to null, so a reused instance never keeps a location from
        // an earlier read.
        if (buf.readBoolean())
            this.location = buf.readString();
        else
            this.location = null;
    }

    @Override
    public void write(OriginPacketBuffer buf) {
        buf.writeBoolean(this.location != null);

        if (this.location != null)
            buf.writeString(this.location);
    }

    @Override
    public void handle(PacketHandler handler) {
        handler.onUpdateLocation(this);
    }
}
