/*
 * Defines two no-argument callbacks for implementers, one signalling availability and one
 * signalling its loss.
 */
package com.prilaren.nashidmrz.utility;

public interface OnInternetAvailabilityListener {
    public void onAvailable();

    public void onLost();

}
