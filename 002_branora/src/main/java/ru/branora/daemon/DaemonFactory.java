package ru.branora.daemon;

/**
 * Класс, который содержит агрегированный класс Daemon.
 * <p>
 * Умеет создавать Daemon, вносить конфигурацию,
 * возвращать созданный Daemon
 */
public class DaemonFactory {

    /**
     * One Daemon is shared by every getInstance call in the JVM.
     */
    private static Daemon daemon;

    public static Daemon getInstance() {
        return getInstance(new String[0]);
    }

    /**
     * Each call adds its arguments to the same configuration, where later values replace earlier
     * ones. An argument without '=' throws ArrayIndexOutOfBoundsException.
     */
    public static Daemon getInstance(String[] args) {

        if (daemon == null) {
            daemon = new Daemon();
        }

        if (args.length > 0) {
            DaemonConfiguration conf = daemon.getConfig();
            for (String arg : args) {
                // split only on the first '=' so values may contain '='
                String[] keyValue = arg.split("=", 2);
                String key = keyValue[0];
                String value = keyValue[1];
                conf.setProperty(key, value);
            }
        }
        return daemon;
    }
}
