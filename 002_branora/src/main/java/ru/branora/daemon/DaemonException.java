/*
 * Checked exception that keeps an integer exit value beside its message, which getExitValue
 * returns to the caller.
 */
package ru.branora.daemon;

/**
 * Команда procrun завершилась с ненулевым кодом
 */
public class DaemonException extends Exception {

    private final int exitValue;

    public DaemonException(String message, int exitValue) {
        super(message);
        this.exitValue = exitValue;
    }

    public int getExitValue() {
        return exitValue;
    }
}
