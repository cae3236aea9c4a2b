/*
 * Checked failure of a session command; its message carries the command and, when it ran, its
 * output.
 */
package oracle.opatchauto.gi;

/**
 * Thrown when a command of the session exits with a code other than 0.
 */
public class CommandFailureException extends Exception
{
    public CommandFailureException(String message)
    {
        super(message);
    }
}
