/*
 * Stand-in of the host platform's API: the licence server's answer for a licence group.
 */
package kd.bos.license.api;

public class LicenseCheckResult {

    private final boolean hasLicense;

    public LicenseCheckResult(boolean hasLicense) {
        this.hasLicense = hasLicense;
    }

    public boolean getHasLicense() {
        return hasLicense;
    }
}
