/*
 * Extends OPatchCheckPointManager with the property keys of grid patching and the path for
 * resuming after a reboot. resumeFromReboot walks the loaded session's checkpoints directly and
 * reruns each one that has a command and has not succeeded. It saves the file after every step, so
 * progress survives a further failure.
 */
package oracle.opatchauto.gi.checkpoint;

import oracle.opatchauto.gi.CommandFailureException;
import oracle.opatchauto.gi.GIPatchingSessionInfo;
import oracle.opatchauto.gi.GIStringResource;
import oracle.opatchauto.gi.GISystemCall;

/**
 * The checkpoints of a grid home patching session, under <baseLoc>/opatchauto_<node>.
 */
public class OPatchGIPatchingCheckPointManager extends OPatchCheckPointManager
{
    /** Property keys of a step: the command it runs and the user it runs as */
    public static final String COMMAND = "command";
    public static final String USER = "user";

    public OPatchGIPatchingCheckPointManager(String gridHome, String baseLoc, String sessionName)
    {
        super(gridHome, baseLoc, sessionName);
    }

    /**
     * Runs, in the file's order, each step that did not succeed, then marks the REBOOT checkpoint
     * done. A failing step is marked FAILED and its failure goes on up.
     */
    public void resumeFromReboot(GIPatchingSessionInfo info) throws CommandFailureException
    {
        for (OPatchCheckPoint cp : cps.getAllCheckPoints())
        {
            String command = cp.getCheckPointProperty(COMMAND);
            // Entries without a command property are passed over, while both FAILED and never-run
            // steps run again.
            if (command == null || cp.getCheckPointState() == OPatchCheckPoint.StateStatus.SUCCESS)
            {
                continue;
            }
            try
            {
                GISystemCall.process(command, cp.getCheckPointProperty(USER));
                cp.setCheckPointState(OPatchCheckPoint.StateStatus.SUCCESS);
            }
            catch (CommandFailureException e)
            {
                cp.setCheckPointState(OPatchCheckPoint.StateStatus.FAILED);
                throw e;
            }
            finally
            {
                // finally saves on success and failure alike, before any exception leaves the
                // method.
                cps.saveCheckPointSession();
            }
        }
        // Reached only when every step has succeeded, so the REBOOT checkpoint is marked done only
        // after a full resume.
        OPatchCheckPoint reboot = cps.getCheckpoint(GIStringResource.REBOOT_CHECK_POINT_NAME);
        if (reboot != null)
        {
            reboot.setCheckPointState(OPatchCheckPoint.StateStatus.SUCCESS);
            cps.saveCheckPointSession();
        }
    }
}
