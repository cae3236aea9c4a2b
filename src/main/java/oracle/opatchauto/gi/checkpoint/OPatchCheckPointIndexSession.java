/*
 * Creates the checkpoint folder of a location and hands out file-backed checkpoint sessions.
 */
package oracle.opatchauto.gi.checkpoint;

import java.io.File;

/**
 * The index of the checkpoint sessions under one location; its folder is <loc>/checkpoints/<name>.
 */
public class OPatchCheckPointIndexSession
{
    public OPatchCheckPointIndexSession(String loc, String name)
    {
        new File(loc + File.separator + "checkpoints" + File.separator + name).mkdirs();
    }

    /**
     * Opens the session of the file, loading it when the file exists.
     */
    public OPatchCheckPointSession initCheckPointSession(String file, String sessionDesc)
    {
        // sessionDesc is not used, and each call returns a new session object, even for the same
        // file.
        return OPatchCheckPointSession.open(file);
    }

    /**
     * The index holds nothing open, so there is nothing to release.
     */
    public void closeCheckPointIndexSession()
    {
    }
}
