/*
 * Takes a Runnable to run; which thread runs it is left to the implementation.
 */
package util.threading;

public interface TaskExecutor {
    void execute(Runnable r);
}
