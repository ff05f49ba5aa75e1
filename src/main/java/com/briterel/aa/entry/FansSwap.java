/*
 * Holds one fan record and converts it into the app's own types: a message list built from the
 * latest message, a Platform built from the subscription fields, and a Fans object. Both Fans
 * conversions build the same object from a Talker (made of subscriptionId, appid and openid) and
 * from latestReplyTime parsed to millis. They differ only in the last step: the related version
 * sets a category and possibly a follow value, while the unrelated one calls delete.
 */
package com.briterel.aa.entry;

import com.briterel.aa.entry.fans.Fans;
import com.briterel.aa.entry.fans.Message;
import com.briterel.aa.entry.fans.Platform;
import com.briterel.aa.entry.fans.Talker;

import java.util.List;

import unnamed.DateUtils;

public class FansSwap {

    private String appid;
    private String city;
    private boolean enable;
    private String headimgurl;
    private String id;
    private MsgSwap latestMsg;
    private String latestReplyTime;
    private String nickname;
    private String openid;
    private String remark;
    private int sex;
    private int status;
    private String subName;
    private String subscriptionId;


    public List<Message> toMessage(){
        // Returns null, not an empty list, when there is no latest message, so callers must check
        // the result.
        if(latestMsg != null) return MsgSwap.makeMessage(latestMsg);
        else return null;
    }

    public Platform toPlatform() {
        // Passes an empty string as the middle argument. Only the id and the name come from this
        // record.
        return new Platform(subscriptionId,"",subName);
    }

    public Fans toRelatedFans(int category) {
        // Only 1 and 2 pass through. Any other value, such as 0 or 5, becomes 0.
        int sexInt = 0;
        if (sex == 1)
            sexInt = 1;
        else if (sex == 2)
            sexInt = 2;

        Talker talker = new Talker(subscriptionId, appid, openid);
        // latestReplyTime must follow this pattern: a four-digit year, then month and day, then
        // hours on a 24-hour clock, minutes and seconds, with separators exactly as written.
        long latestMsgTime = DateUtils.parseMillis(latestReplyTime, "yyyy-MM-dd HH:mm:ss");

        Fans fans = new Fans(talker.toString(), nickname, headimgurl, talker.getPlatformId(), remark,
                0, city, sexInt, latestMsgTime);
        fans.addAndSetCategory(category);
        // The order of these checks matters. A disabled fan gets 4194304 even when status is 3.
        // 8388608 is used only when the fan is enabled and status is 3. In every other case
        // setFollow is not called.
        if (!enable)
            fans.setFollow(4194304);
        else if (status == 3)
            fans.setFollow(8388608);

        return fans;
    }

    public Fans toUnrelatedFans() {
        int sexInt = 0;
        if (sex == 1)
            sexInt = 1;
        else if (sex == 2)
            sexInt = 2;

        Talker talker = new Talker(subscriptionId, appid, openid);
        long latestMsgTime = DateUtils.parseMillis(latestReplyTime, "yyyy-MM-dd HH:mm:ss");

        Fans fans = new Fans(talker.toString(), nickname, headimgurl, talker.getPlatformId(), remark,
                0, city, sexInt, latestMsgTime);
        fans.delete();

        return fans;
    }
}
