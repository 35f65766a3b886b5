// Billing service stand-in: one purchase of an item.
package com.inapp.billing.iab.util;

public class Purchase {
    private final String sku;

    public Purchase(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
