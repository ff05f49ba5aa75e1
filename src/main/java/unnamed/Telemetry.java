/*
 * Process-wide store of identifiers and device metric strings, kept in static fields with a static
 * getter and setter for each. The class is abstract and declares only static members, so it is
 * used only through its statics. Values last until overwritten. Setters store what they are given
 * without any check, so passing null clears a value.
 */
package unnamed;

public abstract class Telemetry {

    private static String ecifNo;
    private static String unionId;
    private static String appId;
    private static String waName;
    private static String waVersion;
    private static String subAppId;
    private static String openId;
    private static String wbaDeviceId;
    private static String appBundleId;

    /**
     * imei and deviceId are the only fields with initial values, so their getters return non-null
     * before any setter runs, while every other getter returns null until set.
     */
    private static String imei = "000000000000000";
    private static String deviceId = "";

    private static String metricsDevice;
    private static String metricsOs;
    private static String metricsOsVersion;
    private static String metricsDensity;
    private static String metricsResolution;
    private static String metricsLocale;
    private static String metricsCarrier;
    private static String currentTimeZone;

    private static String field_y_0;

    private static String appVersion;

    public static String getEcifNo() {
        return ecifNo;
    }

    public static String getUnionId() {
        return unionId;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getWaName() {
        return waName;
    }

    public static String getWaVersion() {
        return waVersion;
    }

    public static String getSubAppId() {
        return subAppId;
    }

    public static String getOpenId() {
        return openId;
    }

    public static String getWbaDeviceId() {
        return wbaDeviceId;
    }

    public static String getAppBundleId() {
        return appBundleId;
    }

    public static String getImei() {
        return imei;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getMetricsDevice() {
        return metricsDevice;
    }

    public static String getMetricsOs() {
        return metricsOs;
    }

    public static String getMetricsOsVersion() {
        return metricsOsVersion;
    }

    public static String getMetricsDensity() {
        return metricsDensity;
    }

    public static String getMetricsResolution() {
        return metricsResolution;
    }

    public static String getMetricsLocale() {
        return metricsLocale;
    }

    public static String getMetricsCarrier() {
        return metricsCarrier;
    }

    public static String getCurrentTimeZone() {
        return currentTimeZone;
    }

    public static String getField_y_0() {
        return field_y_0;
    }

    /**
     * Each setter is a plain static write with no lock or volatile. Callers on different threads
     * need their own synchronization to be sure of seeing each other's values.
     */
    public static void setEcifNo(String ecifNo) {
        Telemetry.ecifNo = ecifNo;
    }

    public static void setUnionId(String unionId) {
        Telemetry.unionId = unionId;
    }

    public static void setAppId(String appId) {
        Telemetry.appId = appId;
    }

    public static void setWaName(String waName) {
        Telemetry.waName = waName;
    }

    public static void setWaVersion(String waVersion) {
        Telemetry.waVersion = waVersion;
    }

    public static void setSubAppId(String subAppId) {
        Telemetry.subAppId = subAppId;
    }

    public static void setOpenId(String openId) {
        Telemetry.openId = openId;
    }

    public static void setWbaDeviceId(String wbaDeviceId) {
        Telemetry.wbaDeviceId = wbaDeviceId;
    }

    public static void setAppBundleId(String appBundleId) {
        Telemetry.appBundleId = appBundleId;
    }

    /**
     * Replaces the initial value. Passing null makes getImei return null from then on.
     */
    public static void setImei(String imei) {
        Telemetry.imei = imei;
    }

    /**
     * Replaces the initial value the same way setImei does. A null argument makes getDeviceId
     * return null.
     */
    public static void setDeviceId(String deviceId) {
        Telemetry.deviceId = deviceId;
    }

    public static void setMetricsDevice(String metricsDevice) {
        Telemetry.metricsDevice = metricsDevice;
    }

    public static void setMetricsOs(String metricsOs) {
        Telemetry.metricsOs = metricsOs;
    }

    public static void setMetricsOsVersion(String metricsOsVersion) {
        Telemetry.metricsOsVersion = metricsOsVersion;
    }

    public static void setMetricsDensity(String metricsDensity) {
        Telemetry.metricsDensity = metricsDensity;
    }

    public static void setMetricsResolution(String metricsResolution) {
        Telemetry.metricsResolution = metricsResolution;
    }

    public static void setMetricsLocale(String metricsLocale) {
        Telemetry.metricsLocale = metricsLocale;
    }

    public static void setMetricsCarrier(String metricsCarrier) {
        Telemetry.metricsCarrier = metricsCarrier;
    }

    public static void setCurrentTimeZone(String currentTimeZone) {
        Telemetry.currentTimeZone = currentTimeZone;
    }

    public static void setField_y_0(String field_y_0) {
        Telemetry.field_y_0 = field_y_0;
    }

    /**
     * appVersion follows the same pattern as the other values even though its accessors come last.
     * It starts null until setAppVersion runs.
     */
    public static String getAppVersion() {
        return appVersion;
    }

    public static void setAppVersion(String appVersion) {
        Telemetry.appVersion = appVersion;
    }
}
