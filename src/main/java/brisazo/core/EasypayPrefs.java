/*
 * A plain in-memory holder of the payment-assist settings. Each setter overwrites its fields, and
 * nothing here is persisted, so the values last only as long as this object.
 */
package brisazo.core;

/**
 * What EasypayController has set up for the payment assist: whether SMS reading and the assist are
 * on, the app's package, key and version, and the merchant id.
 */
public class EasypayPrefs {

    private boolean smsEnabled;
    private boolean easyPayEnabled;
    private String packageName;
    private String appKey;
    private String versionName;
    private String merchantId;

    public void setSmsEnabled(boolean smsEnabled) {
        this.smsEnabled = smsEnabled;
    }

    public void setEasyPayEnabled(boolean easyPayEnabled) {
        this.easyPayEnabled = easyPayEnabled;
    }

    /**
     * Stores the three values together: a later call replaces all three, nulls included.
     */
    public void saveAppInfo(String packageName, String appKey, String versionName) {
        this.packageName = packageName;
        this.appKey = appKey;
        this.versionName = versionName;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }
}
