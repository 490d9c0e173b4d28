/*
 * Sets up just enough of the Transport-Updater config to stop it, namely the daemon.exe path in
 * bin and the service name, then passes the Daemon to the inherited stop(Daemon). The base
 * directory is the updater folder beside the canonical app.home when it exists, otherwise
 * app.home; a baseDir param is not used for this.
 */
package ru.branora.daemon.updater;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;

import ru.branora.daemon.Daemon;
import ru.branora.daemon.DaemonConfiguration;
import ru.branora.daemon.DaemonException;
import ru.branora.daemon.DaemonFactory;
import ru.branora.daemon.StopDaemon;

/**
 * Команда позволяет завершить службу windows обновления транспортного
 * терминала без полной деинсталляции службы
 *
 */
public class StopUpdaterDaemon extends StopDaemon {

    public static void stop(String... params) throws IOException, DaemonException {
        final Daemon daemon = DaemonFactory.getInstance();
        final DaemonConfiguration config = daemon.getConfig();

        // app.home must be set, or new File(null) throws NullPointerException.
        final String installerBaseDirPath = System.getProperty("app.home");
        final File installerBaseDir = new File(installerBaseDirPath).getCanonicalFile();
        final String projectBaseDir = installerBaseDir.getParent();

        final String baseDirPath = Paths.get(projectBaseDir, "updater").toString();
        final String validBaseDir = (Paths.get(baseDirPath).toFile().exists()) ? baseDirPath : installerBaseDirPath;
        final String daemonPath = Paths.get(validBaseDir, "bin", "daemon.exe").toString();

        config.setProperty("--ProcrunPath", daemonPath);
        config.setProperty("--ServiceName", "Transport-Updater");

        // Every param needs '=', otherwise keyValue[1] throws ArrayIndexOutOfBoundsException.
        for (String param : params) {
            String[] keyValue = param.split("=", 2);
            String key = keyValue[0];
            String value = keyValue[1];
            config.setProperty(key, value);
        }

        stop(daemon);
    }
}
