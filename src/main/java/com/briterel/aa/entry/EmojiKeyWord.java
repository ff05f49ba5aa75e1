/*
 * Pairs one filename with a list of KeywordBean entries, each wrapping a single key String. Both
 * are plain beans: the list is kept by reference and stays null until setKeyword is called.
 */
package com.briterel.aa.entry;

import java.util.List;

public class EmojiKeyWord {

    private String filename;
    private List<KeywordBean> keyword;

    public String getFilename() {
        return filename;
    }

    public List<KeywordBean> getKeyword() {
        return keyword;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public void setKeyword(List<KeywordBean> keyword) {
        this.keyword = keyword;
    }

    public static class KeywordBean {

        private String key;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }
    }
}
