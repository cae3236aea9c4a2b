/*
 * Runs privileged chores of the session through GISystemCall as root.
 */
package oracle.opatchauto.gi;

import java.io.File;

import oracle.opatch.OUIReplacer;
import oracle.sysman.oii.oiix.OiixEnvironmentOps;

/**
 * Helpers of the patching session that run as root.
 */
public class GIPatchingHelper
{
    /**
     * Gives path, recursively, the owner of reference and that owner's group; nothing is done when
     * path does not exist.
     */
    public static void chownRunAsRoot(String reference, String path) throws CommandFailureException
    {
        if (!new File(path).exists())
        {
            return;
        }
        String user = OUIReplacer.getFileOwnerInfo(reference);
        // The group is that of the reference file's owner, e.g. an owner u in group g gives "chown
        // -R u:g path".
        String group = OiixEnvironmentOps.ssgetCurrentGroupOfUserux(user);
        // Runs as root, so su is used unless the program already runs as root, and a nonzero exit
        // throws CommandFailureException.
        GISystemCall.process("chown -R " + user + ":" + group + " " + path, "root");
    }
}
