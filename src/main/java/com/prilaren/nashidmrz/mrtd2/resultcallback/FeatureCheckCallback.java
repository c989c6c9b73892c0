/*
 * Reports a feature check: the unsupported feature names on success, or a failure message.
 */
package com.prilaren.nashidmrz.mrtd2.resultcallback;

import java.util.ArrayList;

public interface FeatureCheckCallback {
    public void onFeatureCheckSuccess(ArrayList<String> nonSupportedFeatures);
    public void onFeatureCheckFailure(String message);
}
