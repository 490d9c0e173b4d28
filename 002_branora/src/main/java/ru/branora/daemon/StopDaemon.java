/*
 * Stops the service through procrun, using the service name from the key=value arguments.
 */
package ru.branora.daemon;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Класс для остановки службы
 */
public class StopDaemon {

    private static final Logger log = LoggerFactory.getLogger(StopDaemon.class);

    public static void main(String[] args) {
        // Each argument must contain '='; it is split at the first one into key and value.
        Daemon daemon = DaemonFactory.getInstance(args);
        try {
            stop(daemon);
        } catch (IOException | DaemonException ex) {
            log.error("Ошибка остановки службы", ex);
        }
    }

    public static void stop(Daemon daemon) throws IOException, DaemonException {
        log.info("Остановка службы {}", daemon.getConfig().getProperty(DaemonConfiguration.DAEMON_NAME));
        // Sends //SS// plus the service name only; a nonzero exit throws DaemonException.
        daemon.stop();
        log.info("Служба {} успешно остановлена", daemon.getConfig().getProperty(DaemonConfiguration.DAEMON_NAME));
    }

}
