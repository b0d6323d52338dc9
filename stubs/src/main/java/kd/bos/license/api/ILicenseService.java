/*
 * Stand-in of the host platform's API: the licence service.
 */
package kd.bos.license.api;

public interface ILicenseService {

    int getModeType();
}
