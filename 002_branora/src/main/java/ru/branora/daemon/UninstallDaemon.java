/*
 * Removes the service through procrun, taking its name from the key=value arguments placed in the
 * shared Daemon's configuration.
 */
package ru.branora.daemon;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UninstallDaemon {

    private static final Logger log = LoggerFactory.getLogger(UninstallDaemon.class);

    public static void main(String[] args) {
        Daemon daemon = DaemonFactory.getInstance(args);
        try {
            uninstall(daemon);
        } catch (IOException | DaemonException ex) {
            log.error("Ошибка удаления службы", ex);
        }
    }
    
    public static void uninstall(Daemon daemon) throws IOException, DaemonException {
        log.info("Удаление службы {}", daemon.getConfig().getProperty(DaemonConfiguration.DAEMON_NAME));
        // Sends //DS// plus the service name; a nonzero exit raises DaemonException, which main
        // logs instead of rethrowing.
        daemon.destroy();
        log.info("Служба {} успешно удалена", daemon.getConfig().getProperty(DaemonConfiguration.DAEMON_NAME));
    }
}
