/*
 * Receives the certification result text from SCertificationDialog.
 */
package com.s.core.ui;

public interface SCertificateListener {
    void onResult(String result);
}
