package ru.branora.daemon;

import java.util.Properties;
import java.util.Set;

/**
 * Service configuration
 * Supports basic Commons Daemon procrun startup config options
 */
public class DaemonConfiguration {

    /* Procrun executable path and service name */
    public static final String PATH_TO_PROCRUN = "--ProcrunPath";
    /**
     * The procrun path and service name form the command itself and are never passed on as
     * options.
     */
    public static final String DAEMON_NAME = "--ServiceName";

    /* Startup properties */
    public static final String DESCRIPTION = "--Description";
    public static final String JVM = "--Jvm";
    public static final String CLASSPATH = "--Classpath";
    public static final String START_CLASS = "--StartClass";
    public static final String START_METHOD = "--StartMethod";
    public static final String START_MODE = "--StartMode";
    public static final String STOP_CLASS = "--StopClass";
    public static final String STOP_METHOD = "--StopMethod";
    public static final String STOP_MODE = "--StopMode";
    public static final String START_UP = "--Startup";
    public static final String JVM_OPTIONS = "--JvmOptions";
    public static final String START_PARAMS = "--StartParams";
    public static final String STOP_PARAMS = "--StopParams";
    public static final String STOP_TIMEOUT = "--StopTimeout";
    public static final String LOG_PATH = "--LogPath";
    public static final String LOG_LEVEL = "--LogLevel";
    public static final String LOG_PREFIX = "--LogPrefix";
    public static final String STD_OUTPUT = "--StdOutput";
    public static final String STD_ERROR = "--StdError";
    public static final String JAVA_HOME = "--JavaHome";
    /**
     * This only chooses where the bat files go. It is excluded from every procrun call.
     */
    public static final String DIR_FOR_BAT_FILES = "--BatDir";
    /* Service Dependencies (optional value) */
    public static String DEPENDS_ON = "--DependsOn";
    public static String S_CARD_SRV = "SCardSvr";

    /**
     * Setting a key again replaces its value. An absent key gives null, and string concatenation
     * turns it into "null", e.g. "//IS//null".
     */
    Properties props = new Properties();

    public void setProperty(String key, String value) {
        this.props.setProperty(key, value);
    }

    public String getProperty(String key) {
        return this.props.getProperty(key);
    }

    /**
     * Every key except the three skipped above is passed to procrun on install and update. The
     * iteration order is unspecified.
     */
    public Set<String> getKeys() {
        return this.props.stringPropertyNames();
    }
}
