/*
 * Stand-in of the host platform's API: gives the platform's services; here only the licence service, whose mode type is 1.
 */
package kd.bos.service;

import kd.bos.license.api.ILicenseService;

public class ServiceFactory {

    private static final int MODE_TYPE = 1;

    public static <T> T getService(Class<T> type) {
        ILicenseService licenseService = () -> MODE_TYPE;
        return type.cast(licenseService);
    }
}
