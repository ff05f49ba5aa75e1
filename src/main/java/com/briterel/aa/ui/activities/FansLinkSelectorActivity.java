/*
 * Returns a link picked in the web page to the calling activity: the title, content, image url and
 * link are each URL-decoded with the platform default charset and sent back with RESULT_OK before
 * finishing.
 */
package com.briterel.aa.ui.activities;

import android.content.Intent;

import java.net.URLDecoder;

public class FansLinkSelectorActivity extends WebActivity {
    /**
     * 返回选中的链接信息
     */
    public void returnShareResult(String title, String content, String imageUrl, String url) {
        Intent intent = new Intent();
        intent.putExtra("TITLE", URLDecoder.decode(title));
        intent.putExtra("CONTENT", URLDecoder.decode(content));
        intent.putExtra("IMAGE", URLDecoder.decode(imageUrl));
        intent.putExtra("URL", URLDecoder.decode(url));
        setResult(RESULT_OK, intent);
        finish();
    }
}
