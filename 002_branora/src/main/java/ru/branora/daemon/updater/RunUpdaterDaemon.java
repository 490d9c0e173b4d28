/*
 * Points the config at bin\daemon.exe under the updater base directory and names the
 * Transport-Updater service, then hands the Daemon to the inherited run(Daemon). The base
 * directory is resolved as in the installer but ignores any baseDir param: the updater folder
 * beside the canonical app.home, else app.home.
 */
package ru.branora.daemon.updater;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;

import ru.branora.daemon.Daemon;
import ru.branora.daemon.DaemonConfiguration;
import ru.branora.daemon.DaemonException;
import ru.branora.daemon.DaemonFactory;
import ru.branora.daemon.RunDaemon;

/**
 * Команда позволяет запускать службу windows обновления транспортного
 * терминала без полной установки службы
 *
 */
public class RunUpdaterDaemon extends RunDaemon {

    public static void run(String... params) throws IOException, DaemonException {
        final Daemon daemon = DaemonFactory.getInstance();
        final DaemonConfiguration config = daemon.getConfig();

        final String installerBaseDirPath = System.getProperty("app.home");
        final File installerBaseDir = new File(installerBaseDirPath).getCanonicalFile();
        final String projectBaseDir = installerBaseDir.getParent();

        final String baseDirPath = Paths.get(projectBaseDir, "updater").toString();
        final String validBaseDir = (Paths.get(baseDirPath).toFile().exists()) ? baseDirPath : installerBaseDirPath;
        final String daemonPath = Paths.get(validBaseDir, "bin", "daemon.exe").toString();

        config.setProperty("--ProcrunPath", daemonPath);
        config.setProperty("--ServiceName", "Transport-Updater");

        // Each param must be key=value. Split with limit 2 keeps later '=' in the value, a bare
        // key throws ArrayIndexOutOfBoundsException, and keys are applied after the two defaults.
        for (String param : params) {
            String[] keyValue = param.split("=", 2);
            String key = keyValue[0];
            String value = keyValue[1];
            config.setProperty(key, value);
        }

        run(daemon);
    }
}
