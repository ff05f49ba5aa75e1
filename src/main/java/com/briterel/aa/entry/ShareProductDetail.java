/*
 * Holds the fields of one product record as a plain mutable bean, with a getter and a setter for
 * each private field and no other logic. Values pass through setters and getters unchanged and
 * unchecked, so every rule about their format lives in the code that fills or reads them. The
 * class implements neither Parcelable nor Serializable and does not override equals or hashCode.
 * Two instances with identical values are therefore still unequal.
 */
package com.briterel.aa.entry;

public class ShareProductDetail {




    /**
     * Held as a String while orderNum and hotOrderNum are int. Summing or comparing it needs a
     * parse, and the caller must guard that parse against null and non-numeric text.
     */
    private String baseSalesNum;
    /**
     * Primitive int, so an unset value reads as 0 and cannot be told apart from a real zero. The
     * same holds for every int field in this class.
     */
    private int commissionNum;
    private String companyCode;
    private String companyIcon;
    private String companyName;
    private String createBy;
    private String createMechan;
    private String createTime;
    private String delFlag;
    private String dockChannel;
    /**
     * earliestRenewalDay and latestRenewalDay are separate ints, and nothing here ties them
     * together or keeps earliest at or below latest.
     */
    private int earliestRenewalDay;
    /**
     * effectiveDay and hesitateTime are kept as text, unlike the int renewal-day fields, so any
     * numeric use needs parsing first.
     */
    private String effectiveDay;
    private String estimatedOnboardTime;
    private String feature;
    private String goodness;
    private String hesitateTime;
    private int hotOrderNum;
    private String icon;
    private String id;
    private String insureCost;
    private String insureType;
    /**
     * Like the icon, banner, cover and video fields, this is a plain String with no format check
     * on set.
     */
    private String insureUrl;
    /**
     * The is-prefixed fields are Strings rather than booleans. Testing one means comparing text
     * with equals, and null is a state of its own beside whatever values are stored.
     */
    private String isCollection;
    private String isGift;
    private String isHot;
    private String isMga;
    private String isRecord;
    private String isTemplate;
    private int latestRenewalDay;
    /**
     * mobileBanner and mobileCover are independent. Setting one leaves the other unchanged.
     */
    private String mobileBanner;
    private String mobileCover;
    private int orderNum;
    private String originSupplierType;
    private String preSale;
    private String productCategory;
    private String productCode;
    private String productName;
    private String productType;
    private String productVideoCover;
    private String productVideoUrl;
    private String publishStatus;
    /**
     * regulatoryThemeId and regulatoryThemeStr are stored separately, and changing one does not
     * update the other.
     */
    private String regulatoryThemeId;
    private String regulatoryThemeStr;
    private String returnVisit;
    private String sellType;
    private String settlementDescription;
    private String shortName;
    private String source;
    /**
     * sourceType is an int and source is a String. Neither is derived from the other.
     */
    private int sourceType;
    private String supplierType;
    private String titleLabel;
    private String updateBy;
    private String updateTime;


    /**
     * Returns the stored reference as is, which is null until the matching setter runs.
     */
    public String getBaseSalesNum() {
        return baseSalesNum;
    }

    public int getCommissionNum() {
        return commissionNum;
    }

    public String getCompanyCode() {
        return companyCode;
    }

