package oracle.opatch;

/**
 * Stand-in for the patch tool's exception class, which no machine here has: a checked exception
 * with a message.
 */
public class ExitOPatchException extends Exception
{
    public ExitOPatchException(String message)
    {
        super(message);
    }
}
