package ru.branora.daemon;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.branora.daemon.util.ExecUtil;

/**
 * Класс для работы со службой
 * с конфигурацией (обертка для класса DaemonConfiguration)
 */
public class Daemon {
    /**
     * Instances are created through DaemonFactory.getInstance.
     */
    Daemon() {}

    private static final Logger log = LoggerFactory.getLogger(Daemon.class);

    /**
     * These are procrun command prefixes. The service name is appended with no separator, e.g.
     * "//IS//" + "MyService" gives "//IS//MyService".
     */
    public static final String INSTALL_SERVICE = "//IS//";
    public static final String EXECUTE_SERVICE = "//ES//";
    public static final String STOP_SERVICE = "//SS//";
    public static final String DESTROY_SERVICE = "//DS//";
    public static final String UPDATE_SERVICE = "//US//";

    private DaemonConfiguration config = new DaemonConfiguration();

    public DaemonConfiguration getConfig() {
        return config;
    }

    public void setConfig(DaemonConfiguration config) {
        this.config = config;
    }

    /*
    Далее следуют методы-обёртки (делегирование работы procrun)
    для взаимодействия с командами
     */
    void install() throws IOException, DaemonException {
        perform(INSTALL_SERVICE);
    }

    void execute() throws IOException, DaemonException {
        perform(EXECUTE_SERVICE);
    }

    void stop() throws IOException, DaemonException {
        perform(STOP_SERVICE);
    }

    void destroy() throws IOException, DaemonException {
        perform(DESTROY_SERVICE);
    }

    void update() throws IOException, DaemonException {
        perform(UPDATE_SERVICE);
    }

    /**
     * Запускает исполнение команды procrun командой ОС
     * @param execCommand - исполняемая команда
     * @throws IOException - ошибка запуска команды
     * @throws DaemonException - команда завершилась с ненулевым кодом
     */
    private void perform(String execCommand) throws IOException, DaemonException {

        List<String> commands = new ArrayList<>();
        commands.add(config.getProperty(DaemonConfiguration.PATH_TO_PROCRUN));
        commands.add(execCommand + config.getProperty(DaemonConfiguration.DAEMON_NAME));

        // Install and update pass the remaining keys as separate key and value arguments. The other
        // commands need just the service name.
        if (execCommand.equals(INSTALL_SERVICE) || execCommand.equals(UPDATE_SERVICE)) {
            for (String key : config.getKeys()) {
                if (key.equals(DaemonConfiguration.PATH_TO_PROCRUN)) {
                    continue;
                }
                if (key.equals(DaemonConfiguration.DAEMON_NAME)) {
                    continue;
                }
                if (key.equals(DaemonConfiguration.DIR_FOR_BAT_FILES)) {
                    continue;
                }
                // The key and value go in as two list elements, in getKeys order.
                commands.add(key);
                commands.add(config.getProperty(key));
            }
        }
        int exitValue = ExecUtil.execute(commands);

        // A non-zero procrun exit code becomes a DaemonException carrying that code. The caller
        // then skips its success log.
        if (exitValue != 0) {
            throw new DaemonException("Error in [" + execCommand + "]. Exit value [" + exitValue + "]", exitValue);
        }
    }
}
