/*
 * Plain id and name pair held in public fields.
 */
package com.briterel.aa.entry;

public class CommissonName {
    public String id;
    public String name;
}
