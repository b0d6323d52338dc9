/*
 * Stand-in of the host platform's API: sends actions to the client.
 */
package kd.bos.form;

public interface IClientViewProxy {

    void addAction(String name, Object param);
}
