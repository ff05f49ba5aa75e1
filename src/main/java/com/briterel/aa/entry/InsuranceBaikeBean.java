/*
 * Getter-only holder pairing a keyword list with a text; with no setters or constructor, fields
 * can only be filled reflectively.
 */
package com.briterel.aa.entry;

import java.util.List;

public class InsuranceBaikeBean {

    private List<String> keyWords;

    private String text;

    public List<String> getKeyWords() {
        return keyWords;
    }

    public String getText() {
        return text;
    }
}
