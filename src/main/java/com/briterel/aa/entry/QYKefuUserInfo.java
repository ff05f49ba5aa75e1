/*
 * Holds one key/value entry with optional href, hidden, index and label; the constructors set key,
 * value and optionally hidden, leaving the other fields null.
 */
package com.briterel.aa.entry;

public class QYKefuUserInfo {

    public String key;
    public String value;
    public String href;
    public Boolean hidden;
    public Integer index;
    public String label;

    public QYKefuUserInfo(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public QYKefuUserInfo(String key, String value, Boolean hidden) {
        this.key = key;
        this.value = value;
        this.hidden = hidden;
    }
}
