/*
 * Wraps one public boolean, hasHotProduct, which its only constructor sets.
 */
package com.briterel.aa.entry;

public class HomeAllTabNoDataBus {
    public boolean hasHotProduct;

    public HomeAllTabNoDataBus(boolean hasHotProduct) {
        this.hasHotProduct = hasHotProduct;
    }
}
