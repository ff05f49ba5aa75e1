/*
 * Holds one keyword string, set once through the constructor.
 */
package com.briterel.aa.entry;

public class InsuranceBaiKeDetail {

    public String keyWord;

    public InsuranceBaiKeDetail(String keyWord) {
        this.keyWord = keyWord;
    }
}
