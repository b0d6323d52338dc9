/*
 * Stand-in of the host platform's API: loggers that write to standard error.
 */
package kd.bos.logging;

public class LogFactory {

    public static Log getLog(Class<?> type) {
        return message -> System.err.println("ERROR " + type.getName() + ": " + message);
    }
}
