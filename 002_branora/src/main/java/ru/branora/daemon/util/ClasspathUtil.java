package ru.branora.daemon.util;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class ClasspathUtil {

    /**
     * Returns the full paths of the .jar files in lib, in name order, joined with ';' as procrun
     * takes them.
     */
    public static String getClasspath(final Path lib) throws IOException {
        final List<String> jars = new ArrayList<>();
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(lib, "*.jar")) {
            for (Path jar : stream) {
                jars.add(jar.toAbsolutePath().toString());
            }
        }
        Collections.sort(jars);
        return StringUtils.join(jars, ";");
    }
}
