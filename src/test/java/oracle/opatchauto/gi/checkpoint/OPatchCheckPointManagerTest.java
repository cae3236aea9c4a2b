/*
 * Checks that OPatchGIPatchingCheckPointManager stores its checkpoints under a temporary folder,
 * so that a second manager built on the same paths sees the states, children and properties the
 * first one wrote. An unknown parent for a child must throw.
 */
package oracle.opatchauto.gi.checkpoint;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OPatchCheckPointManagerTest
{
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The COMMAND property is "run " plus the name, so a child's property can be matched after the
     * reload.
     */
    private static OPatchStateCheckPoint step(String name)
    {
        Properties props = new Properties();
        props.setProperty(OPatchGIPatchingCheckPointManager.COMMAND, "run " + name);
        return new OPatchStateCheckPoint(name, OPatchCheckPoint.StateLevel.MAJOR, props);
    }

    private OPatchGIPatchingCheckPointManager manager()
    {
        String base = tmp.getRoot().getPath();
        // Both path arguments get the same temporary root, so each call to manager reads the file
        // the previous one wrote.
        return new OPatchGIPatchingCheckPointManager(base, base, "apply");
    }

    @Test
    public void checkPointsHoldAfterTheFileIsLoadedAgain()
    {
        OPatchGIPatchingCheckPointManager mgr = manager();
        OPatchStateCheckPoint stop = step("stop");
        OPatchStateCheckPoint start = step("start");
        mgr.addCheckPoint(stop);
        mgr.updateCheckPointState(stop, OPatchCheckPoint.StateStatus.SUCCESS);
        // start is never passed to addCheckPoint, yet it is later expected among the two stored
        // checkpoints as FAILED, so updating a state also records an unknown checkpoint.
        mgr.updateCheckPointState(start, OPatchCheckPoint.StateStatus.FAILED);
        mgr.addChildCheckPoint(stop, step("child"));

        OPatchGIPatchingCheckPointManager reloaded = manager();
        assertTrue(reloaded.isSuccessStatus(stop));
        assertFalse(reloaded.isSuccessStatus(start));
        // A checkpoint that was never stored does not count as a success.
        assertFalse(reloaded.isSuccessStatus(step("absent")));
        OPatchCheckPointSession session = reloaded.getOPatchCheckPointSession();
        assertEquals(2, session.getAllCheckPoints().size());
        assertEquals(OPatchCheckPoint.StateStatus.FAILED, session.getCheckpoint("start").getCheckPointState());
        OPatchCheckPoint child = session.getCheckpoint("stop").children.get(0);
        assertEquals("run child", child.getCheckPointProperty(OPatchGIPatchingCheckPointManager.COMMAND));
    }

    @Test(expected = RuntimeException.class)
    public void childOfUnknownParentThrows()
    {
        // The parent was never added, so the manager must throw a RuntimeException.
        manager().addChildCheckPoint(step("unknown"), step("child"));
    }
}
