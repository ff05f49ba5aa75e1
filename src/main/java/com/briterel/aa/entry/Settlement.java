/*
 * Page of settlement items plus a total-income string. check passes whenever pageData is non-null,
 * even if the list is empty, and setParent hands off to ParentBinder.
 */
package com.briterel.aa.entry;

import java.util.List;

import unnamed.ParentBinder;
import unnamed.Checkable;

public class Settlement implements Checkable {

    public List<Item> pageData;
    public String totalRealIncomes;

    @Override
    public boolean check() {
        return pageData != null;
    }

    @Override
    public void setParent(Object parent) {
        ParentBinder.bind(this, parent);
    }

    public static class Item {

        public String balanceDate;
        public int balanceStatus;
        public String id;
        public String realIncomes;
        public int type;
    }
}
