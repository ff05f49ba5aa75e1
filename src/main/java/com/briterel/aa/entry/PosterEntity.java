/*
 * Holds one poster record: product and copy fields, sharing flags kept as strings, a url, a
 * userCard string, an int source, and a nested UserCarteVOBean with card details. Every private
 * field has a plain getter and setter that store and return the reference with no checks, so a
 * null from the caller stays null. There is no behaviour beyond that. The nested bean can be
 * filled on its own and attached through setUserCarteVO.
 */
package com.briterel.aa.entry;

public class PosterEntity {

    private String productCode;

    private String copywriting;
    /**
     * isCopy and isShare are Strings rather than booleans. This class does not interpret their
     * text, so callers must agree on the values themselves.
     */
    private String isCopy;
    /**
     * Null until setUserCarteVO is called; getUserCarteVO returns the same object, so changes made
     * through it are seen by the poster.
     */
    private UserCarteVOBean userCarteVO;
    private String isShare;
    /**
     * productCard is a separate String from productCode; the two are set and read independently.
     */
    private String productCard;
    /**
     * PosterEntity.id is separate from UserCarteVOBean.id; each is set through its own setId.
     */
    private String id;
    private String title;

    public String getProductCode() {
        return productCode;
    }

    public String getCopywriting() {
        return copywriting;
    }

    public UserCarteVOBean getUserCarteVO() {
        return userCarteVO;
    }

    public String getIsShare() {
        return isShare;
    }

    public String getProductCard() {
        return productCard;
    }

    public String getIsCopy() {
        return isCopy;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }


    /**
     * Static nested bean, so it keeps no link to an enclosing PosterEntity and can be created on
     * its own. Each of its 23 fields is a String with one getter and one setter.
     */
    public static class UserCarteVOBean {

        /**
         * Contact fields such as carteMobile are stored exactly as set; no formatting or
         * validation happens here.
         */
        private String carteMobile;
        private String carteName;
        private String certificateNumber;
        private String icon;
        private String id;
        private String introduction;
        private String orgName;
        private String previewImg;
        private String qrCode;
        /**
         * qrCodeType sits beside qrCode as a separate String; no check here ties the two together.
         */
        private String qrCodeType;
        /**
         * The show* fields pair with content fields such as sign, title and workYear. All of them
         * are Strings, and no method in this class reads or tests their values.
         */
        private String showCarte;
        private String showCertificate;
        private String showIcon;
        private String showQrCode;
        private String showSign;
        private String showTitle;
        /**
         * showWorkYear and workYear are both text, so any year count arrives unparsed.
         */
        private String showWorkYear;
        private String sign;
        /**
         * templatePic and templateType are two independent Strings; setting one leaves the other
         * unchanged.
         */
        private String templatePic;
        private String templateType;
        /**
         * This title belongs to the nested bean and is separate from PosterEntity.title.
         */
        private String title;
        private String userId;
        private String workYear;

        public String getCarteMobile() {
            return carteMobile;
        }

        public String getCarteName() {
            return carteName;
        }

        public String getCertificateNumber() {
            return certificateNumber;
        }

        public String getIcon() {
            return icon;
        }

        public String getId() {
            return id;
        }

        public String getIntroduction() {
            return introduction;
        }

        public String getOrgName() {
            return orgName;
        }

        public String getPreviewImg() {
            return previewImg;
        }

        public String getQrCode() {
            return qrCode;
        }

        public String getQrCodeType() {
            return qrCodeType;
        }

        public String getShowCarte() {
            return showCarte;
        }

        public String getShowCertificate() {
            return showCertificate;
        }

        public String getShowIcon() {
            return showIcon;
        }

        public String getShowQrCode() {
            return showQrCode;
        }

        public String getShowSign() {
            return showSign;
        }

        public String getShowTitle() {
            return showTitle;
        }

        public String getShowWorkYear() {
            return showWorkYear;
        }

        public String getSign() {
            return sign;
        }

        public String getTemplatePic() {
            return templatePic;
        }

        public String getTemplateType() {
            return templateType;
        }

        public String getTitle() {
            return title;
        }

        public String getUserId() {
            return userId;
        }

        public String getWorkYear() {
            return workYear;
        }

        public void setCarteMobile(String carteMobile) {
            this.carteMobile = carteMobile;
        }

        public void setCarteName(String carteName) {
            this.carteName = carteName;
        }

        public void setCertificateNumber(String certificateNumber) {
            this.certificateNumber = certificateNumber;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setOrgName(String orgName) {
            this.orgName = orgName;
        }

        public void setPreviewImg(String previewImg) {
            this.previewImg = previewImg;
        }

        public void setQrCode(String qrCode) {
            this.qrCode = qrCode;
        }

        public void setQrCodeType(String qrCodeType) {
            this.qrCodeType = qrCodeType;
        }

        public void setShowCarte(String showCarte) {
            this.showCarte = showCarte;
        }

        public void setShowCertificate(String showCertificate) {
            this.showCertificate = showCertificate;
        }

        public void setShowIcon(String showIcon) {
            this.showIcon = showIcon;
        }

        public void setShowQrCode(String showQrCode) {
            this.showQrCode = showQrCode;
        }

        public void setShowSign(String showSign) {
            this.showSign = showSign;
        }

        public void setShowTitle(String showTitle) {
            this.showTitle = showTitle;
        }

        public void setShowWorkYear(String showWorkYear) {
            this.showWorkYear = showWorkYear;
        }

        public void setSign(String sign) {
            this.sign = sign;
        }

        public void setTemplatePic(String templatePic) {
            this.templatePic = templatePic;
        }

        public void setTemplateType(String templateType) {
            this.templateType = templateType;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public void setWorkYear(String workYear) {
            this.workYear = workYear;
        }
    }

    /**
     * These three fields are declared after the nested class but belong to PosterEntity, not to
     * UserCarteVOBean.
     */
    private String url;
    private String userCard;
    /**
     * source is the only int on PosterEntity and stays 0 until setSource is called.
     */
    private int source;

    public String getUrl() {
        return url;
    }

    public String getUserCard() {
        return userCard;
    }

    public int getSource() {
        return source;
    }

    public void setCopywriting(String copywriting) {
        this.copywriting = copywriting;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsCopy(String isCopy) {
        this.isCopy = isCopy;
    }

    public void setIsShare(String isShare) {
        this.isShare = isShare;
    }

    public void setProductCard(String productCard) {
        this.productCard = productCard;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUserCard(String userCard) {
        this.userCard = userCard;
    }

    /**
     * Stores the reference as given; passing null clears the nested card.
     */
    public void setUserCarteVO(UserCarteVOBean userCarteVO) {
        this.userCarteVO = userCarteVO;
    }
}
