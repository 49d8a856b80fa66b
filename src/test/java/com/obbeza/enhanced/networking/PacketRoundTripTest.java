/*
 * Round-trips each packet kind through two example registries, one per side, and checks that the
 * received copy equals what was sent. The sending registry writes the packet, the receiving one
 * reads the bytes, and the decoded packet goes to a Recorder, whose single field holds it for the
 * assertions. The last three tests feed bad input instead: a packet with no outbound id, an
 * unknown packet id and an unknown property id.
 */
package com.obbeza.enhanced.networking;

import com.obbeza.enhanced.networking.example.ExampleRegistry;
import com.obbeza.enhanced.networking.example.MemoryPacketBuffer;
import com.obbeza.enhanced.networking.example.StringAdapter;
import com.obbeza.enhanced.networking.packet.client.EntityNametagPacket;
import com.obbeza.enhanced.networking.packet.client.HandshakePacket;
import com.obbeza.enhanced.networking.packet.client.SetBackItemPacket;
import com.obbeza.enhanced.networking.packet.client.SpawnMobsPacket;
import com.obbeza.enhanced.networking.packet.client.UpdateEntitiesPropertiesPacket;
import com.obbeza.enhanced.networking.packet.client.UpdateEntitiesPropertiesPacket.EntityProperty;
import com.obbeza.enhanced.networking.packet.client.UpdateLocationPacket;
import com.obbeza.enhanced.networking.packet.server.HandshakeResponsePacket;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.UUID;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

class PacketRoundTripTest {

    private static final ExampleRegistry SERVER = ExampleRegistry.server();
    private static final ExampleRegistry CLIENT = ExampleRegistry.client();

    /**
     * Runs once before any test, so every AdapterTypes entry has a StringAdapter supplier before
     * packets holding StringAdapter values are read; register skips entries already set, so a
     * second call elsewhere changes nothing.
     */
    @BeforeAll
    static void registerAdapters() {
        StringAdapter.register();
    }

    /**
     * Sends from server to client and returns what the client's handler got. The cast is unchecked
     * because Recorder stores an OriginPacket, and it holds because each callback stores the
     * packet it was given; if no callback runs, the result is null.
     */
    @SuppressWarnings("unchecked")
    private static <P extends OriginPacket> P toClient(P packet) {
        Recorder recorder = new Recorder();
        SERVER.send(packet, CLIENT, recorder);
        return (P) recorder.received;
    }

    @Test
    void handshakeVersionReachesOnHandshake() {
        assertEquals(PacketRegistry.PROTOCOL_VERSION, toClient(new HandshakePacket(PacketRegistry.PROTOCOL_VERSION)).getVersion());
    }

    @Test
    void handshakeResponseVersionReachesOnHandshakeResponse() {
        Recorder recorder = new Recorder();
        // The response is outbound only on the client registry, so this test sends in the other
        // direction and cannot use toClient.
        CLIENT.send(new HandshakeResponsePacket(300), SERVER, recorder);
        assertEquals(300, ((HandshakeResponsePacket) recorder.received).getVersion());
    }

    @Test
    void locationIsSentAndCleared() {
        assertEquals("nether", toClient(new UpdateLocationPacket("nether")).getLocation());
        // A null location must come back as null, not as an empty string.
        assertNull(toClient(new UpdateLocationPacket(null)).getLocation());
    }

    @Test
    void entityPropertiesOfEachKindComeBack() {
        // Covers the five property kinds with negative shorts and bytes, fractional and large
        // doubles, and an entity id of 40000; assertEquals compares the two lists element by
        // element with each property's equals.
        List<EntityProperty> updates = List.of(
                new UpdateEntitiesPropertiesPacket.ShortRangeMovement(1, (short) -300, (short) 2, (short) 3, true),
                new UpdateEntitiesPropertiesPacket.LongRangeMovement(200, 1.5, -64, 1e6, false, (byte) -90, (byte) 45),
                new UpdateEntitiesPropertiesPacket.BodyRotation(3, (byte) 10, (byte) -20),
                new UpdateEntitiesPropertiesPacket.HeadRotation(40000, (byte) 127),
                new UpdateEntitiesPropertiesPacket.EntityData(5, new StringAdapter("sneaking")));

        List<EntityProperty> received = toClient(new UpdateEntitiesPropertiesPacket(updates)).getUpdates();

        assertEquals(updates, received);
        // Checks ids and order together: the received list must keep the sending order 1, 200, 3,
        // 40000, 5.
        assertEquals(List.of(1, 200, 3, 40000, 5), received.stream().map(EntityProperty::getEntityId).toList());
    }

