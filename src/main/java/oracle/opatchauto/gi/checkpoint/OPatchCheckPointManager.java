/*
 * Records patching progress as named checkpoints in an XML checkpoint file kept per host. The
 * constructor derives the short lower-case host name and opens an index session under
 * <baseLoc>/opatchauto_<host>. It then opens a checkpoint session whose file lives there for
 * OPatchGIPatchingCheckPointManager and under <baseLoc>/opatch/<host> for other subclasses. The
 * add and update methods look checkpoints up by name in that session and save the session file
 * after each change. A separate in-memory list of OPatchStateCheckPoint objects is reached only
 * through the delegating list methods.
 */
package oracle.opatchauto.gi.checkpoint;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Properties;

import oracle.opatch.OPatchEnv;
import oracle.opatch.OUIReplacer;
import oracle.opatch.SystemCall;
import oracle.opatchauto.gi.GILogger;
import oracle.sysman.oii.oiix.OiixEnvironmentOps;

public abstract class OPatchCheckPointManager
{

    /**
     * Checkpoint session holding the checkpoints; each add or update below saves it.
     */
    OPatchCheckPointSession cps = null;
    /**
     * Index session, created first; cps is obtained from it.
     */
    OPatchCheckPointIndexSession cpis = null;
    /**
     * Full path of the checkpoint file, returned by getCheckPointSessionFile.
     */
    String chkPointLoc = "";
    /**
     * Assigned only after initialCheckPointSession has run, and not read anywhere in this class.
     */
    String sessionName = "";
    /**
     * Only setOpatchCheckPointList assigns it, so every list method below throws
     * NullPointerException until that setter has been called.
     */
    private ArrayList<OPatchStateCheckPoint> opatchCheckPointList;

    protected OPatchCheckPointManager(String oracleHomePath, String baseLoc, String sessionName)
    {
        String localHostName = "";
        try
        {
            InetAddress address = InetAddress.getLocalHost();
            localHostName = address.getHostName().toLowerCase();
            // A qualified name is cut at its first dot, so "abc.def" becomes "abc".
            if (localHostName.indexOf(".") != -1)
            {
                // keep only the short host name
                localHostName = localHostName.substring(0, localHostName.indexOf("."));
            }
        }
        catch (UnknownHostException e)
        {
            // When the lookup fails the host name stays empty, giving the file name
            // "ckptOPatch.xml" and the directory "opatchauto_".
            e.printStackTrace();
            GILogger.printStackTrace(e);
        }
        // For example, host "abc" gives "ckptOPatch_abc.xml".
        String checkPointName = "ckptOPatch" + (localHostName.equals("") ? "" : "_" + localHostName) + ".xml";
        initialCheckPointSession(baseLoc, checkPointName, localHostName);
        this.sessionName = sessionName;
    }

    protected void initialCheckPointSession(String baseLoc, String checkPointName, String nodeName)
    {
        String loc = baseLoc + File.separator + "opatchauto_" + nodeName;
        // The index session always lives in opatchauto_<node>, whichever subclass runs; only the
        // checkpoint file location differs.
        cpis = new OPatchCheckPointIndexSession(loc, "opatchconfig");

        // GI patching keeps its checkpoints under opatchauto_<node>, others
        // under opatch/<node>
        if (getClass() == OPatchGIPatchingCheckPointManager.class)
        {
            // Only on non-Windows systems with root access is ownership of the checkpoint
            // directories handed recursively to the owner of baseLoc and that user's current
            // group.
            if (!OPatchEnv.isWindows() && OUIReplacer.isRootAccess(""))
            {
                String checkPointDir = loc + File.separator + "checkpoints" + File.separator + "opatchconfig";
                // change the owner of checkpoint directories
                String user = OUIReplacer.getFileOwnerInfo(baseLoc);
                String group = OiixEnvironmentOps.ssgetCurrentGroupOfUserux(user);
                SystemCall.chownRecurse(checkPointDir, user, group);
                SystemCall.chownRecurse(loc, user, group);
            }
        }
        else
        {
            loc = baseLoc + File.separator + "opatch" + File.separator + nodeName;
        }

        chkPointLoc = loc + File.separator + checkPointName;
        // The checkpoint session is opened through the index session, with a null second argument.
        cps = cpis.initCheckPointSession(chkPointLoc, null);
    }

