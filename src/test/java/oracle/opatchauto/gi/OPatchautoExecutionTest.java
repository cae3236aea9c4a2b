/*
 * End-to-end tests that run OPatchautoExecution in a child JVM against stub homes, pointing it at
 * the grid home for the session file and fixing the host name. Each test writes a session XML and
 * runs an operation. It then checks the lines expected in each home's history file, the exit code
 * and the console output. The expected exit codes are 0 for success or a reported lack of data,
 * and 2 for a failure.
 */
package oracle.opatchauto.gi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;

public class OPatchautoExecutionTest
{
    private Node node;
    private File grid;
    private String patch;

    @Before
    public void setUp() throws Exception
    {
        node = new Node();
        grid = node.home("grid");
        // Gives the grid home an oraInst.loc, so every expected patch command carries the
        // inventory pointer option.
        node.file("grid/oraInst.loc", "inventory_loc=" + node.dir + "/inventory\n");
        // patch is the folder patch/12345, a single patch whose ID is its folder name.
        patch = node.file("patch/12345/README", "").getParent();
    }

    private File sessionFile()
    {
        return new File(grid, "cfgtoollogs/opatchauto/giSessionInfo_" + node.host + ".xml");
    }

    private void session(String op, String patchLocation, String databases) throws Exception
    {
        // Element names match the public fields of GIPatchingSessionInfo, which JAXB binds by
        // field under its default root name.
        node.file("grid/cfgtoollogs/opatchauto/" + sessionFile().getName(), "<giPatchingSessionInfo><GRID_HOME>"
                + grid + "</GRID_HOME><PATCH_LOCN>" + patchLocation + "</PATCH_LOCN><BASE_LOC>" + node.dir
                + "/base</BASE_LOC><op>" + op + "</op>" + databases + "</giPatchingSessionInfo>");
    }

    private int run(String arg) throws Exception
    {
        return node.run(OPatchautoExecution.class,
                Arrays.asList("OPatchauto.GI_INFO_LOC=" + grid, "OPatchauto.HOSTNAME=" + node.host), arg);
    }

    private String opatch(String home, String action)
    {
        // Builds each expected command the way generatePatchingSteps does, including the pointer
        // to the grid's oraInst.loc.
        return home + "/OPatch/opatch " + action + " -oh " + home + " -local -silent -invptrloc " + grid
                + "/oraInst.loc";
    }

    @Test
    public void applyPatchesGridAndRunningDatabaseHomes() throws Exception
    {
        File db = node.home("db");
        File stoppedDb = node.home("db2");
        // The test expects this marker to leave orcl2 stopped: db2's history gets one line and no
        // patch command.
        node.file("db2/orcl2.down", "");
        session("apply", patch, "<database name=\"orcl\" home=\"" + db + "\" type=\"adminManagedDB\"/>"
                + "<database name=\"orcl2\" home=\"" + stoppedDb + "\" type=\"policyManagedDB\"/>");

        assertEquals(node.output, 0, run("apply"));
        assertEquals(Arrays.asList(grid + "/bin/crsctl stop crs", opatch(grid.getPath(), "napply " + patch),
                grid + "/bin/crsctl start crs"), node.lines("grid/history"));
        // get(1) skips the first history line of db, which comes before the patch command.
        assertEquals(opatch(db.getPath(), "napply " + patch), node.lines("db/history").get(1));
        assertEquals(1, node.lines("db2/history").size());
        assertTrue(node.output, node.output.contains("The \"policy\" managed database \"orcl2\" is down"));
        // Neither the checkpoint folder nor the session file is expected to remain after a full
        // success.
        assertFalse(new File(node.dir, "base/opatchauto_" + node.host).exists());
        assertFalse(sessionFile().exists());
    }

    @Test
    public void rollbackOfBundleRollsBackEachPatch() throws Exception
    {
        node.file("bundle/bundle.xml", "<bundle/>");
        node.file("bundle/111/README", "");
        node.file("bundle/222/README", "");
        session("rollback", node.dir + "/bundle", "");

        assertEquals(node.output, 0, run("rollback"));
        // Bundle sub-folders 111 and 222 give a single rollback listing both IDs.
        assertEquals(opatch(grid.getPath(), "nrollback -id 111,222"), node.lines("grid/history").get(1));
    }

    @Test
    public void rebootThenResumeRunsOnlyWhatIsLeft() throws Exception
    {
        // The marker is expected to make a step fail with the reboot notice, so the run exits with
        // 2 and records REBOOT.
        node.file("grid/reboot_required", "");
        session("apply", patch, "");
        assertEquals(node.output, 2, run("apply"));
        String checkPoints = new String(Files.readAllBytes(new File(node.dir, "base/opatchauto_"
                + node.host + "/ckptOPatch_" + node.host + ".xml").toPath()));
        assertTrue(checkPoints, checkPoints.contains("name=\"REBOOT\""));

        new File(grid, "reboot_required").delete();
        // Clearing history lets the next assertion show exactly what resume runs.
        new File(grid, "history").delete();
        // Resume is expected to remove a leftover inventory writer lock.
        File writerLock = node.file("inventory/locks/writer.lock", "");
        assertEquals(node.output, 0, run("resume"));
        assertTrue(node.output, node.output.contains("was able to resume"));
        assertFalse(writerLock.exists());
        // Only the start step is expected, so steps recorded as successful are not run again.
        assertEquals(Arrays.asList(grid + "/bin/crsctl start crs"), node.lines("grid/history"));
    }

    @Test
    public void failuresAreReportedWithTheirExitCodes() throws Exception
    {
        String noData = "could not proceed since there is no enough data";
        // With no session file the run still exits with 0 and prints the lack-of-data message.
        assertEquals(0, run("apply"));
        assertTrue(node.output, node.output.contains(noData));

        session("apply", patch, "");
        // -generateSteps only records the steps, so no stub runs and no history file appears.
        assertEquals(0, run("-generateSteps"));
        assertFalse(new File(grid, "history").exists());

        // resume without a REBOOT checkpoint also reports the lack of data, yet exits with 0.
        assertEquals(node.output, 0, run("resume"));
        assertTrue(node.output, node.output.contains(noData));

        // A missing patch folder fails patch collection with exit code 2.
        session("apply", node.dir + "/missing", "");
        assertEquals(2, run("apply"));
        assertTrue(node.output, node.output.contains("Patch Collection failed"));

        // Deleting crsctl makes reinitializeConfiguration throw, which is reported as a failed
        // configuration collection.
        new File(grid, "bin/crsctl").delete();
        session("apply", patch, "");
        assertEquals(2, run("apply"));
        assertTrue(node.output, node.output.contains("System Configuration Collection failed"));
    }
}
