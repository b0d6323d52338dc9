/*
 * Stand-in of the host platform's API: the install service's answer for one language: its status code.
 */
package kd.bos.inte.service.install.model;

public class InstallResult {

    private final String lang;

    private final String status;

    public InstallResult(String lang, String status) {
        this.lang = lang;
        this.status = status;
    }

    public String getLang() {
        return lang;
    }

    public String getStatus() {
        return status;
    }
}
