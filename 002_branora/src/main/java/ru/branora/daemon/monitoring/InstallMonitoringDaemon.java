/*
 * Installs the monitoring application as a Windows service through the bundled daemon.exe wrapper.
 * The service directory comes from the base-dir parameter or, if that is absent, from the parent
 * of app.home. The classpath, JVM options and log paths are built from it, the wrapper is copied
 * into its bin folder and the daemon configuration is filled with defaults. Caller parameters are
 * applied last, so they override any default before bat files are written and installation runs.
 */
package ru.branora.daemon.monitoring;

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

public class InstallMonitoringDaemon extends InstallDaemon {

    private static final Logger log = LoggerFactory.getLogger(InstallMonitoringDaemon.class);

    public static void install(String... params) throws IOException, DaemonException {
        String baseDir = DaemonUtil.getBaseDir(params);
        String installerBaseDirPath = System.getProperty("app.home");
        // getCanonicalFile resolves '.' and '..' before the parent is taken, so app.home
        // C:\p\installer gives project directory C:\p and default base C:\p\monitoring.
        File installerBaseDir = new File(installerBaseDirPath).getCanonicalFile();
        String projectBaseDir = installerBaseDir.getParent();

        if (baseDir == null) {
            baseDir = Paths.get(projectBaseDir, "monitoring").toString();
        }

        Path pathToLib = Paths.get(baseDir, "lib");
        String classpath = ClasspathUtil.getClasspath(pathToLib);
        // Options are joined by ';' with no trailing separator, so base C:\p\monitoring gives
        // -Dapp.name="monitoring";-Dapp.repo=C:\p\monitoring\lib;-Dapp.home=C:\p\monitoring;-Dbasedir=C:\p\monitoring.
        StringBuilder options = new StringBuilder();
        options.append("-Dapp.name=\"monitoring\";");
        options.append("-Dapp.repo=").append(pathToLib).append(";");
        options.append("-Dapp.home=").append(baseDir).append(";");
        options.append("-Dbasedir=").append(baseDir);
        String jvmOptions = options.toString();
        StringBuilder startParams = new StringBuilder();
        startParams.append(Paths.get(baseDir, "conf", "transport.properties").toString()).append(";");
        String appParams = startParams.toString();
        String logs = Paths.get(baseDir, "logs").toString();
        String binDir = Paths.get(baseDir, "bin").toString();
        String dll = Paths.get(projectBaseDir, "jre", "bin", "client", "jvm.dll").toString();
        // Without the bundled client JVM, --Jvm falls back to "auto" and the warning says the
        // service will not start unless the registry records an installed JDK.
        if (!Paths.get(dll).toFile().exists()) {
            log.warn("Файл [{}] не найден. Если в реестре нет записи об установленной JDK, служба не запустится.", dll);
            dll = "auto";
        }
        Path prunOut = Paths.get(binDir, "daemon.exe");
        // The old file is deleted first because Files.copy without REPLACE_EXISTING throws when
        // the target exists; the bin folder must already exist for the copy to succeed.
        try (InputStream prunIn = InstallMonitoringDaemon.class.getResourceAsStream("/daemon.exe")) {
            Files.deleteIfExists(prunOut);
            Files.copy(prunIn, prunOut);
        }

        Daemon daemon = DaemonFactory.getInstance();
        DaemonConfiguration config = daemon.getConfig();
        config.setProperty("--ProcrunPath", prunOut.toString());
        config.setProperty("--ServiceName", "Transport-Monitoring");
        config.setProperty("--Description", "\"Transport Terminal Monitoring\"");
        config.setProperty("--Jvm", dll);
        config.setProperty("--Classpath", classpath);
        config.setProperty("--StartParams", appParams);
        config.setProperty("--JvmOptions", jvmOptions);
        config.setProperty("--Startup", "auto");
        config.setProperty("--StartClass", "es.programador.transport.monitoring.Main");
        config.setProperty("--StartMethod", "main");
        config.setProperty("--StartMode", "jvm");
        config.setProperty("--LogPath", logs);
        config.setProperty("--LogPrefix", "daemon-updater");
        config.setProperty("--StdOutput", Paths.get(logs, "daemon-output.log").toString());
        config.setProperty("--StdError", Paths.get(logs, "daemon-error.log").toString());
        config.setProperty("--LogLevel", "Debug");
        config.setProperty("--BatDir", binDir);
        config.setProperty(DaemonConfiguration.DEPENDS_ON, DaemonConfiguration.S_CARD_SRV);

        // Overrides run after the defaults, so a caller value wins. Split limit 2 keeps later '='
        // in the value: "--JvmOptions=-Da=b" stores -Da=b. The base-dir entry was already consumed
        // above and is skipped, and any other entry without '=' throws
        // ArrayIndexOutOfBoundsException.
        for (String param : params) {
            String[] keyValue = param.split("=", 2);
            String key = keyValue[0];
            if (key.equalsIgnoreCase(DaemonUtil.BASE_DIR_PARAM)) {
                continue;
            }
            String value = keyValue[1];
            config.setProperty(key, value);
        }

        // Bat files are built from the finished configuration, overrides included, before the
        // service is installed.
        BatFilesCreator.createBatFiles(daemon);
        InstallDaemon.install(daemon);
    }
}