    public String getCompanyIcon() {
        return companyIcon;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCreateBy() {
        return createBy;
    }

    public String getCreateMechan() {
        return createMechan;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDelFlag() {
        return delFlag;
    }

    public String getDockChannel() {
        return dockChannel;
    }

    public int getEarliestRenewalDay() {
        return earliestRenewalDay;
    }

    public String getEffectiveDay() {
        return effectiveDay;
    }

    public String getEstimatedOnboardTime() {
        return estimatedOnboardTime;
    }

    public String getFeature() {
        return feature;
    }

    public String getGoodness() {
        return goodness;
    }

    public String getHesitateTime() {
        return hesitateTime;
    }

    public int getHotOrderNum() {
        return hotOrderNum;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Returns null until setId is called, because the class relies on the default constructor and
     * sets no field in it.
     */
    public String getId() {
        return id;
    }

    public String getInsureCost() {
        return insureCost;
    }

    public String getInsureType() {
        return insureType;
    }

    public String getInsureUrl() {
        return insureUrl;
    }

    public String getIsCollection() {
        return isCollection;
    }

    public String getIsGift() {
        return isGift;
    }

    public String getIsHot() {
        return isHot;
    }

    public String getIsMga() {
        return isMga;
    }

    public String getIsRecord() {
        return isRecord;
    }

    public String getIsTemplate() {
        return isTemplate;
    }

    public int getLatestRenewalDay() {
        return latestRenewalDay;
    }

    public String getMobileBanner() {
        return mobileBanner;
    }

    public String getMobileCover() {
        return mobileCover;
    }

    public int getOrderNum() {
        return orderNum;
    }

    public String getOriginSupplierType() {
        return originSupplierType;
    }

    public String getPreSale() {
        return preSale;
    }

    public String getProductCategory() {
        return productCategory;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductType() {
        return productType;
    }

    public String getProductVideoCover() {
        return productVideoCover;
    }

    public String getProductVideoUrl() {
        return productVideoUrl;
    }

    public String getPublishStatus() {
        return publishStatus;
    }

    public String getRegulatoryThemeId() {
        return regulatoryThemeId;
    }

    public String getRegulatoryThemeStr() {
        return regulatoryThemeStr;
    }

    public String getReturnVisit() {
        return returnVisit;
    }

    public String getSellType() {
        return sellType;
    }

    public String getSettlementDescription() {
        return settlementDescription;
    }

    public String getShortName() {
        return shortName;
    }

    public String getSource() {
        return source;
    }

    public int getSourceType() {
        return sourceType;
    }

    public String getSupplierType() {
        return supplierType;
    }

    public String getTitleLabel() {
        return titleLabel;
    }

    public String getUpdateBy() {
        return updateBy;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    /**
     * Stores the value without trimming or validation. Passing null clears the field.
     */
    public void setBaseSalesNum(String baseSalesNum) {
        this.baseSalesNum = baseSalesNum;
    }

    /**
     * Accepts any int, including negatives and zero.
     */
    public void setCommissionNum(int commissionNum) {
        this.commissionNum = commissionNum;
    }

    public void setCompanyCode(String companyCode) {
        this.companyCode = companyCode;
    }

    public void setCompanyIcon(String companyIcon) {
        this.companyIcon = companyIcon;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCreateBy(String createBy) {
        this.createBy = createBy;
    }

    public void setCreateMechan(String createMechan) {
        this.createMechan = createMechan;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDelFlag(String delFlag) {
        this.delFlag = delFlag;
    }

    public void setDockChannel(String dockChannel) {
        this.dockChannel = dockChannel;
    }

    public void setEarliestRenewalDay(int earliestRenewalDay) {
        this.earliestRenewalDay = earliestRenewalDay;
    }

    public void setEffectiveDay(String effectiveDay) {
        this.effectiveDay = effectiveDay;
    }

    public void setEstimatedOnboardTime(String estimatedOnboardTime) {
        this.estimatedOnboardTime = estimatedOnboardTime;
    }

    public void setFeature(String feature) {
        this.feature = feature;
    }

    public void setGoodness(String goodness) {
        this.goodness = goodness;
    }

    public void setHesitateTime(String hesitateTime) {
        this.hesitateTime = hesitateTime;
    }

    public void setHotOrderNum(int hotOrderNum) {
        this.hotOrderNum = hotOrderNum;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Replaces the id with no check. Since equals is not overridden, the id plays no part in how
     * instances compare.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setInsureCost(String insureCost) {
        this.insureCost = insureCost;
    }

    public void setInsureType(String insureType) {
        this.insureType = insureType;
    }

    public void setInsureUrl(String insureUrl) {
        this.insureUrl = insureUrl;
    }

    public void setIsCollection(String isCollection) {
        this.isCollection = isCollection;
    }

    public void setIsGift(String isGift) {
        this.isGift = isGift;
    }

    public void setIsHot(String isHot) {
        this.isHot = isHot;
    }

    public void setIsMga(String isMga) {
        this.isMga = isMga;
    }

    public void setIsRecord(String isRecord) {
        this.isRecord = isRecord;
    }

    public void setIsTemplate(String isTemplate) {
        this.isTemplate = isTemplate;
    }

    /**
     * Independent of setEarliestRenewalDay, so the order of the two calls does not matter.
     */
    public void setLatestRenewalDay(int latestRenewalDay) {
        this.latestRenewalDay = latestRenewalDay;
    }

    public void setMobileBanner(String mobileBanner) {
        this.mobileBanner = mobileBanner;
    }

    public void setMobileCover(String mobileCover) {
        this.mobileCover = mobileCover;
    }

    public void setOrderNum(int orderNum) {
        this.orderNum = orderNum;
    }

    public void setOriginSupplierType(String originSupplierType) {
        this.originSupplierType = originSupplierType;
    }

    public void setPreSale(String preSale) {
        this.preSale = preSale;
    }

    public void setProductCategory(String productCategory) {
        this.productCategory = productCategory;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductType(String productType) {
        this.productType = productType;
    }

    public void setProductVideoCover(String productVideoCover) {
        this.productVideoCover = productVideoCover;
    }

    public void setProductVideoUrl(String productVideoUrl) {
        this.productVideoUrl = productVideoUrl;
    }

    public void setPublishStatus(String publishStatus) {
        this.publishStatus = publishStatus;
    }

    public void setRegulatoryThemeId(String regulatoryThemeId) {
        this.regulatoryThemeId = regulatoryThemeId;
    }

    public void setRegulatoryThemeStr(String regulatoryThemeStr) {
        this.regulatoryThemeStr = regulatoryThemeStr;
    }

    public void setReturnVisit(String returnVisit) {
        this.returnVisit = returnVisit;
    }

    public void setSellType(String sellType) {
        this.sellType = sellType;
    }

    public void setSettlementDescription(String settlementDescription) {
        this.settlementDescription = settlementDescription;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public void setSupplierType(String supplierType) {
        this.supplierType = supplierType;
    }

    public void setTitleLabel(String titleLabel) {
        this.titleLabel = titleLabel;
    }

    public void setUpdateBy(String updateBy) {
        this.updateBy = updateBy;
    }

    /**
     * Like every setter here, returns void, so calls cannot be chained.
     */
    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }
}
