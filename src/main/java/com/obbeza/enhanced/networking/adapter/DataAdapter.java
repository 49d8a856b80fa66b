/*
 * Codec for a nested value read from and written to a packet buffer.
 */
package com.obbeza.enhanced.networking.adapter;

import com.obbeza.enhanced.networking.OriginPacketBuffer;

public interface DataAdapter {

    void read(OriginPacketBuffer buf);

    void write(OriginPacketBuffer buf);

}
