/*
 * Stand-in of the host platform's API: the licence server. It always refuses: no licence group is held. Its product list names the
 * product under whose licence the language licences are controlled. The product's expiry date is
 * the system property license.expdate (yyyy-MM-dd) when set.
 */
package kd.bos.servicehelper.license;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.license.api.LicenseCheckResult;

public class LicenseServiceHelper {

    private static final String PRODUCT_ID = "1I6CUBKTC4GY";

    public static List<Map<String, String>> getProductInfos() {
        return Collections.singletonList(getProductInfo());
    }

    public static Map<String, String> getProductInfo() {
        Map<String, String> product = new HashMap<>();
        product.put("prodid", PRODUCT_ID);
        String expDate = System.getProperty("license.expdate");
        if (expDate != null) {
            product.put("expdate", expDate);
        }
        return product;
    }

    public static LicenseCheckResult checkGroup(String group) {
        return new LicenseCheckResult(false);
    }
}
