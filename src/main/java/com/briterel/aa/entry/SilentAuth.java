/*
 * Bundles a user, two string settings and a start ad. It passes check only when user is non-null
 * and passes its own check.
 */
package com.briterel.aa.entry;

import unnamed.Checkable;
import unnamed.ParentBinder;

public class SilentAuth implements Checkable {

    public User2 user;
    public String appShareWhileList;
    public String silenceAndGrey;
    public StartAd startAd;

    @Override
    public void setParent(Object parent) {
        ParentBinder.bind(this,parent);
    }

    @Override
    public boolean check() {
        return user != null && user.check();
    }
}
