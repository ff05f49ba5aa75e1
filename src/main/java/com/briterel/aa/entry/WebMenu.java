/*
 * One item of a web page's title-bar menu together with the script callback to answer when the
 * item is tapped. All fields are final, so a changed menu is replaced by a new object rather than
 * edited.
 */
package com.briterel.aa.entry;

import org.apache.cordova.CallbackContext;

/**
 * 网页标题栏右侧菜单：文字、网络图片或本地图片资源；点击时把 action 回传给页面的 JS 回调。
 */
public class WebMenu {
    public final int type;
    public final String content;
    public final String action;
    /**
     * The page callback that receives the action when this item is tapped.
     */
    public final CallbackContext callback;

    public WebMenu(int type, String content, String action, CallbackContext callback) {
        this.type = type;
        this.content = content;
        this.action = action;
        this.callback = callback;
    }

    public int getType() {
        return type;
    }

    /**
     * 文字菜单为文字，图片菜单为图片地址，本地菜单为资源 id 的字符串。
     */
    public String getContent() {
        return content;
    }

    public String getAction() {
        return action;
    }

    public CallbackContext getCallback() {
        return callback;
    }

    /**
     * 菜单类型：TEXT、IMAGE 为页面传来的 type，LOCAL_RESOURCE 为 App 自己加的菜单。
     */
    public static final class TYPE {
        public static final int TEXT = 1;
        public static final int IMAGE = 2;
        /**
         * This value is kept apart from TEXT and IMAGE, so menus the app adds can always be told
         * apart by their type.
         */
        public static final int LOCAL_RESOURCE = 1000;
    }
}
