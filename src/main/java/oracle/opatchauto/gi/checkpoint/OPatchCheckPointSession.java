/*
 * Loads and saves one checkpoint file: a checkpoints root element holding checkpoint children in
 * list order. open reads the file when it exists, or starts empty, and remembers the path.
 * saveCheckPointSession rewrites the whole file from the list in memory, so changes to returned
 * checkpoints reach the file only after a save. The JAXB context is built once and shared by all
 * sessions.
 */
package oracle.opatchauto.gi.checkpoint;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * The checkpoints of one checkpoint file, in order.
 */
@XmlRootElement(name = "checkpoints")
@XmlAccessorType(XmlAccessType.FIELD)
public class OPatchCheckPointSession
{
    private static JAXBContext context = null;
    /**
     * transient keeps the path out of the XML, and open sets it after unmarshalling, since the
     * file does not hold it.
     */
    private transient String file;
    @XmlElement(name = "checkpoint")
    private List<OPatchCheckPoint> checkPoints = new ArrayList<OPatchCheckPoint>();

    /**
     * synchronized so that concurrent first calls build only one context, which is costly to
     * create and can be shared.
     */
    private static synchronized JAXBContext context() throws JAXBException
    {
        if (context == null)
        {
            context = JAXBContext.newInstance(OPatchCheckPointSession.class);
        }
        return context;
    }

    /**
     * The session of the file, loaded when the file exists; no file is written.
     */
    static OPatchCheckPointSession open(String file)
    {
        try
        {
            File f = new File(file);
            // A missing file gives an empty session, and an unreadable or malformed one throws
            // IllegalStateException.
            OPatchCheckPointSession session = f.exists() ? (OPatchCheckPointSession) context().createUnmarshaller()
                    .unmarshal(f)
                    : new OPatchCheckPointSession();
            session.file = file;
            return session;
        }
        catch (JAXBException e)
        {
            throw new IllegalStateException("Cannot read the checkpoint file " + file, e);
        }
    }

    /**
     * The first checkpoint of the name, or null.
     */
    public OPatchCheckPoint getCheckpoint(String name)
    {
        for (OPatchCheckPoint cp : checkPoints)
        {
            if (cp.getCheckPointName().equals(name))
            {
                return cp;
            }
        }
        return null;
    }

    /**
     * Adds the checkpoint unless that same one is in already.
     */
    public void addCheckPoint(OPatchCheckPoint cp)
    {
        // OPatchCheckPoint does not override equals, so this is an identity check, and a different
        // object with the same name is still added.
        if (!checkPoints.contains(cp))
        {
            checkPoints.add(cp);
        }
    }

    public List<OPatchCheckPoint> getAllCheckPoints()
    {
        // The live list is returned, so callers change it in place.
        return checkPoints;
    }

    public void saveCheckPointSession()
    {
        try
        {
            File f = new File(file);
            // Parent folders are made first so the first save can create the file.
            f.getAbsoluteFile().getParentFile().mkdirs();
            Marshaller marshaller = context().createMarshaller();
            marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
            marshaller.marshal(this, f);
        }
        catch (JAXBException e)
        {
            throw new IllegalStateException("Cannot write the checkpoint file " + file, e);
        }
    }

    /**
     * A closed session holds no checkpoints.
     */
    public void closeCheckPointSession()
    {
        // After this, calls that walk the list throw NullPointerException.
        checkPoints = null;
    }
}
