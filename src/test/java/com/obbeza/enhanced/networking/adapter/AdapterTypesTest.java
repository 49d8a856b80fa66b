/*
 * Checks that ITEM refuses a null supplier with NullPointerException and, once register has set
 * StringAdapter, refuses any second supplier with IllegalStateException.
 */
package com.obbeza.enhanced.networking.adapter;

import com.obbeza.enhanced.networking.example.StringAdapter;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertThrows;

class AdapterTypesTest {

    @Test
    void nullOrSecondAdapterIsRefused() {
        StringAdapter.register();
        assertThrows(NullPointerException.class, () -> AdapterTypes.ITEM.setAdapter(null));
        assertThrows(IllegalStateException.class, () -> AdapterTypes.ITEM.setAdapter(StringAdapter::new));
    }
}
