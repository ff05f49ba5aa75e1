package com.briterel.aa.entry;

/** An upcoming product ("新品预告"); isUrge tells whether this user has already asked for its launch. */
public class NewProductBean {

    private String productId;
    private String productName;
    private String companyName;
    private String img;
    private String onlineTime;
    private boolean isUrge;

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getImg() {
        return img;
    }

    public String getOnlineTime() {
        return onlineTime;
    }

    /**
     * Reads the flag named isUrge in the JSON.
     */
    public boolean isIsUrge() {
        return isUrge;
    }

    /**
     * Changes only this local copy, for example after the user urges the launch; nothing is sent
     * to the server here.
     */
    public void setUrge(boolean urge) {
        isUrge = urge;
    }
}
