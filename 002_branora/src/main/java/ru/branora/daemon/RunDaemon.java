/*
 * Starts the installed service through procrun, configured by key=value arguments placed in the
 * shared Daemon's configuration.
 */
package ru.branora.daemon;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Класс для запуска службы.
 */
public class RunDaemon {

    private static final Logger log = LoggerFactory.getLogger(RunDaemon.class);

    public static void main(String[] args) {
        Daemon daemon = DaemonFactory.getInstance(args);
        try {
            // Failures are only logged, so main returns normally even when procrun fails.
            run(daemon);
        } catch (IOException | DaemonException ex) {
            log.error("Ошибка запуска службы", ex );
        }
    }

    public static void run(Daemon daemon) throws IOException, DaemonException {
        log.info("Запуск службы {}", daemon.getConfig().getProperty(DaemonConfiguration.DAEMON_NAME));
        // Sends only //ES// plus the service name; other configured keys are ignored here.
        daemon.execute();
        log.info("Служба {} успешно запущена", daemon.getConfig().getProperty(DaemonConfiguration.DAEMON_NAME));

    }
}
