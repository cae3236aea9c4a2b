/*
 * Step value that GIPatching builds and the checkpoint manager tracks, with the command and user
 * kept in its Properties; the fields are final, but the Properties object is shared, not copied.
 */
package oracle.opatchauto.gi.checkpoint;

import java.util.Properties;

/**
 * A step of a session as its code knows it: a name, a level and properties.
 */
public class OPatchStateCheckPoint
{
    private final String name;
    private final OPatchCheckPoint.StateLevel level;
    private final Properties properties;

    public OPatchStateCheckPoint(String name, OPatchCheckPoint.StateLevel level, Properties properties)
    {
        this.name = name;
        this.level = level;
        this.properties = properties;
    }

    public String getCheckPointName()
    {
        return name;
    }

    public OPatchCheckPoint.StateLevel getStateLevel()
    {
        return level;
    }

    public Properties getProperties()
    {
        return properties;
    }
}
