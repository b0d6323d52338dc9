/*
 * Stand-in of the host platform's API: a language, by its locale code such as zh_CN.
 */
package kd.bos.lang;

import kd.bos.context.RequestContext;

public final class Lang {

    private final String locale;

    public Lang(String locale) {
        this.locale = locale;
    }

    /**
     * The language of the current request.
     */
    public static Lang get() {
        return RequestContext.get().getLang();
    }

    @Override
    public String toString() {
        return locale;
    }
}
