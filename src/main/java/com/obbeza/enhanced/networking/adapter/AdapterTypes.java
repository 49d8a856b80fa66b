/*
 * Named slots for pluggable data codecs, each filled once with a supplier so packets can decode
 * this data without knowing its implementation; get calls the supplier on every call and throws
 * until one is set.
 */
package com.obbeza.enhanced.networking.adapter;

import java.util.function.Supplier;

public enum AdapterTypes {
    ENTITY_DATA,
    TEXT_COMPONENT,
    ITEM;

    private Supplier<DataAdapter> supplier;

    public void setAdapter(Supplier<DataAdapter> supplier) {
        if (supplier == null) throw new NullPointerException("adapter cannot be null");
        if (this.supplier != null) throw new IllegalStateException("adapter cannot be set twice");
        this.supplier = supplier;
    }

    public DataAdapter get() {
        if (this.supplier == null) {
            throw new UnsupportedOperationException("no adapter implementation has been registered for " + name());
        }

        return this.supplier.get();
    }

    public Supplier<DataAdapter> getSupplier() {
        return this.supplier;
    }
}
