/*
 * Holds a list position and an ups string, both set at construction.
 */
package com.briterel.aa.entry.event;

public class LikeSuccess {
    public int position = -1;
    public String ups;

    public LikeSuccess(String ups, int  position) {
        this.ups = ups;
        this.position = position;
    }
}