    public OPatchCheckPointSession getOPatchCheckPointSession()
    {
        return cps;
    }

    public OPatchCheckPointIndexSession getOPatchCheckPointIndexSession()
    {
        return cpis;
    }

    public String getCheckPointSessionFile()
    {
        return chkPointLoc;
    }
    
    
    public void updateCheckPointState(
            OPatchStateCheckPoint opatchCheckPoint,
            OPatchCheckPoint.StateStatus status)
    {
        
        StringBuffer buff = new StringBuffer(
                "OPatchCheckPointManager::updateCheckPointState() called ");
        GILogger.debug(buff);
        
        // A checkpoint not yet in the file is added with its full properties and level. An
        // existing one only gets its state changed, and its stored properties stay as they are.
        OPatchCheckPoint cp = cps.getCheckpoint(opatchCheckPoint
                .getCheckPointName());
        if (cp == null)
        {
            addCheckPoint(opatchCheckPoint, status);
        }
        else
        {
            cp.setCheckPointState(status);
            cps.saveCheckPointSession();
        }
    }


    public void addCheckPoint(OPatchStateCheckPoint opatchCheckPoint)
    {
        addCheckPoint(opatchCheckPoint, null);
    }

    public void addCheckPoint(OPatchStateCheckPoint opatchCheckPoint,
            OPatchCheckPoint.StateStatus status)
    {
        
        StringBuffer buff = new StringBuffer(
                "OPatchCheckPointManager::addCheckPoint() called ");
        buff.append("\nAdding checkpoint [ "
                + opatchCheckPoint.getCheckPointName() + " ] ");
        GILogger.debug(buff);

        OPatchCheckPoint cp = cps.getCheckpoint(opatchCheckPoint
                .getCheckPointName());
        if (cp == null)
        {
            buff = new StringBuffer("Current checkpoint does not exist in checkpoint file. ");
            GILogger.debug(buff);
            // An existing checkpoint is reused, so the properties and level below are applied to
            // the stored entry.
            cp = new OPatchCheckPoint(opatchCheckPoint);
        }
        if (status == null)
        {
            // A null status means START.
            cp.setCheckPointState(OPatchCheckPoint.StateStatus.START);
        }
        else
        {
            cp.setCheckPointState(status);
        }

        Properties props = opatchCheckPoint.getProperties();
        Iterator<Object> iter = props.keySet().iterator();
        while (iter.hasNext())
        {
            String key = iter.next().toString();
            Object value = props.get(key);
            // Each entry of the state checkpoint's properties is copied across as a checkpoint
            // property.
            cp.addCheckPointProperty(new OPatchCheckPointProperty(key, value));
        }
        cp.setCheckPointLevel(opatchCheckPoint.getStateLevel());
        // The session file is saved once, after the state, properties and level are all set.
        cps.addCheckPoint(cp);
        cps.saveCheckPointSession();
    }

    public void addCheckPoint(String checkPointName,
            OPatchCheckPoint.StateStatus status, String desc)
    {
        // Always builds a new MAJOR-level checkpoint with the given description, without looking
        // up an existing one of the same name.
        OPatchCheckPoint cp = new OPatchCheckPoint(checkPointName,
                OPatchCheckPoint.StateLevel.MAJOR, desc);
        if (status == null)
        {
            cp.setCheckPointState(OPatchCheckPoint.StateStatus.START);
        }
        else
        {
            cp.setCheckPointState(status);
        }
        cps.addCheckPoint(cp);
        cps.saveCheckPointSession();
    }

    public void addChildCheckPoint(OPatchStateCheckPoint parentCheckPoint,
            OPatchStateCheckPoint checkPoint)
    {

        OPatchCheckPoint cp = cps.getCheckpoint(parentCheckPoint
                .getCheckPointName());
        if (cp == null)
        {
            // The parent must already be in the checkpoint file; an unknown parent name is
            // rejected before anything changes.
            throw new RuntimeException("The parent checkpoint \""
                    + parentCheckPoint.getCheckPointName()
                    + "\" does not exist in checkpoint file");
        }

        OPatchCheckPoint ccp = new OPatchCheckPoint(checkPoint);
        // The child is attached before its properties are copied. It gets no state here, and the
        // session is saved once at the end.
        cp.addChildCheckPoint(ccp);

        Properties props = checkPoint.getProperties();
        Iterator<Object> iter = props.keySet().iterator();
        while (iter.hasNext())
        {
            String key = iter.next().toString();
            Object value = props.get(key);
            ccp.addCheckPointProperty(new OPatchCheckPointProperty(key, value));
        }
        cps.saveCheckPointSession();
    }

