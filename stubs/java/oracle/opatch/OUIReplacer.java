package oracle.opatch;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the patch tool's installer helper, which no machine here has: who runs the program
 * and who owns a file.
 */
public class OUIReplacer
{
    public static boolean isRootAccess(String unused)
    {
        return "root".equals(System.getProperty("user.name"));
    }

    public static String getFileOwnerInfo(String path)
    {
        try
        {
            return Files.getOwner(Paths.get(path)).getName();
        }
        catch (IOException e)
        {
            throw new UncheckedIOException(e);
        }
    }
}
