/*
 * Receives decoded packets: each packet's handle method calls its matching method here, so a side
 * overrides only the packets it expects and the empty defaults silently ignore the rest.
 */
package com.obbeza.enhanced.networking;

import com.obbeza.enhanced.networking.packet.client.EntityNametagPacket;
import com.obbeza.enhanced.networking.packet.client.HandshakePacket;
import com.obbeza.enhanced.networking.packet.client.SetBackItemPacket;
import com.obbeza.enhanced.networking.packet.client.SpawnMobsPacket;
import com.obbeza.enhanced.networking.packet.client.UpdateEntitiesPropertiesPacket;
import com.obbeza.enhanced.networking.packet.client.UpdateLocationPacket;
import com.obbeza.enhanced.networking.packet.server.HandshakeResponsePacket;

public interface PacketHandler {

    /**
     * Adding a packet type means adding a default method here and calling it from that packet's
     * handle.
     */
    default void onHandshake(HandshakePacket packet) {
    }

    default void onHandshakeResponse(HandshakeResponsePacket packet) {
    }

    default void onUpdateLocation(UpdateLocationPacket packet) {
    }

    default void onUpdateEntitiesProperties(UpdateEntitiesPropertiesPacket packet) {
    }

    default void onSpawnMobs(SpawnMobsPacket packet) {
    }

    default void onEntityNametag(EntityNametagPacket packet) {
    }

    default void onSetBackItem(SetBackItemPacket packet) {
    }

}
