/*
 * Checked failure raised when the patch location or the collected patch data is unusable.
 */
package oracle.opatchauto.gi;

/**
 * Thrown when the patch data of a session cannot be collected.
 */
public class PatchCollectionException extends Exception
{
    public PatchCollectionException(String message)
    {
        super(message);
    }
}
