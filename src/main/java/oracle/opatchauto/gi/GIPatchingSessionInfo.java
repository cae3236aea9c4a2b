/*
 * Holds a node's saved session, bound field by field from XML by JAXB, plus derived data that is
 * never written back: the patch IDs and the split of databases into running and stopped ones.
 * initializePatchData fills patchIds from the patch location, and reinitializeConfiguration fills
 * the two maps by asking each database's status. Both clear what they fill, so each can be called
 * again, and both must run before GIPatching builds its steps. setLogFileNames copies the current
 * log name into logFile, so a saved session points later runs at the same log.
 */
package oracle.opatchauto.gi;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlRootElement;

import oracle.opatch.OUIReplacer;

/**
 * The saved patching session of a node, read from giSessionInfo_<host>.xml, and what the session
 * collects from it.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class GIPatchingSessionInfo
{
    public String GRID_HOME;
    public String PATCH_LOCN;
    public String BASE_LOC;
    /** apply or rollback */
    public String op;
    public boolean executionSession;
    /** The session's log file, which a later run appends to. */
    public String logFile;
    /**
     * Bound to repeated database elements under the root, each with name, home and type
     * attributes.
     */
    public List<Database> database = new ArrayList<Database>();

    /** The patch IDs found in PATCH_LOCN */
    transient List<String> patchIds = new ArrayList<String>();
    /** Running database name to its home */
    private transient Map<String, String> patchedHomeMap = new LinkedHashMap<String, String>();
    /** Stopped database name to its type */
    private transient Map<String, String> skippedHomeMap = new LinkedHashMap<String, String>();

    /**
     * A database of the node; type is adminManagedDB or policyManagedDB.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Database
    {
        @XmlAttribute
        public String name;
        @XmlAttribute
        public String home;
        @XmlAttribute
        public String type;
    }

    /**
     * A bundle (a bundle.xml in PATCH_LOCN) gives the names of its numbered sub-folders, a single
     * patch the name of its own folder.
     */
    public void initializePatchData() throws PatchCollectionException
    {
        // A null location becomes an empty path, which is not a directory, so it fails the same
        // way as a missing folder.
        File patchLocation = new File(PATCH_LOCN == null ? "" : PATCH_LOCN);
        if (!patchLocation.isDirectory())
        {
            throw new PatchCollectionException("The patch location \"" + PATCH_LOCN + "\" is not a directory.");
        }
        patchIds.clear();
        if (new File(patchLocation, GIStringResource.BUNDLE_XML).exists())
        {
            // Names are sorted so the IDs come out in a fixed order, e.g. folders 222 and 111 give
            // 111, 222.
            String[] names = patchLocation.list();
            Arrays.sort(names);
            for (String name : names)
            {
                // Only all-digit folder names count, so bundle.xml, other files and non-numeric
                // folders are skipped.
                if (name.matches("\\d+") && new File(patchLocation, name).isDirectory())
                {
                    patchIds.add(name);
                }
            }
        }
        else
        {
            // For a single patch the folder name is used as it is, e.g. a location ending in
            // patch/12345 gives 12345.
            patchIds.add(patchLocation.getName());
        }
    }

    /**
     * Asks each database's status as its home's owner: a running one is to be patched, a stopped
     * one is skipped.
     */
    public void reinitializeConfiguration() throws ConfigCollectionException, CommandFailureException
    {
        // This check comes first, so a wrong grid home fails as a configuration error before any
        // command runs.
        if (!new File(GRID_HOME, GIStringResource.CRSCTL_COMMAND).exists())
        {
            throw new ConfigCollectionException("The grid home \"" + GRID_HOME + "\" has no "
                    + GIStringResource.CRSCTL_COMMAND + ".");
        }
        patchedHomeMap.clear();
        skippedHomeMap.clear();
        for (Database db : database)
        {
            // Runs as the owner of the database home; a nonzero exit throws
            // CommandFailureException and leaves the maps only partly filled.
            String status = GISystemCall.process(db.home + File.separator + GIStringResource.DATABASE_STATUS_COMMAND
                    + " -d " + db.name, OUIReplacer.getFileOwnerInfo(db.home));
            // Any output without "is not running", unexpected text included, counts as running,
            // and that database's home gets patched.
            if (status.contains("is not running"))
            {
                skippedHomeMap.put(db.name, db.type);
            }
            else
            {
                // Keyed by name, so when two databases share a name the later entry wins.
                patchedHomeMap.put(db.name, db.home);
            }
        }
    }

    public Map<String, String> getSkippedHomeMap()
    {
        return skippedHomeMap;
    }

    public Map<String, String> getPatchedHomeMap()
    {
        return patchedHomeMap;
    }

    public void setLogFileNames()
    {
        logFile = GILogger.getLogFileName();
    }
}
