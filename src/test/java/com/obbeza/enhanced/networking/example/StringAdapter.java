package com.obbeza.enhanced.networking.example;

import com.obbeza.enhanced.networking.OriginPacketBuffer;
import com.obbeza.enhanced.networking.adapter.AdapterTypes;
import com.obbeza.enhanced.networking.adapter.DataAdapter;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Stands in for an entity's data, a text component and an item: each is sent as one string.
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class StringAdapter implements DataAdapter {

    private String value;

    /**
     * Sets this adapter on every {@link AdapterTypes}, which keep it for the life of the JVM.
     */
    public static void register() {
        // Only unset types are filled, because setAdapter refuses a second adapter; this lets
        // register run more than once per JVM.
        for (AdapterTypes type : AdapterTypes.values()) {
            if (type.getSupplier() == null) type.setAdapter(StringAdapter::new);
        }
    }

    @Override
    public void read(OriginPacketBuffer buf) {
        this.value = buf.readString();
    }

    @Override
    public void write(OriginPacketBuffer buf) {
        // value must be non-null when written, since writeString calls getBytes on it.
        buf.writeString(this.value);
    }
}
