/*
 * Installs the transport application as a Windows service named Transport through the bundled
 * daemon.exe wrapper. The service directory comes from the base-dir parameter or defaults to
 * transporter beside the installer folder. From it come the classpath, JVM options and log paths,
 * and the wrapper is copied into bin. Start and stop methods are configured in jvm mode. Caller
 * overrides are applied last, then bat files are written and the service is installed.
 */
package ru.branora.daemon.transport;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.branora.daemon.BatFilesCreator;
import ru.branora.daemon.Daemon;
import ru.branora.daemon.DaemonConfiguration;
import ru.branora.daemon.DaemonException;
import ru.branora.daemon.DaemonFactory;
import ru.branora.daemon.InstallDaemon;
import ru.branora.daemon.util.ClasspathUtil;
import ru.branora.daemon.util.DaemonUtil;

public class InstallTransportDaemon extends InstallDaemon {

    private static final Logger log = LoggerFactory.getLogger(InstallTransportDaemon.class);

    public static void install(String... params) throws IOException, DaemonException {
        String baseDir = DaemonUtil.getBaseDir(params);

        String installerBaseDirPath = System.getProperty("app.home");
        // With app.home C:\p\installer the canonical parent is C:\p, so the default base directory
        // becomes C:\p\transporter.
        File installerBaseDir = new File(installerBaseDirPath).getCanonicalFile();
        String projectBaseDir = installerBaseDir.getParent();

        if (baseDir == null) {
            baseDir = Paths.get(projectBaseDir, "transporter").toString();
        }

        Path pathToLib = Paths.get(baseDir, "lib");
        String classpath = ClasspathUtil.getClasspath(pathToLib);
        StringBuilder options = new StringBuilder();
        // Derby's error stream goes to logs\derby.log under the base directory. Options are
        // ';'-separated with no trailing separator, e.g.
        // -Dderby.stream.error.file=C:\p\transporter\logs\derby.log;-Dapp.name="transport";...
        options.append("-Dderby.stream.error.file=").append(Paths.get(baseDir, "logs", "derby.log").toString()).append(";");
        options.append("-Dapp.name=\"transport\";");
        options.append("-Dapp.repo=").append(pathToLib).append(";");
        options.append("-Dapp.home=").append(baseDir).append(";");
        options.append("-Dbasedir=").append(baseDir);
        String jvmOptions = options.toString();
        String startParams = Paths.get(baseDir, "conf", "transport.properties").toString();
        String logs = Paths.get(baseDir, "logs").toString();
        String binDir = Paths.get(baseDir, "bin").toString();
        String dll = Paths.get(projectBaseDir, "jre", "bin", "client", "jvm.dll").toString();
        // Without the bundled client jvm.dll, --Jvm becomes "auto" and the warning says the
        // service will not start unless the registry lists an installed JDK.
        if (!Paths.get(dll).toFile().exists()) {
            log.warn("Файл [{}] не найден. Если в реестре нет записи об установленной JDK, служба не запустится.", dll);
            dll = "auto";
        }
        Path prunOut = Paths.get(binDir, "daemon.exe");
        // The old copy is deleted first because Files.copy without REPLACE_EXISTING fails on an
        // existing target; the bin folder must already exist.
        try (InputStream prunIn = InstallTransportDaemon.class.getResourceAsStream("/daemon.exe")) {
            Files.deleteIfExists(prunOut);
            Files.copy(prunIn, prunOut);
        }

        Daemon daemon = DaemonFactory.getInstance();
        DaemonConfiguration config = daemon.getConfig();
        config.setProperty("--ProcrunPath", prunOut.toString());
        config.setProperty("--ServiceName", "Transport");
        config.setProperty("--Description", "\"Transport Terminal\"");
        config.setProperty("--Jvm", dll);
        config.setProperty("--Classpath", classpath);
        config.setProperty("--StartParams", startParams);
        config.setProperty("--JvmOptions", jvmOptions);
        config.setProperty("--Startup", "auto");
        config.setProperty("--StartClass", "es.programador.transport.Transport");
        config.setProperty("--StartMethod", "main");
        config.setProperty("--StartMode", "jvm");
        // Stopping the service calls System.exit with the single parameter "0" inside the service
        // JVM.
        config.setProperty("--StopClass", "java.lang.System");
        config.setProperty("--StopMethod", "exit");
        config.setProperty("--StopParams", "0");
        config.setProperty("--StopMode", "jvm");
        config.setProperty("--LogPath", logs);
        config.setProperty("--LogPrefix", "daemon-transport");
        config.setProperty("--StdOutput", Paths.get(logs, "daemon-output.log").toString());
        config.setProperty("--StdError", Paths.get(logs, "daemon-error.log").toString());
        config.setProperty("--LogLevel", "Debug");
        config.setProperty("--BatDir", binDir);

        // Caller values are applied after every default, so they win. Split limit 2 keeps later
        // '=' in the value. The base-dir entry is skipped because it was read earlier, and any
        // other entry without '=' throws ArrayIndexOutOfBoundsException.
        for (String param : params) {
            String[] keyValue = param.split("=", 2);
            String key = keyValue[0];
            if (key.equalsIgnoreCase(DaemonUtil.BASE_DIR_PARAM)) {
                continue;
            }
            String value = keyValue[1];
            config.setProperty(key, value);
        }

        // Bat files are generated from the final configuration, overrides included, before
        // installation.
        BatFilesCreator.createBatFiles(daemon);

        InstallDaemon.install(daemon);
    }
}
