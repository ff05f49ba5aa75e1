/*
 * Wraps one boolean login flag, fixed when the object is built.
 */
package com.briterel.aa.entry.event;

public class LoginSuccess {
    public boolean isLogin;

    public LoginSuccess(boolean isLogin) {
        this.isLogin = isLogin;
    }
}
