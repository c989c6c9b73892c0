package com.prilaren.nashidmrz.mrtd2.BitiMRTD.Reader;

/**
 * Progress updates plus a cancel flag that long-running work can check.
 */
public interface ProgressListenerInterface {

    //to update the UI of progress bar
    void updateProgress(int value);

    //to check if user canceled the operation
    boolean isCanceled();

    //method to call when user cancels operation
    void cancel();
}
