/*
 * Installs the service through procrun using key=value arguments stored in the shared Daemon's
 * configuration.
 */
package ru.branora.daemon;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstallDaemon {

    private static final Logger log = LoggerFactory.getLogger(InstallDaemon.class);

    public static void main(String[] args) {
        Daemon daemon = DaemonFactory.getInstance(args);
        try {
            install(daemon);
        } catch (IOException | DaemonException ex) {
            log.error("Ошибка установки службы", ex);
        }
    }
    
    public static void install(Daemon daemon) throws IOException, DaemonException {
        log.info("Установка службы {}", daemon.getConfig().getProperty(DaemonConfiguration.DAEMON_NAME));
        // Passes //IS// with the service name, then each option except the procrun path and bat
        // directory; a nonzero procrun exit throws, skipping the success log.
        daemon.install();
        log.info("Служба {} успешно установлена", daemon.getConfig().getProperty(DaemonConfiguration.DAEMON_NAME));
    }
}
