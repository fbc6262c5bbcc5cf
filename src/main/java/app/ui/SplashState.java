/*
 * States of the splash sequence, from start through both halves done to finish.
 */
package app.ui;

public enum SplashState
{
    INIT,
    EXECUTE,
    DONE_PREFETCH,
    DONE_AD,
    DONE_BOTH,
    FINISH
}
