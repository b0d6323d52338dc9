/*
 * Stand-in of the host platform's API: the platform's runtime exception.
 */
package kd.bos.exception;

public class KDException extends RuntimeException {

    public KDException(String message, Throwable cause) {
        super(message, cause);
    }
}
