/*
 * Locates the node's grid home by reading the crs_home= entry of olr.loc, and asks that home's
 * cluster control command for the active cluster version. One shared instance is handed out, but
 * it keeps no state, so every call reads the file again and runs the command again.
 */
package oracle.opatchauto.gi;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The cluster stack of this node: its grid home and its active version.
 */
public class Crs
{
    private static Crs instance = null;

    /**
     * The one Crs of the run; the grid home comes from olr.loc, whatever home is given.
     */
    public static synchronized Crs getInstance(String oracleHome)
    {
        if (instance == null)
        {
            instance = new Crs();
        }
        return instance;
    }

    /**
     * The crs_home= value of olr.loc, found at the path in the system property OLR_LOC_LINUX or
     * else at the default path.
     */
    public String getGridHome() throws IOException
    {
        String olrLoc = System.getProperty(GIStringResource.OLR_LOC_LINUX, GIStringResource.OLR_LOC_DEFAULT);
        // Lines are trimmed before matching, so an indented entry still counts, and the first
        // match wins.
        for (String line : Files.readAllLines(Paths.get(olrLoc)))
        {
            if (line.trim().startsWith("crs_home="))
            {
                return line.trim().substring("crs_home=".length());
            }
        }
        throw new IOException("No crs_home in " + olrLoc);
    }

    /**
     * The version between the brackets of "crsctl query crs activeversion".
     */
    public String getCrsVersion() throws IOException, CommandFailureException
    {
        String output = GISystemCall.process(getGridHome() + File.separator + GIStringResource.CRSCTL_COMMAND
                + " query crs activeversion", null);
        // lastIndexOf takes the final bracketed pair, e.g. output ending "is [x.y]" gives start at
        // '[' and end at ']', so the result is x.y.
        int start = output.lastIndexOf('[');
        int end = output.lastIndexOf(']');
        // end < start also catches output whose only ']' comes before the last '['.
        if (start < 0 || end < start)
        {
            throw new CommandFailureException("No active version in: " + output);
        }
        return output.substring(start + 1, end);
    }
}
