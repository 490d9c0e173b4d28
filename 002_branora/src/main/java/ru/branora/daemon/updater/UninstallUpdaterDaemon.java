/*
 * Resolves the updater base directory (updater beside the canonical app.home, or app.home if that
 * folder is absent). It then configures the Transport-Updater service name and the bin\daemon.exe
 * path, applies caller params and calls the inherited uninstall(Daemon).
 */
package ru.branora.daemon.updater;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;

import ru.branora.daemon.Daemon;
import ru.branora.daemon.DaemonConfiguration;
import ru.branora.daemon.DaemonException;
import ru.branora.daemon.DaemonFactory;
import ru.branora.daemon.UninstallDaemon;

/**
 * Программа деинсталляции службы windows обновления транспортного терминала
 *
 */
public class UninstallUpdaterDaemon extends UninstallDaemon {

    public static void uninstall(final String... params) throws IOException, DaemonException {
        final Daemon daemon = DaemonFactory.getInstance();
        final DaemonConfiguration config = daemon.getConfig();

        final String installerBaseDirPath = System.getProperty("app.home");
        final File installerBaseDir = new File(installerBaseDirPath).getCanonicalFile();
        final String projectBaseDir = installerBaseDir.getParent();

        final String baseDirPath = Paths.get(projectBaseDir, "updater").toString();
        final String validBaseDir = (Paths.get(baseDirPath).toFile().exists()) ? baseDirPath : installerBaseDirPath;
        // Expects the daemon.exe that the installer copied into bin, since nothing here creates
        // it.
        final String daemonPath = Paths.get(validBaseDir, "bin", "daemon.exe").toString();

        config.setProperty("--ProcrunPath", daemonPath);
        config.setProperty("--ServiceName", "Transport-Updater");

        // Each param is split once at the first '=', so a=b=c sets a to b=c, and a param with no
        // '=' throws ArrayIndexOutOfBoundsException.
        for (String param : params) {
            final String[] keyValue = param.split("=", 2);
            final String key = keyValue[0];
            final String value = keyValue[1];
            config.setProperty(key, value);
        }

        uninstall(daemon);
    }
}
