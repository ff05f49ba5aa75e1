/*
 * Plain bean holding a courier number, an express company name and a list of OrderReceiptPicture
 * entries, each read and written through a getter and setter pair. The setter stores the list
 * reference it receives, so the caller and this object share the same list.
 */
package com.briterel.aa.entry.http;

import com.briterel.aa.entry.OrderReceiptPicture;

import java.util.List;

public class CashPostal {

    private String courierNumber;
    private String expressCompany;
    private List<OrderReceiptPicture> relatedImageUrls;

    public String getCourierNumber() {
        return courierNumber;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public List<OrderReceiptPicture> getRelatedImageUrls() {
        return relatedImageUrls;
    }

    public void setCourierNumber(String courierNumber) {
        this.courierNumber = courierNumber;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public void setRelatedImageUrls(List<OrderReceiptPicture> relatedImageUrls) {
        this.relatedImageUrls = relatedImageUrls;
    }


}
