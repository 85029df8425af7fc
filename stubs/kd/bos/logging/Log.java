// Host platform stand-in: a logger that prints with each {} filled in.
package kd.bos.logging;

public class Log {
    public void info(String format, Object... args) {
        System.out.println(String.format(format.replace("{}", "%s"), args));
    }
}
