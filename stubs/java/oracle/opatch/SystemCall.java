package oracle.opatch;

import java.io.IOException;

/**
 * Stand-in for the patch tool's system call helper, which no machine here has: a recursive change
 * of owner.
 */
public class SystemCall
{
    public static void chownRecurse(String dir, String user, String group)
    {
        try
        {
            new ProcessBuilder("chown", "-R", user + ":" + group, dir).inheritIO().start().waitFor();
        }
        catch (IOException | InterruptedException e)
        {
            throw new IllegalStateException("chown of " + dir + " failed", e);
        }
    }
}
