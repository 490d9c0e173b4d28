package ru.branora.daemon;

import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * @description: Класс-настройщик.
 *               Создаёт bat-файлы для установки, запуска, остановки, удаления службы, записывая в них команды для исполнения
 */
public class BatFilesCreator {

    private static final Logger log = LoggerFactory.getLogger(BatFilesCreator.class);

    public static final String INSTALL_BAT = "InstallDaemon.bat";
    public static final String RUN_BAT = "RunDaemon.bat";
    public static final String STOP_BAT = "StopDaemon.bat";
    public static final String UNINSTALL_BAT = "UninstallDaemon.bat";

    /**
     * Arguments are read as key=value pairs, e.g. "--BatDir=C:\svc". An IOException is only
     * logged, so main still returns normally.
     */
    public static void main(String[] args) {
        try {
            Daemon daemon = DaemonFactory.getInstance(args);
            createBatFiles(daemon);
        } catch (IOException ex) {
            log.error("Ошибка при создании .bat файлов", ex);
        }
    }

    /**
     * Files are written one after another. A failure stops the rest, and files already written
     * stay on disk.
     */
    public static void createBatFiles(Daemon daemon) throws IOException {
        createBatFile(daemon, Daemon.INSTALL_SERVICE, INSTALL_BAT);
        createBatFile(daemon, Daemon.EXECUTE_SERVICE, RUN_BAT);
        createBatFile(daemon, Daemon.STOP_SERVICE, STOP_BAT);
        createBatFile(daemon, Daemon.DESTROY_SERVICE, UNINSTALL_BAT);
        log.info("Batch файлы для работы со службой [{}] созданы в каталоге [{}]"
                , daemon.getConfig().getProperty(DaemonConfiguration.DAEMON_NAME)
                , daemon.getConfig().getProperty(DaemonConfiguration.DIR_FOR_BAT_FILES));
    }

    private static void createBatFile(Daemon daemon, String execCommand, String fileName) throws IOException {
        File file = createFile(daemon, fileName);
        String content = createContent(daemon, execCommand);
        writeToFile(file, content);
    }

    /**
     * Missing parent directories are created. An existing file of the same name is deleted first,
     * so Files.createFile does not throw FileAlreadyExistsException.
     */
    private static File createFile(Daemon daemon, String fileName) throws IOException {
        String dir = daemon.getConfig().getProperty(DaemonConfiguration.DIR_FOR_BAT_FILES);
        Files.createDirectories(Paths.get(dir));
        File file = new File(dir, fileName);
        Files.deleteIfExists(file.toPath());
        Files.createFile(file.toPath());
        return file;
    }

    /**
     * Builds one command line, e.g. "prunsrv.exe //IS//MyService --Jvm auto". Keep it in step with
     * Daemon.perform, which builds the same arguments as a list; the procrun path and the values are
     * quoted as that list is on Windows.
     */
    private static String createContent(Daemon daemon, String execCommand) {
        DaemonConfiguration conf = daemon.getConfig();

        StringBuilder builder = new StringBuilder();
        builder.append(quote(conf.getProperty(DaemonConfiguration.PATH_TO_PROCRUN)));
        builder.append(" ");
        builder.append(execCommand)
                .append(conf.getProperty(DaemonConfiguration.DAEMON_NAME));

        // Only install carries options. The procrun path and service name already form the
        // command, and the bat directory is not a procrun option.
        if (execCommand.equals(Daemon.INSTALL_SERVICE)) {
            for (String key : conf.getKeys()) {
                if (key.equals(DaemonConfiguration.PATH_TO_PROCRUN)) {
                    continue;
                }
                if (key.equals(DaemonConfiguration.DAEMON_NAME)) {
                    continue;
                }
                if (key.equals(DaemonConfiguration.DIR_FOR_BAT_FILES)) {
                    continue;
                }
                // Key order follows getKeys and is not fixed.
                builder.append(" ").append(key).append(" ").append(quote(conf.getProperty(key)));
            }
        }
        return builder.toString();
    }

    /**
     * Quotes an argument that holds a space and is not quoted yet, so that cmd keeps it whole.
     */
    private static String quote(String argument) {
        if (StringUtils.contains(argument, ' ') && !StringUtils.startsWith(argument, "\"")) {
            return "\"" + argument + "\"";
        }
        return argument;
    }

    private static void writeToFile(File file, String content) throws IOException {
        // The content is written as UTF-8 with no trailing line break.
        try (BufferedWriter writer = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
            writer.write(content);
        }
    }
}
