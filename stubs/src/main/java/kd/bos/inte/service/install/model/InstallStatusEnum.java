/*
 * Stand-in of the host platform's API: the states of a language pack install: getValue() is the value stored in
 * inte_enabledlanguage.installstatus, getCode() the install service's code.
 */
package kd.bos.inte.service.install.model;

public enum InstallStatusEnum {
    INSTALLING("1", "INSTALLING"), SUCCESS("2", "SUCCESS");

    private final String value;

    private final String code;

    InstallStatusEnum(String value, String code) {
        this.value = value;
        this.code = code;
    }

    public String getValue() {
        return value;
    }

    public String getCode() {
        return code;
    }
}
