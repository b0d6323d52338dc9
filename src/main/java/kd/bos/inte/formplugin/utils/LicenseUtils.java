/*
 * Answers license questions for language packs. It checks whether the licensed products include
 * either of two product ids, whether a language number falls under license control, and whether
 * that language's license group is held. isLicenseControlLang and checkHasLicense cover the same
 * four language numbers, so a controlled language always has a group to check.
 */
package kd.bos.inte.formplugin.utils;

import java.util.List;
import java.util.Map;

import kd.bos.license.api.ILicenseService;
import kd.bos.service.ServiceFactory;
import kd.bos.servicehelper.license.LicenseServiceHelper;
import kd.bos.util.StringUtils;

public class LicenseUtils {
    private static final String ZH_TW = "zh_TW";
    private static final String EN_US = "en_US";
    private static final String VI_VN = "vi_VN";
    private static final String TH_TH = "th_TH";
    private static final String LANG_ZHTW = "LANG_ZHTW";
    private static final String LANG_ENUS = "LANG_ENUS";
    private static final String LANG_VIVN = "LANG_VIVN";
    private static final String LANG_THTH = "LANG_THTH";

    /**
     * Matched against the "prodid" entry of each licensed product map.
     */
    private static final String CCS_PRODID = "1I6CUBKTC4GY";
    private static final String COSMIC_PRODID = "1I6COPY94UBO";


    /**
     * Returns false when no product information is available, and otherwise true if any entry's
     * prodid matches. isCosmic follows the same rule with the other id.
     */
    public static boolean isConstellation() {
        List<Map<String, String>> prodMaps = LicenseServiceHelper.getProductInfos();
        if (prodMaps == null || prodMaps.isEmpty()) {
            return false;
        }
        return prodMaps.stream().anyMatch(map -> CCS_PRODID.equals(map.get("prodid")));
    }

    public static boolean isCosmic() {
        List<Map<String, String>> prodMaps = LicenseServiceHelper.getProductInfos();
        if (prodMaps == null || prodMaps.isEmpty()) {
            return false;
        }
        return prodMaps.stream().anyMatch(map -> COSMIC_PRODID.equals(map.get("prodid")));
    }

    /**
     * 判断是否获取到当前语种的产品功能控制License
     */
    public static boolean checkHasLicense(String langNumber) {
        // At most one group is assigned because the four language numbers differ. Any other
        // language leaves group null, so the result is false without calling checkGroup.
        boolean hasLicense = false;
        String group = null;
        if (ZH_TW.equals(langNumber)) {
            group = LANG_ZHTW;
        }
        if (EN_US.equals(langNumber)) {
            group = LANG_ENUS;
        }
        if (VI_VN.equals(langNumber)) {
            group = LANG_VIVN;
        }
        if(TH_TH.equals(langNumber)) {
            group = LANG_THTH;
        }
        if(!StringUtils.isBlank(group) && LicenseServiceHelper.checkGroup(group).getHasLicense()){
            hasLicense = true;
        }
        return hasLicense;
    }

    /**
     * 判断当前语种是否受授权控制
     */
    public static boolean isLicenseControlLang(String langNumber) {
        ILicenseService licenseService = ServiceFactory.getService(ILicenseService.class);
        int modelType = licenseService.getModeType();
        // Mode types 2 and 4 exempt every language before product checks run.
        if (modelType == 2 || modelType == 4) {
            return false;
        }
        // 控制繁体、英文、越南、泰文
        if (isConstellation()) {
            // Control applies only when the CCS_PRODID product is licensed, and then only to these
            // four language numbers.
            return EN_US.equals(langNumber) || ZH_TW.equals(langNumber) || VI_VN.equals(langNumber) || TH_TH.equals(langNumber);
        }
        return false;
    }
}
