/*
 * execute receives the argument given to ActionRunner.run, which may be null.
 */
package usecase;

/**
 * One unit of app work; ActionRunner runs it off the main thread and posts the result it returns.
 */
public interface Command {
    Result execute(Object arg);
}
