/*
 * Changes an installed service's options through procrun from key=value arguments held in the
 * shared Daemon's configuration.
 */
package ru.branora.daemon;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UpdateDaemon {

    private static final Logger log = LoggerFactory.getLogger(UpdateDaemon.class);

    public static void main(String[] args) {
        Daemon daemon = DaemonFactory.getInstance(args);
        try {
            update(daemon);
        } catch (IOException | DaemonException ex) {
            log.error("Ошибка обновления службы", ex);
        }
    }
    
    /**
     * The update passes the configured options as install does, so procrun replaces them.
     */
    public static void update(Daemon daemon) throws IOException, DaemonException {
        log.info("Обновление параметров службы {}", daemon.getConfig().getProperty(DaemonConfiguration.DAEMON_NAME));
        // Sends //US// with the service name, then each key and value except the procrun path,
        // service name and bat directory, in the unspecified order getKeys returns.
        daemon.update();
        log.info("Служба {} успешно обновлена", daemon.getConfig().getProperty(DaemonConfiguration.DAEMON_NAME));
    }
}