    @Test
    void spawnedMobsComeBackWithEquipmentAndData() {
        // The second entry has an empty equipment list and zero position and angles, covering the
        // empty case; the first uses byte -128, the lowest byte value.
        List<SpawnMobsPacket.EntityEntry> entities = List.of(
                new SpawnMobsPacket.EntityEntry(11, UUID.randomUUID(), 54, 1.5, 70, -8.25, (byte) -128, (byte) 12, (byte) 90,
                        0.6f, 1.95f,
                        List.of(new SpawnMobsPacket.EquipmentEntry((byte) 0, new StringAdapter("sword")),
                                new SpawnMobsPacket.EquipmentEntry((byte) 2, new StringAdapter("boots")),
                                new SpawnMobsPacket.EquipmentEntry((byte) 5, new StringAdapter("helmet"))),
                        new StringAdapter("zombie")),
                new SpawnMobsPacket.EntityEntry(12, UUID.randomUUID(), 91, 0, 0, 0, (byte) 0, (byte) 0, (byte) 0,
                        0.9f, 1.3f, List.of(), new StringAdapter("sheep")));

        assertEquals(entities, toClient(new SpawnMobsPacket(entities)).getEntities());
    }

    @Test
    void nametagActionsComeBack() {
        // Each of the four nametag actions is sent alone and cast back to its own kind, so a
        // different kind arriving fails with ClassCastException.
        EntityNametagPacket added = toClient(new EntityNametagPacket(7, new EntityNametagPacket.AddLine(new StringAdapter("Boss"))));
        assertEquals(7, added.getEntityId());
        assertEquals(new StringAdapter("Boss"), ((EntityNametagPacket.AddLine) added.getAction()).getText());

        EntityNametagPacket.UpdateLine updated = (EntityNametagPacket.UpdateLine) toClient(new EntityNametagPacket(7,
                new EntityNametagPacket.UpdateLine(2, new StringAdapter("HP 10")))).getAction();
        assertEquals(2, updated.getIndex());
        assertEquals(new StringAdapter("HP 10"), updated.getText());

        EntityNametagPacket.RemoveLine removed = (EntityNametagPacket.RemoveLine) toClient(new EntityNametagPacket(7,
                new EntityNametagPacket.RemoveLine(1))).getAction();
        assertEquals(1, removed.getIndex());

        EntityNametagPacket.UpdateOffset offset = (EntityNametagPacket.UpdateOffset) toClient(new EntityNametagPacket(7,
                new EntityNametagPacket.UpdateOffset(0.25))).getAction();
        assertEquals(0.25, offset.getOffset());
    }

    @Test
    void backItemComesBack() {
        SetBackItemPacket received = toClient(new SetBackItemPacket(21, new StringAdapter("elytra")));
        assertEquals(21, received.getEntityId());
        assertEquals(new StringAdapter("elytra"), received.getItemStack());
    }

    @Test
    void writeOfPacketWithNoOutboundIdThrows() {
        // The client registers UpdateLocationPacket only as inbound, so it has no outbound id for
        // it and write is expected to throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> CLIENT.write(new UpdateLocationPacket("spawn")));
    }

    @Test
    void readOfUnknownIdReturnsNull() {
        MemoryPacketBuffer buf = new MemoryPacketBuffer();
        // Only a short id of 99 is written; no inbound packet on the client uses that id, and read
        // is expected to return null rather than throw.
        buf.writeShort(99);
        assertNull(CLIENT.read(new MemoryPacketBuffer(buf.toByteArray())));
    }

    @Test
    void unknownEntityPropertyIdThrows() {
        MemoryPacketBuffer buf = new MemoryPacketBuffer();
        // Id 2 selects the entities-properties packet; after it come the var-int 1, the byte 5 and
        // the var-int 1, and reading them is expected to reach a property id that is refused with
        // IllegalArgumentException.
        buf.writeShort(ExampleRegistry.UPDATE_ENTITIES_PROPERTIES_ID);
        buf.writeVarInt(1);
        buf.writeByte(5);
        buf.writeVarInt(1);
        assertThrows(IllegalArgumentException.class, () -> CLIENT.read(new MemoryPacketBuffer(buf.toByteArray())));
    }

    /**
     * Overrides every callback these packets dispatch to, each storing its argument, so the caller
     * can read back whichever packet arrived last.
     */
    private static class Recorder implements PacketHandler {

        private OriginPacket received;

        @Override
        public void onHandshake(HandshakePacket packet) {
            this.received = packet;
        }

        @Override
        public void onHandshakeResponse(HandshakeResponsePacket packet) {
            this.received = packet;
        }

        @Override
        public void onUpdateLocation(UpdateLocationPacket packet) {
            this.received = packet;
        }

        @Override
        public void onUpdateEntitiesProperties(UpdateEntitiesPropertiesPacket packet) {
            this.received = packet;
        }

        @Override
        public void onSpawnMobs(SpawnMobsPacket packet) {
            this.received = packet;
        }

        @Override
        public void onEntityNametag(EntityNametagPacket packet) {
            this.received = packet;
        }

        @Override
        public void onSetBackItem(SetBackItemPacket packet) {
            this.received = packet;
        }
    }
}
