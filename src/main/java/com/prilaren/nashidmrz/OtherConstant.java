package com.prilaren.nashidmrz;

/**
 * Shared flags of the running flow, and the main server's base URL, which the host app sets.
 */
public class OtherConstant {
    private static final OtherConstant instance = new OtherConstant();
    private boolean skipNFC;
    private String mainBaseUrl;

    public static OtherConstant getInstance() {
        return instance;
    }

    public boolean getSkipNFC() {
        return skipNFC;
    }

    public void setSkipNFC(boolean skipNFC) {
        this.skipNFC = skipNFC;
    }

    public String getMainBaseUrl() {
        return mainBaseUrl;
    }

    public void setMainBaseUrl(String mainBaseUrl) {
        this.mainBaseUrl = mainBaseUrl;
    }
}
