/*
 * Runs PatchVersionReader against a small fixture tree and checks the decision it writes to
 * work/patchutil.txt. setUp builds a grid home, an inventory holding a writer lock, a work folder
 * and olr.loc, and passes their paths as key=value properties. decide writes the given XML,
 * requires node.run to return 0 and returns the first line written, so each test only changes the
 * XML.
 */
package oracle.opatchauto.gi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

public class PatchVersionReaderTest
{
    private Node node;
    private File grid;
    private List<String> properties;

    @Before
    public void setUp() throws Exception
    {
        node = new Node();
        grid = node.home("grid");
        node.file("inventory/locks/writer.lock", "");
        new File(node.dir, "work").mkdir();
        // The pointer file sets inventory_loc to the folder that holds locks/writer.lock, and
        // olr.loc names grid as crs_home.
        properties = Arrays.asList("OPatchauto.PATCHWORK_PATH=" + node.dir + "/work", "OPatch.ORACLE_HOME=" + grid,
                "oracle.installer.custom_inventory=" + node.file("grid/oraInst.loc", "inventory_loc=" + node.dir
                        + "/inventory"), "OLR_LOC_LINUX=" + node.file("olr.loc", "crs_home=" + grid + "\n"));
    }

    private String decide(String automation) throws Exception
    {
        node.file("automation.xml", "<automation>" + automation + "</automation>");
        // node.output is the assertion message, so a nonzero result also shows what the run
        // printed.
        assertEquals(node.output, 0, node.run(PatchVersionReader.class, properties, node.dir + "/automation.xml"));
        return node.lines("work/patchutil.txt").get(0);
    }

    @Test
    public void lowerTargetVersionPatchesGridHome() throws Exception
    {
        assertEquals("gihome", decide("<target_type version=\"12.1.0.1.0\"/>"));
        assertEquals(grid.getPath(), node.lines("work/homepath.txt").get(0));
        // A gihome decision must also leave the inventory lock folder removed.
        assertFalse(new File(node.dir, "inventory/locks").exists());
    }

    @Test
    public void uniquePatchIdDecidesBetweenPatchAndHome() throws Exception
    {
        String target = "<target_type version=\"12.1.0.2.0\"/>";
        // At the same target version, ids that differ by one give patch and home.
        assertEquals("patch", decide(target + "<system_patch_bundle_xml unique_patch_id=\"18013888\"/>"));
        assertEquals("home", decide(target + "<system_patch_bundle_xml unique_patch_id=\"18013887\"/>"));
    }

    @Test
    public void versionsCompareByPartWhateverTheirCount() throws Exception
    {
        String bundle = "<system_patch_bundle_xml unique_patch_id=\"18013888\"/>";
        assertEquals("patch", decide("<target_type version=\"18.3.0.0\"/>" + bundle));
        assertEquals("gihome", decide("<target_type version=\"12.1.0.1.0.1\"/>" + bundle));
    }

    @Test
    public void missingFileMeansHomeAndNoArgumentFails() throws Exception
    {
        // A missing automation file still returns 0 and writes home, but leaving out the file
        // argument returns 237.
        assertEquals(0, node.run(PatchVersionReader.class, properties, node.dir + "/missing.xml"));
        assertEquals("home", node.lines("work/patchutil.txt").get(0));
        assertEquals(237, node.run(PatchVersionReader.class, properties));
    }
}
