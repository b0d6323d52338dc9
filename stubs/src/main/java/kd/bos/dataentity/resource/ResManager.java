/*
 * Stand-in of the host platform's API: texts from the classpath bundles <project>_<lang>.properties
 * (UTF-8). The project's base bundle <project>.properties holds the source language's, zh_CN.
 */
package kd.bos.dataentity.resource;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.exception.KDException;
import kd.bos.lang.Lang;

public class ResManager {

    private static final String SOURCE_LANG = "zh_CN";

    private static final Map<String, Properties> BUNDLES = new ConcurrentHashMap<>();

    /**
     * The bundle's text for the current language, else the given text; formatted with the args
     * when there are any.
     */
    public static String loadKDString(String text, String key, String project, Object... args) {
        String bundleText = text(project, Lang.get().toString(), key);
        return format(bundleText != null ? bundleText : text, args);
    }

    /**
     * The bundle's text for the current language, else the source language's, else the key;
     * formatted with the args when there are any.
     */
    public static String getKDString(String key, String project, Object... args) {
        String bundleText = text(project, Lang.get().toString(), key);
        return format(bundleText != null ? bundleText : bundle(project).getProperty(key, key), args);
    }

    /**
     * The text in each language that has it in a bundle, the given text in the others.
     */
    public static LocaleString getLocaleString(String text, String key, String project) {
        return new LocaleString(text) {
            @Override
            public String get(Object locale) {
                String bundleText = text(project, String.valueOf(locale), key);
                return bundleText != null ? bundleText : text;
            }
        };
    }

    private static String text(String project, String locale, String key) {
        String text = bundle(project + "_" + locale).getProperty(key);
        return text != null || !SOURCE_LANG.equals(locale) ? text : bundle(project).getProperty(key);
    }

    private static String format(String text, Object[] args) {
        return args == null || args.length == 0 ? text : String.format(text, args);
    }

    private static Properties bundle(String name) {
        return BUNDLES.computeIfAbsent(name, n -> {
            Properties bundle = new Properties();
            try (InputStream in = ResManager.class.getResourceAsStream("/" + n + ".properties")) {
                if (in != null) {
                    bundle.load(new InputStreamReader(in, StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                throw new KDException("bundle " + n + " cannot be read", e);
            }
            return bundle;
        });
    }
}
