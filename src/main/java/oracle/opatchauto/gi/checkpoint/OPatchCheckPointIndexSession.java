package oracle.opatchauto.gi.checkpoint;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The checkpoint sessions opened under one location; its folder is <loc>/checkpoints/<name>.
 */
public class OPatchCheckPointIndexSession
{
    private final List<OPatchCheckPointSession> sessions = new ArrayList<OPatchCheckPointSession>();

    public OPatchCheckPointIndexSession(String loc, String name)
    {
        new File(loc + File.separator + "checkpoints" + File.separator + name).mkdirs();
    }

    /**
     * Opens the session of the file, loading it when the file exists.
     */
    public OPatchCheckPointSession initCheckPointSession(String file, String sessionDesc)
    {
        OPatchCheckPointSession session = OPatchCheckPointSession.open(file);
        sessions.add(session);
        return session;
    }

    public void closeCheckPointIndexSession()
    {
        sessions.clear();
    }
}
