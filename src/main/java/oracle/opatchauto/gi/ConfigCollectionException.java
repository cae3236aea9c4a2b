/*
 * Checked failure raised when the grid home given to a session has no cluster control command.
 */
package oracle.opatchauto.gi;

/**
 * Thrown when the system configuration of a session cannot be collected.
 */
public class ConfigCollectionException extends Exception
{
    public ConfigCollectionException(String message)
    {
        super(message);
    }
}
