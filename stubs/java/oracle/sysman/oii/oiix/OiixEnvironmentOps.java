package oracle.sysman.oii.oiix;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the installer's environment class, which no machine here has: a user's primary
 * group.
 */
public class OiixEnvironmentOps
{
    public static String ssgetCurrentGroupOfUserux(String user)
    {
        try
        {
            Process p = new ProcessBuilder("id", "-gn", user).start();
            return new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim();
        }
        catch (IOException e)
        {
            throw new IllegalStateException("No group for " + user, e);
        }
    }
}
