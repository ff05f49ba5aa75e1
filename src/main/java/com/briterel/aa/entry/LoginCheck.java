/*
 * Turns a login reply into a stored user. A reply starting with "{" is parsed into User2, checked,
 * then saved through UserManager, while any other reply is shown as a toast. login returns true
 * only after a successful save, and each false path shows a toast first.
 */
package com.briterel.aa.entry;

import com.briterel.aa.data.UserManager;
import com.briterel.aa.ui.BaseActivity;

import unnamed.JsonHelper;

public class LoginCheck {

    private LoginCheck() {
        //no instance
    }


    public static boolean login(BaseActivity ctx, String data) {
        // data must be non-null and non-empty, because substring(0, 1) throws otherwise. A leading
        // "{" is the only test used to treat the reply as JSON.
        if ("{".equals(data.substring(0, 1))) {
            User2 user2 = swap(data);
            if (user2 == null) {
                ctx.showToastOnUiThread("数据转换异常");
                return false;
            }
            else {
                if (user2.check()) {
                    if (UserManager.getInstance().saveUser(user2)) { //持久化存储用户数据
                        return true;
                    }
                    else {
                        ctx.showToastOnUiThread("无法缓存用户数据");
                        return false;
                    }
                }
                else {
                    ctx.showToastOnUiThread("数据异常登录失败");
                    return false;
                }
            }
        }
        else {
            ctx.showToastOnUiThread(data);
            return false;
        }
    }


    /**
     * Catches any parsing exception, prints it and returns null, and login turns that null into a
     * toast.
     */
    private static User2 swap(String json) {
        try {
            User2 user = JsonHelper.getInstance().fromJson(json, User2.class);
            return user;
        }catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
