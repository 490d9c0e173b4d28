/*
 * Finds the absolute path of the first baseDir=... param that names an existing directory,
 * returning null when params are null, empty or hold no such entry.
 */
package ru.branora.daemon.util;

import java.io.File;

public class DaemonUtil {

    public static final String BASE_DIR_PARAM = "baseDir";

    public static String getBaseDir(final String[] params) {
        String result = null;

        if (params == null || params.length == 0) {
            return null;
        }

        for (String param : params) {
            final String[] keyValue = param.split("=", 2);
            final String key = keyValue[0];

            // Keys match ignoring case, and nonexistent paths are skipped, so later entries still
            // count.
            if (key.equalsIgnoreCase(BASE_DIR_PARAM) && keyValue.length > 1) {
                final File baseDir = new File(keyValue[1]);
                if (baseDir.exists() && baseDir.isDirectory()) {
                    result = baseDir.getAbsolutePath();
                    break;
                }
            }
        }

        return result;
    }
}
