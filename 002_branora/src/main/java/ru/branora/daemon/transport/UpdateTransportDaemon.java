/*
 * Updates the installed Transport service after its libraries change. update targets transporter
 * under the parent of the canonical app.home and sets the wrapper path, service name and bat
 * folder. It rebuilds the classpath from the current lib folder, applies caller overrides and
 * regenerates the bat files. Finally it calls the inherited UpdateDaemon.update(Daemon).
 */
package ru.branora.daemon.transport;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.branora.daemon.BatFilesCreator;
import ru.branora.daemon.Daemon;
import ru.branora.daemon.DaemonConfiguration;
import ru.branora.daemon.DaemonException;
import ru.branora.daemon.DaemonFactory;
import ru.branora.daemon.UpdateDaemon;
import ru.branora.daemon.util.ClasspathUtil;

public class UpdateTransportDaemon extends UpdateDaemon {

    private static final Logger log = LoggerFactory.getLogger(UpdateTransportDaemon.class);

    public static void update(String... params) throws IOException, DaemonException {
        Daemon daemon = DaemonFactory.getInstance();
        DaemonConfiguration config = daemon.getConfig();
        String installerBaseDirPath = System.getProperty("app.home");
        File installerBaseDir = new File(installerBaseDirPath).getCanonicalFile();
        String projectBaseDir = installerBaseDir.getParent();
        String baseDir = Paths.get(projectBaseDir, "transporter").toString();
        String daemonPath = Paths.get(baseDir, "bin", "daemon.exe").toString();
        String binDir = Paths.get(baseDir, "bin").toString();
        Path pathToLib = Paths.get(baseDir, "lib");
        // The classpath is recomputed from whatever is in lib now, so added or removed jars are
        // picked up by the update.
        String classpath = ClasspathUtil.getClasspath(pathToLib);
        config.setProperty("--ProcrunPath", daemonPath);
        config.setProperty("--ServiceName", "Transport");
        config.setProperty("--BatDir", binDir);
        config.setProperty("--Classpath", classpath);

        // Overrides come after the defaults and may replace the classpath too; a param without '='
        // throws ArrayIndexOutOfBoundsException.
        for (String param : params) {
            String[] keyValue = param.split("=", 2);
            String key = keyValue[0];
            String value = keyValue[1];
            config.setProperty(key, value);
        }

        // Bat files are rebuilt from the updated configuration before the service itself is
        // updated.
        BatFilesCreator.createBatFiles(daemon);

        update(daemon);
    }
}
