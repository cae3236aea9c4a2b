package oracle.opatch;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Stand-in for the patch tool's environment class, which no machine here has: it finds the
 * inventory pointer file and the central inventory it names.
 */
public class OPatchEnv
{
    public static String getInvPtrLoc()
    {
        return System.getProperty("oracle.installer.custom_inventory", "/etc/oraInst.loc");
    }

    /**
     * The inventory_loc= value of the pointer file.
     */
    public static String getCentralInvLoc(String invPtrLoc) throws ExitOPatchException
    {
        try
        {
            for (String line : Files.readAllLines(Paths.get(invPtrLoc)))
            {
                if (line.trim().startsWith("inventory_loc="))
                {
                    return line.trim().substring("inventory_loc=".length());
                }
            }
        }
        catch (IOException e)
        {
            throw new ExitOPatchException("Cannot read the inventory pointer " + invPtrLoc + ": " + e);
        }
        throw new ExitOPatchException("No inventory_loc in " + invPtrLoc);
    }

    public static boolean isWindows()
    {
        return System.getProperty("os.name").startsWith("Windows");
    }
}
