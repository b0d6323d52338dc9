/*
 * Stand-in of the host platform's API: a text in several languages, by locale code; a language without its own text gets the
 * default text. As a string it is the text of the current language.
 */
package kd.bos.dataentity.entity;

import java.util.HashMap;

import kd.bos.lang.Lang;

public class LocaleString extends HashMap<String, String> {

    private final String defaultText;

    public LocaleString(String defaultText) {
        this.defaultText = defaultText;
    }

    @Override
    public String get(Object locale) {
        String text = super.get(locale);
        return text != null ? text : defaultText;
    }

    @Override
    public String toString() {
        return get(Lang.get().toString());
    }
}
