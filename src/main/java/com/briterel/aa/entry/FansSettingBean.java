/*
 * Holds fan counts for today, for fans not accepted and in total, plus a list of per-chat session
 * stats. Every field has a plain getter and setter with no checks, so negative counts or a null
 * list are stored as given.
 */
package com.briterel.aa.entry;

import java.util.List;

public class FansSettingBean {

    /**
     * These int counts default to 0 when not assigned.
     */
    private int todayNewFans;
    private int dontAcceptFans;
    private int totalFans;
    /**
     * Starts null. setKefuChats stores the given list itself, not a copy.
     */
    private List<KefuChatsBean> kefuChats;

    public int getDontAcceptFans() {
        return dontAcceptFans;
    }

    public List<KefuChatsBean> getKefuChats() {
        return kefuChats;
    }

    public int getTodayNewFans() {
        return todayNewFans;
    }

    public int getTotalFans() {
        return totalFans;
    }

    public void setDontAcceptFans(int dontAcceptFans) {
        this.dontAcceptFans = dontAcceptFans;
    }

    public void setKefuChats(List<KefuChatsBean> kefuChats) {
        this.kefuChats = kefuChats;
    }

    public void setTodayNewFans(int todayNewFans) {
        this.todayNewFans = todayNewFans;
    }

    public void setTotalFans(int totalFans) {
        this.totalFans = totalFans;
    }

    /**
     * Stats for one chat: a name, today's session count, the active session count and the latest
     * id, which is a String.
     */
    public static class KefuChatsBean {
        private String name;
        private int todaySession;
        private int activeSession;
        private String latestKefuId;

        public int getActiveSession() {
            return activeSession;
        }

        public String getLatestKefuId() {
            return latestKefuId;
        }

        public String getName() {
            return name;
        }

        public int getTodaySession() {
            return todaySession;
        }

        public void setActiveSession(int activeSession) {
            this.activeSession = activeSession;
        }

        public void setLatestKefuId(String latestKefuId) {
            this.latestKefuId = latestKefuId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTodaySession(int todaySession) {
            this.todaySession = todaySession;
        }
    }
}
