/*
 * Callback that receives the chosen document type as a string when an item is clicked.
 */
package com.prilaren.nashidmrz.mrtd2.activity;

public interface  OnDocumentItemListener {
    void onDocumentItemClick(String DocumentType);
}
