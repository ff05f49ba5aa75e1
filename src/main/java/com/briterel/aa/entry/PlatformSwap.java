/*
 * Public platform fields that toPlatform turns into a Platform.
 */
package com.briterel.aa.entry;

import com.briterel.aa.entry.fans.Platform;

public class PlatformSwap {

    public String id;
    public String name;
    public String headImg;
    public String mechanId;

    /**
     * Argument order is id, headImg, name; mechanId is not passed.
     */
    public Platform toPlatform() {
        return new Platform(id, headImg, name);
    }
}
