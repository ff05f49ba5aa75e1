/*
 * Pairs an id with a name, both passed to the only constructor.
 */
package com.briterel.aa.entry;

public class HotProductType {

    public String id;
    public String name;

    public HotProductType(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
