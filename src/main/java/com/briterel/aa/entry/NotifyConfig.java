/*
 * Holds notification settings in public fields: a record id, mechanUserId, and seven int flags
 * named close…Notice, one per notice kind.
 */
package com.briterel.aa.entry;

public class NotifyConfig {

    public String id;

    public String mechanUserId;

    public int closeOrderNotice;

    public int closeActivityNotice;

    public int closeGoodsNotice;

    public int closeSystemNotice;

    public int closeWorkOrderNotice;

    public int closePublicNotice;

    public int closeSubscribeNotice;

}
