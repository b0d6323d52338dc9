/*
 * Stand-in of the host platform's API: texts a form keeps between its requests.
 */
package kd.bos.form;

public interface IPageCache {

    void put(String key, String value);

    String get(String key);
}
