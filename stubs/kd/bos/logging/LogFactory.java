// Host platform stand-in: gives loggers.
package kd.bos.logging;

public class LogFactory {
    public static Log getLog(Class<?> type) {
        return new Log();
    }
}
