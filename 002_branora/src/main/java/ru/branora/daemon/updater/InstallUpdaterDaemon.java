/*
 * Builds a procrun service configuration for the Transport-Updater service and installs it. The
 * base directory comes from a baseDir param, else from the updater folder beside the canonical
 * app.home, else from app.home itself, and the lib, conf, logs and bin paths all hang off it. The
 * bundled daemon.exe is copied into bin, defaults are set on the factory's Daemon config, caller
 * key=value params are applied after them, and only then are the bat files written and
 * InstallDaemon.install run.
 */
package ru.branora.daemon.updater;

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

/**
 * Программа установки службы windows обновления транспортного терминала
 *
 */
public class InstallUpdaterDaemon extends InstallDaemon {

    private static final Logger log = LoggerFactory.getLogger(InstallUpdaterDaemon.class);

    public static void install(final String... params) throws IOException, DaemonException {
        final String baseDir = DaemonUtil.getBaseDir(params);

        final String installerBaseDirPath = System.getProperty("app.home");
        final File installerBaseDir = new File(installerBaseDirPath).getCanonicalFile();
        final String projectBaseDir = installerBaseDir.getParent();

        final String baseDirPath = baseDir == null ? Paths.get(projectBaseDir, "updater").toString() : baseDir;
        // A baseDir from DaemonUtil already exists, so the fallback to the non-canonical app.home
        // only applies to the default updater path.
        final String validBaseDir = (Paths.get(baseDirPath).toFile().exists()) ? baseDirPath : installerBaseDirPath;

        final Path pathToLib = Paths.get(validBaseDir, "lib");
        final String classpath = ClasspathUtil.getClasspath(pathToLib);

        // JVM options and, below, start params are ';'-joined strings with no separator after the
        // last entry; start params are the transport.properties path followed by daemon-run.
        final StringBuilder options = new StringBuilder();
        options.append("-Dderby.stream.error.file=").append(Paths.get(validBaseDir, "logs", "derby.log").toString()).
                append(";");
        options.append("-Dapp.name=\"transport-updater\";");
        options.append("-Dapp.repo=").append(pathToLib).append(";");
        options.append("-Dapp.home=").append(validBaseDir).append(";");
        options.append("-Dbasedir=").append(validBaseDir);
        final String jvmOptions = options.toString();

        final StringBuilder startParams = new StringBuilder();
        startParams.append(Paths.get(validBaseDir, "conf", "transport.properties").toString()).append(";");
        startParams.append("daemon-run");
        final String appParams = startParams.toString();

        final String logs = Paths.get(validBaseDir, "logs").toString();
        final String binDir = Paths.get(validBaseDir, "bin").toString();

        String dll = Paths.get(projectBaseDir, "jre", "bin", "client", "jvm.dll").toString();

        if (!Paths.get(dll).toFile().exists()) {
            // Без встроенной JRE procrun ищет JVM самостоятельно
            log.warn("Файл [{}] не найден. Если в реестре нет записи об установленной JDK, служба не запустится.",
                    dll);
            dll = "auto";
        }

        final Path prunOut = Paths.get(binDir, "daemon.exe");
        // The resource must be on the classpath, because a null stream makes Files.copy fail, and
        // bin must already exist. Files.copy without options refuses an existing target, hence the
        // delete first.
        try (InputStream prunIn = InstallUpdaterDaemon.class.getResourceAsStream("/daemon.exe")) {
            Files.deleteIfExists(prunOut);
            Files.copy(prunIn, prunOut);
        }

        final Daemon daemon = DaemonFactory.getInstance();

        final DaemonConfiguration config = daemon.getConfig();

        // Defaults are set before the param loop, so a caller's key=value is applied after them.
        config.setProperty("--ProcrunPath", prunOut.toString());
        config.setProperty("--ServiceName", "Transport-Updater");
        config.setProperty("--Description", "\"Transport Terminal Updater\"");
        config.setProperty("--Jvm", dll);
        config.setProperty("--Classpath", classpath);
        config.setProperty("--StartParams", appParams);
        config.setProperty("--JvmOptions", jvmOptions);
        config.setProperty("--Startup", "auto");
        config.setProperty("--StartClass", "es.programador.transport.updater.Main");
        config.setProperty("--StartMethod", "main");
        config.setProperty("--StartMode", "jvm");
        config.setProperty("--LogPath", logs);
        config.setProperty("--LogPrefix", "daemon-updater");
        config.setProperty("--StdOutput", Paths.get(logs, "daemon-output.log").toString());
        config.setProperty("--StdError", Paths.get(logs, "daemon-error.log").toString());
        config.setProperty("--LogLevel", "Debug");
        config.setProperty("--BatDir", binDir);
        config.setProperty(DaemonConfiguration.DEPENDS_ON, DaemonConfiguration.S_CARD_SRV);

        // Each param other than baseDir (matched ignoring case) must contain '='. Split with limit
        // 2 keeps any later '=' in the value, and a bare key throws ArrayIndexOutOfBoundsException
        // at keyValue[1].
        for (String param : params) {
            String[] keyValue = param.split("=", 2);
            String key = keyValue[0];
            if(key.equalsIgnoreCase(DaemonUtil.BASE_DIR_PARAM)) {
                continue;
            }
            String value = keyValue[1];
            config.setProperty(key, value);
        }

        // Bat files are created from the finished config before the service is installed.
        BatFilesCreator.createBatFiles(daemon);
        InstallDaemon.install(daemon);
    }
}
