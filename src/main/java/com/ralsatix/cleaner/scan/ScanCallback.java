/*
 * Declares one no-argument hook, onScanStep, that implementers supply and that returns nothing.
 */
package com.ralsatix.cleaner.scan;

public interface ScanCallback {

    void onScanStep();
}
