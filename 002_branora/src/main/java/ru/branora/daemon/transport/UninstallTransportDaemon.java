/*
 * Removes the Transport service registration. uninstall derives transporter/bin/daemon.exe under
 * the parent of the canonical app.home and sets it with the service name. It then applies the
 * caller's key=value overrides and delegates to the inherited UninstallDaemon.uninstall(Daemon).
 */
package ru.branora.daemon.transport;

import java.io.File;
import java.io.IOException;
import java.nio.file.Paths;

import ru.branora.daemon.Daemon;
import ru.branora.daemon.DaemonConfiguration;
import ru.branora.daemon.DaemonException;
import ru.branora.daemon.DaemonFactory;
import ru.branora.daemon.UninstallDaemon;

public class UninstallTransportDaemon extends UninstallDaemon {

    public static void uninstall(String... params) throws IOException, DaemonException {
        Daemon daemon = DaemonFactory.getInstance();
        DaemonConfiguration config = daemon.getConfig();
        String installerBaseDirPath = System.getProperty("app.home");
        File installerBaseDir = new File(installerBaseDirPath).getCanonicalFile();
        String projectBaseDir = installerBaseDir.getParent();
        String baseDir = Paths.get(projectBaseDir, "transporter").toString();
        String daemonPath = Paths.get(baseDir, "bin", "daemon.exe").toString();
        config.setProperty("--ProcrunPath", daemonPath);
        config.setProperty("--ServiceName", "Transport");

        // Entries override the defaults set above; an entry without '=' throws
        // ArrayIndexOutOfBoundsException, and extra '=' stay in the value.
        for (String param : params) {
            String[] keyValue = param.split("=", 2);
            String key = keyValue[0];
            String value = keyValue[1];
            config.setProperty(key, value);
        }

        uninstall(daemon);
    }
}
