/*
 * Builds the ordered shell steps of a session from GIPatchingSessionInfo and runs them through
 * GISystemCall. The checkpoint manager records each step's state, so a later run can skip what
 * already succeeded. generatePatchingSteps must run first, because it fills the manager's list
 * that processPatchingSteps walks. The list is always the same shape: stop the cluster stack as
 * root, one patch-tool run per distinct home as that home's owner with the grid home first, then
 * start the cluster stack as root. A failing step stops the run and leaves the later steps
 * untouched.
 */
package oracle.opatchauto.gi;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Properties;
import java.util.Set;

import oracle.opatch.OUIReplacer;
import oracle.opatchauto.gi.checkpoint.OPatchCheckPoint;
import oracle.opatchauto.gi.checkpoint.OPatchGIPatchingCheckPointManager;
import oracle.opatchauto.gi.checkpoint.OPatchStateCheckPoint;

/**
 * The steps of a patching session: stop the cluster stack, patch the grid home and the homes of
 * the running databases, start the cluster stack.
 */
public class GIPatching
{
    private final GIPatchingSessionInfo info;
    private final OPatchGIPatchingCheckPointManager checkPointMgr;

    public GIPatching(GIPatchingSessionInfo info, OPatchGIPatchingCheckPointManager checkPointMgr)
    {
        this.info = info;
        this.checkPointMgr = checkPointMgr;
    }

    /**
     * Hands the steps to the checkpoint manager and records each that the checkpoint file does
     * not hold yet.
     */
    public void generatePatchingSteps()
    {
        String crsctl = info.GRID_HOME + File.separator + GIStringResource.CRSCTL_COMMAND;
        String invPtrLoc = System.getProperty(GIStringResource.SYSTEM_PROPERTY_CUSTOM_INV_PTR_LOC);
        ArrayList<OPatchStateCheckPoint> steps = new ArrayList<OPatchStateCheckPoint>();
        steps.add(step(crsctl + " stop crs", "root"));

        // A LinkedHashSet keeps the grid home first and drops duplicates, so running databases
        // that share a home patch it once, e.g. grid G plus orcl->D and orcl2->D gives G, D.
        Set<String> homes = new LinkedHashSet<String>();
        homes.add(info.GRID_HOME);
        homes.addAll(info.getPatchedHomeMap().values());
        for (String home : homes)
        {
            // apply passes the patch location to napply, and any other op rolls back by ID, e.g.
            // patchIds 111 and 222 give "nrollback -id 111,222". Every home also gets the home,
            // local and silent options.
            String command = home + File.separator + "OPatch" + File.separator + "opatch "
                    + (GIStringResource.APPLY.equals(info.op) ? GIStringResource.NAPPLY + " " + info.PATCH_LOCN
                            : GIStringResource.NROLLBACK + " " + GIStringResource.CMD_OPTION_ID + " "
                                    + String.join(GIStringResource.COMMA_SEPARATOR, info.patchIds))
                    + " " + GIStringResource.CMD_OPTION_OH + " " + home + " " + GIStringResource.CMD_OPTION_LOCAL
                    + " -silent";
            // The inventory pointer option is added only when the system property is set, e.g. by
            // GIPatchingUtil.setupEnvironment from the grid home's oraInst.loc.
            if (invPtrLoc != null)
            {
                command += " " + GIStringResource.CMD_OPTION_INVPTRLOC + " " + invPtrLoc;
            }
            // Each patch command runs as the owner of its home, so GISystemCall uses su whenever
            // that owner differs from the running user.
            steps.add(step(command, OUIReplacer.getFileOwnerInfo(home)));
        }
        steps.add(step(crsctl + " start crs", "root"));

        checkPointMgr.setOpatchCheckPointList(steps);
        for (OPatchStateCheckPoint step : steps)
        {
            if (!checkPointMgr.existsCheckpoint(step))
            {
                checkPointMgr.addCheckPoint(step);
            }
        }
    }

    private static OPatchStateCheckPoint step(String command, String user)
    {
        Properties props = new Properties();
        props.setProperty(OPatchGIPatchingCheckPointManager.COMMAND, command);
        props.setProperty(OPatchGIPatchingCheckPointManager.USER, user);
        // Every step is MAJOR, and its name is the full command text, so steps are matched by that
        // text.
        return new OPatchStateCheckPoint(command, OPatchCheckPoint.StateLevel.MAJOR, props);
    }

    /**
     * Runs the steps not yet done, in order. A step that fails for a needed reboot records the
     * REBOOT checkpoint; any failure goes on up.
     */
    public int processPatchingSteps() throws CommandFailureException
    {
        Iterator<OPatchStateCheckPoint> steps = checkPointMgr.opatchCheckPointListIterator();
        while (steps.hasNext())
        {
            OPatchStateCheckPoint step = steps.next();
            // Steps already successful are skipped, which is how a rerun continues after the last
            // finished step.
            if (checkPointMgr.isSuccessStatus(step))
            {
                continue;
            }
            Properties props = step.getProperties();
            try
            {
                GISystemCall.process(props.getProperty(OPatchGIPatchingCheckPointManager.COMMAND),
                        props.getProperty(OPatchGIPatchingCheckPointManager.USER));
                checkPointMgr.updateCheckPointState(step, OPatchCheckPoint.StateStatus.SUCCESS);
            }
            catch (CommandFailureException e)
            {
                // The step is marked FAILED before the exception is rethrown, so it is not treated
                // as done on the next run.
                checkPointMgr.updateCheckPointState(step, OPatchCheckPoint.StateStatus.FAILED);
                // The message from GISystemCall includes the command's output, so a reboot notice
                // printed by the command is found here.
                if (e.getMessage().contains(GIStringResource.REBOOT_PATCHING_ERROR_MSG))
                {
                    checkPointMgr.addCheckPoint(GIStringResource.REBOOT_CHECK_POINT_NAME, null,
                            GIStringResource.REBOOT_CHECK_POINT_DESC);
                    GILogger.console("\nThe node must be rebooted to continue patching. Please reboot it, then run "
                            + "\"opatchauto resume\".");
                }
                // Rethrown after recording so the caller decides the exit code; the later steps,
                // including starting the cluster stack, do not run.
                throw e;
            }
        }
        // Reached only when every step succeeded now or had already succeeded.
        return 0;
    }
}
