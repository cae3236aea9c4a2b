/*
 * Sets the system properties that the patch tool and GIPatching read, before any steps are built.
 */
package oracle.opatchauto.gi;

import java.io.File;

/**
 * Sets up the patch tool's environment for a grid home.
 */
public class GIPatchingUtil
{
    /**
     * The grid home becomes OPatch.ORACLE_HOME, and its oraInst.loc, when it has one, the
     * inventory pointer unless one is set already.
     */
    public static void setupEnvironment(String gridHome)
    {
        System.setProperty("OPatch.ORACLE_HOME", gridHome);
        File invPtrLoc = new File(gridHome, GIStringResource.ORAINST_LOC);
        // A pointer set already, e.g. by -D on the command line, takes precedence; without
        // oraInst.loc nothing is set and the commands get no pointer option.
        if (invPtrLoc.exists() && System.getProperty(GIStringResource.SYSTEM_PROPERTY_CUSTOM_INV_PTR_LOC) == null)
        {
            System.setProperty(GIStringResource.SYSTEM_PROPERTY_CUSTOM_INV_PTR_LOC, invPtrLoc.getPath());
        }
    }
}
