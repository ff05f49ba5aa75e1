/*
 * Builds the server endpoints as string constants by appending a fixed path to one base host, so
 * request addresses live in a single place. The base comes from the stored HOST preference, read
 * once when the interface is first initialized, and every other field is derived from it in
 * declaration order. Because the fields are computed at class initialization, changing HOST
 * afterwards does not change any of these strings while the loaded class stays in use.
 */
package unnamed;

public interface ApiEndpoints {
    /**
     * Interface fields are implicitly public static final; this one is not a compile-time
     * constant, so every concatenation below runs at run time, after the preference lookup. The
     * second argument is passed as the default value. A stored host should have no trailing slash,
     * since each path starts with its own.
     */
    String baseUrl = PreferenceStore2.getInstance().getString("HOST", "https://api.service-host.example");
    /**
     * Account and session endpoints for logout, login by password, code or second factor, and
     * captcha images follow.
     */
    String logoutUrl = baseUrl + "/app/user/logout";
    String accountMobileUrl = baseUrl + "/app/user/getAccountMobile";
    String twoFactorLoginUrl = baseUrl + "/app/user/loginByTwoFactor";
    String captchaImageUrl = baseUrl + "/app/user/captchaImage";
    String loginUrl = baseUrl + "/app/user/login";
    String loginByCodeUrl = baseUrl + "/app/user/loginByCode";
    /**
     * The V2 variants sit beside the originals as separate fields, so a caller chooses the version
     * by choosing the field.
     */
    String sendCodeUrl = baseUrl + "/app/user/sendCode";
    String sendCodeV2Url = baseUrl + "/app/user/sendCodeV2";
    /**
     * The query string type=2 is fixed into the constant, so extra parameters must be joined with
     * '&', not a second '?'.
     */
    String startupQueryUrl = baseUrl + "/app/startup/query?type=2";
    String popUpUrl = baseUrl + "/app/exhibition/popUp";
    /**
     * Paths under /app/userBase cover the user's own data: bank card binding, recovery codes and
     * password changes.
     */
    String bindBankCardUrl = baseUrl + "/app/userBase/bindBankCard";
    String sendCodeByForgetUrl = baseUrl + "/app/userBase/sendCodeByForget";
    String sendCodeByForgetV2Url = baseUrl + "/app/userBase/sendCodeByForgetV2";
    String withdrawLogInfoUrl = baseUrl + "/app/userWithdrawLog/read/info";
    /**
     * This one uses the /api prefix rather than /app; the prefix belongs to each path, not to the
     * base.
     */
    String dicReadAllUrl = baseUrl + "/api/dic/read/all";
    String sendVerifyCodeUrl = baseUrl + "/app/user/sendVerifyCode";
    String modifyPasswordUrl = baseUrl + "/app/userBase/modifyPassword";
    /**
     * Order endpoints: list, statistics, detail and commission detail, plus the V2 policy detail.
     */
    String queryMyOrdersUrl = baseUrl + "/app/order/queryMyOrders";
    String orderStatisticsUrl = baseUrl + "/app/order/statistics";
    String orderDetailUrl = baseUrl + "/app/order/read/detail";
    String policyDetailV2Url = baseUrl + "/app/policy/queryPolicyDetailV2";
    String orderCommissionDetailUrl = baseUrl + "/api/order/getCommissionDetail";
    /**
     * customUpdateUrl, customUpdateLegacyUrl and customUpdateDuplicateUrl all hold the same
     * /app/custom/update address.
     */
    String customQueryUrl = baseUrl + "/app/custom/query";
    String customProductTypeQueryUrl = baseUrl + "/app/custom/queryCustomProductType";
    String customThemeListUrl = baseUrl + "/app/custom/queryThemeList";
    String customUpdateUrl = baseUrl + "/app/custom/update";
    String customToolbarUpdateUrl = baseUrl + "/app/custom/updateToolbar";
    /**
     * Same path as customUpdateUrl; each field is its own string, so editing one path leaves the
     * others unchanged.
     */
    String customUpdateLegacyUrl = baseUrl + "/app/custom/update";
    String meansInfoUrl = baseUrl + "/app/means/info";
    String userInfoUrl = baseUrl + "/app/userBase/getUserInfo";
    /**
     * Settlement, withdrawal and balance endpoints, grouped under /app/settleCommission,
     * /app/means and /app/content/balance.
     */
    String settleProfileUrl = baseUrl + "/app/settleCommission/settle/profile";
    String commissonNameUrl = baseUrl + "/app/settleCommission/queryCommissonName";
    String settleNamesUrl = baseUrl + "/app/settleCommission/querySettleNames";
    String cashPostalGetUrl = baseUrl + "/app/means/getCashPostal";
    String applyCashPostalUrl = baseUrl + "/app/means/applyCashPostal";
    String balanceBillDetailsUrl = baseUrl + "/app/content/balance/billDetails";
    String balanceYearsUrl = baseUrl + "/app/content/balance/getYears";
    String unsettledPoliciesUrl = baseUrl + "/app/content/balance/unsettledPolicies";
    String cashPostalListUrl = baseUrl + "/app/means/list/cashPostal";
    String settleWaitUrl = baseUrl + "/app/settleCommission/settle/wait";
    String settleSendListUrl = baseUrl + "/app/settleCommission/settle/send/list";
    String settleSendDetailUrl = baseUrl + "/app/settleCommission/settle/send/detail";
    String settleDetailUrl = baseUrl + "/app/settleCommission/settle/detail";
    String mechanCommissonsStatisticsUrl = baseUrl + "/app/means/queryMechanCommissonsStatistics";
    /**
     * Equal to cashPostalListUrl; the two are separate declarations with the same path.
     */
    String cashPostalListAltUrl = baseUrl + "/app/means/list/cashPostal";
    String balanceInfoUrl = baseUrl + "/app/content/balance/balanceInfo";
    String balanceDetailV2Url = baseUrl + "/app/content/v2/balance/detail";
    /**
     * Refers to balanceDetailV2Url by name, which compiles only because that field is declared
     * above; Java rejects a simple-name forward reference in a field initializer.
     */
    String balanceDetailAliasUrl = balanceDetailV2Url;
    String modifyUserInfoUrl = baseUrl + "/app/userBase/modifyUserInfo";
    String msgNoticeConfigUrl = baseUrl + "/app/mechan/msgNoticeConfig";
    String todayNewUrl = baseUrl + "/app/content/policyer/todoayNew";
    /**
     * Paths under /wechatthirdplat and /plat sit outside /app, so they share only the host with
     * the rest.
     */
    String fansStatisticUrl = baseUrl + "/wechatthirdplat/subscription/fansStatistic";
    String energizeListV2Url = baseUrl + "/plat/energizeMechan/api/queryEnergizeListV2";
    String presellUrgeUrl = baseUrl + "/app/product/presellProductUrge";
    String checkAccountUrl = baseUrl + "/app/user/checkAccount";
    String delUserUrl = baseUrl + "/app/user/delUser";
    /**
     * The capital L in Logout is part of the path and is sent as written.
     */
    String logoutSendCodeUrl = baseUrl + "/app/user/Logout/sendCode";
    String logoutSendCodeV2Url = baseUrl + "/app/user/Logout/sendCodeV2";
    String subRankUrl = baseUrl + "/app/subAccount/querySubRank";
    String registerUrl = baseUrl + "/app/user/register";
    /**
     * A third field holding /app/custom/update.
     */
    String customUpdateDuplicateUrl = baseUrl + "/app/custom/update";
    String updateBannerUrl = baseUrl + "/app/custom/updateBanner";
    String systemToolbarUrl = baseUrl + "/app/custom/querySystemToolbar";
    String updateCustomProductTypeUrl = baseUrl + "/app/custom/updateCustomProductType";
    String updateCustomProductUrl = baseUrl + "/app/custom/updateCustomProduct";
    /**
     * Two upload paths under different prefixes, /resmgr and /api/common.
     */
    String resourceUploadUrl = baseUrl + "/resmgr/upload";
    String commonUploadUrl = baseUrl + "/api/common/upload";
    String downloadUrl = baseUrl + "/app/order/getDownloadUrl";
    String subscriptionListUrl = baseUrl + "/wechatthirdplat/subscription/read/list";
    String wechatSendUrl = baseUrl + "/wechatthirdplat/wechatMsg/send";
    String wechatSendImageUrl = baseUrl + "/wechatthirdplat/wechatMsg/sendLocalImage";
    String fansCustomListUrl = baseUrl + "/wechatthirdplat/fans/read/customQueryList";
    String fansChatListUrl = baseUrl + "/wechatthirdplat/fans/chatlist";
    String fansOperationUrl = baseUrl + "/wechatthirdplat/fans/fansOperation";
    /**
     * Message endpoints: unread checks, lists by type, and marking messages read.
     */
    String newMsgByFirstTypeUrl = baseUrl + "/app/newMsg/queryByFirstType";
    String newMsgListUrl = baseUrl + "/app/newMsg/queryNewMsgList";
    String readAllMsgUrl = baseUrl + "/app/newMsg/readAllMsg";
    String msgReadUpdateUrl = baseUrl + "/app/content/update/msgread";
    String calendarReadMsgUrl = baseUrl + "/app/calendarRemindLog/readMsg";
    String countProductByTypeUrl = baseUrl + "/app/product/countProductByType";
    String countProductByTypeV2Url = baseUrl + "/app/product/countProductByTypeV2";
    String readProductsUrl = baseUrl + "/app/product/read/products";
    String readAllProductsUrl = baseUrl + "/app/product/read/allProducts";
    String themesProductCountUrl = baseUrl + "/app/product/queryThemesProductCount";
    /**
     * Sub-account endpoints for querying and updating sub-accounts and their products.
     */
    String subAccountQueryUrl = baseUrl + "/app/subAccount/queryMechanSubAccount";
    String queryMobileUrl = baseUrl + "/app/user/query/mobile";
    String bindMobileUrl = baseUrl + "/app/user/bind/mobile";
    String existNotReadMsgUrl = baseUrl + "/app/newMsg/existNotReadMsg";
    String subDetailUrl = baseUrl + "/app/subAccount/queryMechanSubDetail";
    String updateSubAccountUrl = baseUrl + "/app/subAccount/updateMechanSubAccount";
    String countSubProductUrl = baseUrl + "/app/subAccount/countSubProductByType";
    String querySubProductUrl = baseUrl + "/app/subAccount/querySubProduct";
    String banProductUrl = baseUrl + "/app/subAccount/update/banProduct";
    String subscriptionMediaListUrl = baseUrl + "/wechatthirdplat/subscriptionMedia/read/list";
    String kefuQuickreplyListUrl = baseUrl + "/wechatthirdplat/kefuQuickreply/read/list";
    String commissonDetailUrl = baseUrl + "/app/product/commisson/detail";
    String queryProductTypeUrl = baseUrl + "/app/custom/queryProductType";
    String customProductsUrl = baseUrl + "/app/custom/customProducts";
    String moduleByCodeUrl = baseUrl + "/app/module/queryByModuleCode";
    String joinProductTypeUrl = baseUrl + "/app/custom/updateCustomProductTypeJoin";
    String rankCustomProductUrl = baseUrl + "/app/custom/rankCustomProduct";
    String deleteJoinProductTypeUrl = baseUrl + "/app/custom/deleteCustomProductTypeJoin";
    String updateCustomProductTypeAltUrl = baseUrl + "/app/custom/updateCustomProductType";
    String customProductByTypeUrl = baseUrl + "/app/custom/queryCustomProductByType";
    /**
     * Mechan profile, authentication and configuration endpoints, followed by feedback and
     * commission queries.
     */
    String updateMechanInfoUrl = baseUrl + "/app/mechan/updateMechanInfo";
    String authenticationNameUrl = baseUrl + "/app/mechan/authentication/name";
    String certificateNoUrl = baseUrl + "/app/mechan/authentication/certificateNo";
    String feedbackTypesUrl = baseUrl + "/app/content/queryAllFeedbackType";
    String getCommissonUrl = baseUrl + "/app/policy/getCommisson";
    String updateMechanConfigUrl = baseUrl + "/app/mechan/updateMechanConfig";
    String saveFeedbackUrl = baseUrl + "/app/content/saveFeedback";
    String mechanConfigUrl = baseUrl + "/app/mechan/queryMechanConfig";
    String detailBalanceDataUrl = baseUrl + "/app/policy/query/currentDataDetailBalanceData";
    String monthBalanceDataUrl = baseUrl + "/app/policy/query/currentMonthBalanceData";
    /**
     * Same address as kefuQuickreplyAltUrl below; fansStatisticAltUrl likewise repeats
     * fansStatisticUrl.
     */
    String kefuQuickreplyUrl = baseUrl + "/wechatthirdplat/kefuQuickreply";
    String standardTemplateListUrl = baseUrl + "/wechatthirdplat/standardTemplate/read/customList";
    String kefuQuickreplyAltUrl = baseUrl + "/wechatthirdplat/kefuQuickreply";
    String kefuSubscriptionQuantityUrl = baseUrl + "/wechatthirdplat/kefuSubscriptionQuantity";
    String fansStatisticAltUrl = baseUrl + "/wechatthirdplat/subscription/fansStatistic";
    String allKefuByMechanIdUrl = baseUrl + "/wechatthirdplat/kefuSubscriptionQuantity/queryAllKefuByMechanId";
    String subMechanPolicyUrl = baseUrl + "/app/subAccount/querySubMechanPolicy";
    String subMechanPolicyInfoUrl = baseUrl + "/app/subAccount/querySubMechanPolicyInfo";
    String productLabelUrl = baseUrl + "/app/product/queryProductLabel";
    String productCompanyListUrl = baseUrl + "/app/product/company/list";
    String homePageModulesUrl = baseUrl + "/app/module/initHomePage";
    String achievementUrl = baseUrl + "/app/mechanIndex/achievement";
    String groupStatisticsUrl = baseUrl + "/api/userBase/groupStatistics";
    String hotProductUrl = baseUrl + "/app/product/hotProduct";
    String newProductUrl = baseUrl + "/app/product/queryNewProduct";
    String mechanMsgListUrl = baseUrl + "/app/mechanIndex/msg/list";
    /**
     * Product catalogue lookups: theme tree, lists, gift page, companies, sources, supplies, tags
     * and areas.
     */
    String themeTreeUrl = baseUrl + "/app/productBase/getThemeTree";
    String productBaseListUrl = baseUrl + "/app/productBase/read/list";
    String giftPageUrl = baseUrl + "/app/productBase/queryGiftPage";
    String companiesUrl = baseUrl + "/app/productBase/getCompanies";
    String productSourceUrl = baseUrl + "/api/productBase/getProductSource";
    String suppliesUrl = baseUrl + "/app/productBase/getSupplies";
    String productTagsUrl = baseUrl + "/app/productBase/getProductTags";
    String areasUrl = baseUrl + "/app/productBase/getAreas";
    String productRateDetailUrl = baseUrl + "/app/productRateDetail";
    String productRateDetailNewUrl = baseUrl + "/api/commission/productRateDetailNew";
    /**
     * A format template, not a ready address: pass it to String.format with the policy number
     * first and the index second, so String.format(serviceDetailUrl, "P1", 2) ends with
     * serviceDetail?policyNo=P1&index=2. Used unformatted, the literal %1$s and %2$s would be
     * sent.
     */
    String serviceDetailUrl = baseUrl + "/apps/order/serviceDetail?policyNo=%1$s&index=%2$s";
    String qualificationFlagUrl = baseUrl + "/api/userBase/checkQualificationFlag";
    String identityInfoSubmitUrl = baseUrl + "/app/userBase/submitIdentityInfo";
    String themeFirstUrl = baseUrl + "/app/product/getThemeFirst";
    String modulesUrl = baseUrl + "/api/module/getModules";
    String serverQuestionUrl = baseUrl + "/app/content/hasServerQuestion";
    /**
     * Assistant endpoints come in pairs, each with an /api/v2 twin that differs only by the v2
     * segment.
     */
    String assistantsTypeListUrl = baseUrl + "/api/assistants/typeList";
    String assistantsTypeListV2Url = baseUrl + "/api/v2/assistants/typeList";
    String assistantsTypeSearchUrl = baseUrl + "/api/assistants/typeList/search";
    String assistantsTypeSearchV2Url = baseUrl + "/api/v2/assistants/typeList/search";
    String assistantsTypeCollectUrl = baseUrl + "/api/assistants/typeList/collect";
    String assistantsTypeCollectV2Url = baseUrl + "/api/v2/assistants/typeList/collect";
    String assistantsListBakUrl = baseUrl + "/api/assistants/list/bak";
    String assistantsListBakV2Url = baseUrl + "/api/v2/assistants/list/bak";
    String assistantsShareTotalUrl = baseUrl + "/api/assistants/shareTotal";
    String assistantsShareTotalV2Url = baseUrl + "/api/v2/assistants/shareTotal";
    String assistantsCollectListUrl = baseUrl + "/api/assistants/collctList";
    String assistantsCollectListV2Url = baseUrl + "/api/v2/assistants/collctList";
    String assistantsHotSearchUrl = baseUrl + "/api/assistants/hotSearch";
    String assistantsHotSearchV2Url = baseUrl + "/api/v2/assistants/hotSearch";
    String userCarteDetailUrl = baseUrl + "/api/userCarte/query/detail";
    String userCarteEditUrl = baseUrl + "/api/userCarte/edit";
    String assistantsShareUrl = baseUrl + "/api/assistants/share";
    String assistantsShareV2Url = baseUrl + "/api/v2/assistants/share";
    String loginByMyPhoneUrl = baseUrl + "/app/user/loginByMyPhone";
    /**
     * Carries a fixed orgId query parameter, so any further parameters must be joined with '&'.
     */
    String signRegisterUrl = baseUrl + "/apps/signRegister?orgId=com.briterel.fqtd";
    String productDetailUrl = baseUrl + "/app/productBase/detail";
    /**
     * Token refresh endpoint; like every field it is bound to the host read at class
     * initialization.
     */
    String refreshTokenUrl = baseUrl + "/app/user/refreshToken";
    String healthTestUrl = baseUrl + "/app/health-test";
    /**
     * Calendar record, unread message and material endpoints close the list.
     */
    String calendarRecordListUrl = baseUrl + "/app/calendarRecord/list";
    String calendarRecordStatisticsUrl = baseUrl + "/app/calendarRecord/statistics";
    String latestRecordUrl = baseUrl + "/app/calendarRecord/latestRecord";
    String unReadMsgUrl = baseUrl + "/app/newMsg/queryUnRead";
    String createPosterImgUrl = baseUrl + "/app/material/product/createPosterImg";
    String dataTimesUrl = baseUrl + "/app/material/dataTimes";
}
