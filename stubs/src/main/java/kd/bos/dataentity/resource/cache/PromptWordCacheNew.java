/*
 * Stand-in of the host platform's API: the in-memory cache of each account's default language.
 */
package kd.bos.dataentity.resource.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.context.RequestContext;

public class PromptWordCacheNew {

    private static final Map<String, String> ACCOUNT_DEFAULT_LANG = new ConcurrentHashMap<>();

    public static void removeAccountDefaultLang() {
        ACCOUNT_DEFAULT_LANG.remove(RequestContext.get().getAccountId());
    }
}
