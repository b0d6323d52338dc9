/*
 * Stand-in of the host platform's API: the in-memory cache of the enabled languages.
 */
package kd.bos.inte.service.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InteCacheMrgNew {

    private static final Map<String, Object> ENABLED_LANGS = new ConcurrentHashMap<>();

    public void clearEnabledLangCache() {
        ENABLED_LANGS.clear();
    }
}
