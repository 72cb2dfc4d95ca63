package com.martiansoftware.chatkeeper.lib;

/**
 * STAND-IN for the vendor's licence service, which can't be had here. It always answers that
 * this copy is unlicensed.
 */
public class LicenseManager {

    private static final LicenseManager instance = new LicenseManager();

    public static LicenseManager getInstance() {
        return instance;
    }

    public boolean isLicensed() {
        return false;
    }
}