    public boolean existsCheckpoint(OPatchStateCheckPoint checkpoint)
    {
        return cps.getCheckpoint(checkpoint.getCheckPointName()) != null;
    }

    public boolean isSuccessStatus(OPatchStateCheckPoint checkpoint)
    {
        // A checkpoint missing from the file counts as not successful; otherwise only the SUCCESS
        // state returns true.
        if (!existsCheckpoint(checkpoint))
        {
            return false;
        }
        return cps.getCheckpoint(checkpoint.getCheckPointName())
                .getCheckPointState() == OPatchCheckPoint.StateStatus.SUCCESS;
    }

    public void closeAllCheckPointSession()
    {
        try
        {
            // If closing the checkpoint session throws, the index session close is not reached,
            // and the Throwable is discarded.
            closeCheckPointSession();
            closeCheckPointIndexSession();
        }
        catch (Throwable t)
        {
        }
    }

    public void closeCheckPointSession()
    {
        // The checkpoint session is closed only when it reports a non-null checkpoint collection.
        if (cps.getAllCheckPoints() != null)
        {
            cps.closeCheckPointSession();
        }
    }

    public void closeCheckPointIndexSession()
    {
        cpis.closeCheckPointIndexSession();
    }
    
    
    public ArrayList<OPatchStateCheckPoint> getOpatchCheckPointList()
    {
        return opatchCheckPointList;
    }

    public OPatchStateCheckPoint getOpatchCheckPointList(int i)
    {
        // These wrappers follow ArrayList behavior, so an index outside 0..size-1 throws
        // IndexOutOfBoundsException.
        return opatchCheckPointList.get(i);
    }

    public Iterator<OPatchStateCheckPoint> opatchCheckPointListIterator()
    {
        return opatchCheckPointList.iterator();
    }

    public boolean isOpatchCheckPointListEmpty()
    {
        return opatchCheckPointList.isEmpty();
    }

    public boolean containsOpatchCheckPointList(
            OPatchStateCheckPoint oPatchCheckPoint)
    {
        return opatchCheckPointList.contains(oPatchCheckPoint);
    }

    public boolean containsAllOpatchCheckPointList(
            Collection<OPatchStateCheckPoint> opatchCheckPointList)
    {
        return this.opatchCheckPointList.containsAll(opatchCheckPointList);
    }

    public int opatchCheckPointListSize()
    {
        return opatchCheckPointList.size();
    }

    public OPatchStateCheckPoint[] opatchCheckPointListToArray()
    {
        return opatchCheckPointList.toArray(new OPatchStateCheckPoint[opatchCheckPointList
                .size()]);
    }

    public OPatchStateCheckPoint[] opatchCheckPointListToArray(
            OPatchStateCheckPoint[] opatchCheckPointList)
    {
        return this.opatchCheckPointList.toArray(opatchCheckPointList);
    }

    public void addOpatchCheckPointList(int index,
            OPatchStateCheckPoint oPatchCheckPoint)
    {
        opatchCheckPointList.add(index, oPatchCheckPoint);
    }

    public boolean addOpatchCheckPointList(OPatchStateCheckPoint oPatchCheckPoint)
    {
        return opatchCheckPointList.add(oPatchCheckPoint);
    }

    public Object removeOpatchCheckPointList(int index)
    {
        return opatchCheckPointList.remove(index);
    }

    public boolean removeOpatchCheckPointList(
            OPatchStateCheckPoint oPatchCheckPoint)
    {
        return opatchCheckPointList.remove(oPatchCheckPoint);
    }

    public void clearOpatchCheckPointList()
    {
        opatchCheckPointList.clear();
    }

    public void setOpatchCheckPointList(
            ArrayList<OPatchStateCheckPoint> opatchCheckPointList)
    {
        // Keeps the passed list itself rather than a copy, so later changes through either
        // reference are seen by both.
        this.opatchCheckPointList = opatchCheckPointList;
    }

}
