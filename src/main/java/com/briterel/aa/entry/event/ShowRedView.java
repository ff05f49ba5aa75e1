package com.briterel.aa.entry.event;

/**
 * 显示小红点事件
 */

public class ShowRedView {
}
