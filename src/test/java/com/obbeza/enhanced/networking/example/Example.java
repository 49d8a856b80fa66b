/*
 * Runs one exchange between an example server and client in memory, printing each packet as a
 * handler receives it. Each send writes, reads and dispatches on the caller's stack, so the
 * client's handshake callback sends the response to the server before the server's next send runs.
 * The printed order is therefore handshake, response, location, entity properties, spawn mobs,
 * nametag, back item.
 */
package com.obbeza.enhanced.networking.example;

import com.obbeza.enhanced.networking.PacketHandler;
import com.obbeza.enhanced.networking.PacketRegistry;
import com.obbeza.enhanced.networking.packet.client.EntityNametagPacket;
import com.obbeza.enhanced.networking.packet.client.HandshakePacket;
import com.obbeza.enhanced.networking.packet.client.SetBackItemPacket;
import com.obbeza.enhanced.networking.packet.client.SpawnMobsPacket;
import com.obbeza.enhanced.networking.packet.client.UpdateEntitiesPropertiesPacket;
import com.obbeza.enhanced.networking.packet.client.UpdateLocationPacket;
import com.obbeza.enhanced.networking.packet.server.HandshakeResponsePacket;

import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

/**
 * A server and a client exchanging the handshake, then one packet of each clientbound kind.
 */
public class Example {

    public static void main(String[] args) {
        // Sets the StringAdapter supplier on every AdapterTypes entry before the first packet
        // holding StringAdapter values is sent.
        StringAdapter.register();
        ExampleRegistry server = ExampleRegistry.server();
        ExampleRegistry client = ExampleRegistry.client();

        // Only the handshake response reaches the server, so this handler overrides that one
        // callback.
        PacketHandler serverHandler = new PacketHandler() {
            @Override
            public void onHandshakeResponse(HandshakeResponsePacket packet) {
                System.out.println("server <- handshake response: version " + packet.getVersion());
            }
        };

        PacketHandler clientHandler = new PacketHandler() {
            @Override
            public void onHandshake(HandshakePacket packet) {
                System.out.println("client <- handshake: version " + packet.getVersion());
                // Replies from inside the callback: the response is written, read by the server
                // registry and printed by serverHandler before this method returns.
                client.send(new HandshakeResponsePacket(PacketRegistry.PROTOCOL_VERSION), server, serverHandler);
            }

            @Override
            public void onUpdateLocation(UpdateLocationPacket packet) {
                System.out.println("client <- location: " + packet.getLocation());
            }

            @Override
            public void onUpdateEntitiesProperties(UpdateEntitiesPropertiesPacket packet) {
                // Prints each update after its entity id, joined with commas, so the two updates
                // sent below print as "entity 7 ..." then "entity 8 ...".
                System.out.println("client <- entity properties: " + packet.getUpdates().stream()
                        .map(update -> "entity " + update.getEntityId() + " " + update)
                        .collect(Collectors.joining(", ")));
            }

            @Override
            public void onSpawnMobs(SpawnMobsPacket packet) {
                System.out.println("client <- spawn mobs: " + packet.getEntities());
            }

            @Override
            public void onEntityNametag(EntityNametagPacket packet) {
                // The cast expects AddLine, the only nametag action this example sends.
                EntityNametagPacket.AddLine action = (EntityNametagPacket.AddLine) packet.getAction();
                System.out.println("client <- nametag: entity " + packet.getEntityId() + " add line " + action.getText());
            }

            @Override
            public void onSetBackItem(SetBackItemPacket packet) {
                System.out.println("client <- back item: entity " + packet.getEntityId() + " " + packet.getItemStack());
            }
        };

        // The handler passed with each send is the one the receiving registry dispatches the
        // decoded packet to.
        server.send(new HandshakePacket(PacketRegistry.PROTOCOL_VERSION), client, clientHandler);
        server.send(new UpdateLocationPacket("spawn"), client, clientHandler);
        // One short-range movement and one head rotation, for entities 7 and 8.
        server.send(new UpdateEntitiesPropertiesPacket(List.of(
                new UpdateEntitiesPropertiesPacket.ShortRangeMovement(7, (short) 40, (short) 0, (short) -12, true),
                new UpdateEntitiesPropertiesPacket.HeadRotation(8, (byte) 64))), client, clientHandler);
        // A fixed UUID of (1, 2) prints the same on each run; entity id 9 is used again by the
        // nametag and back-item packets below.
        server.send(new SpawnMobsPacket(List.of(new SpawnMobsPacket.EntityEntry(
                9, new UUID(1, 2), 54, 10.5, 64, -3.25, (byte) 0, (byte) 16, (byte) 0, 0.6f, 1.95f,
                List.of(new SpawnMobsPacket.EquipmentEntry((byte) 0, new StringAdapter("iron_sword")),
                        new SpawnMobsPacket.EquipmentEntry((byte) 5, new StringAdapter("leather_helmet"))),
                new StringAdapter("zombie data")))), client, clientHandler);
        server.send(new EntityNametagPacket(9, new EntityNametagPacket.AddLine(new StringAdapter("Zombie"))), client, clientHandler);
        server.send(new SetBackItemPacket(9, new StringAdapter("shield")), client, clientHandler);
    }
}
