/*
 * Decides how a patch described by an automation XML file should be applied and records the
 * decision as a single word in patchutil.txt under the OPatchauto.PATCHWORK_PATH directory. A
 * missing automation file, or a directory, gives "home". A target_type whose version is lower than
 * the CRS version gives "gihome" and also writes the grid home path to homepath.txt. Otherwise the
 * first system_patch_bundle_xml element's unique_patch_id gives "patch" or "home". Bad arguments
 * and parse or other errors exit with 237.
 */
package oracle.opatchauto.gi;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.opatch.OPatchEnv;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * 
 * Reads the patch automation file and writes whether the patch, the home or
 * the grid home is to be patched
 * 
 */
public class PatchVersionReader
{

    // Highest unique patch id of an OCT PSU or BP
    private static final int MAX_UNIQUE_ID_FOR_OCT_PSU_OR_BP = 18013887;

    public static void main(String[] args)
    {

        String path = "";
        String outputPath = "";
        String homePath = "";

        // Output paths are only computed when at least one argument is present; otherwise the
        // process exits before they are used.
        if (args != null && args.length >= 1)
        {
            path = args[0];
            outputPath = System.getProperty("OPatchauto.PATCHWORK_PATH") + "/patchutil.txt";
            homePath = System.getProperty("OPatchauto.PATCHWORK_PATH") + "/homepath.txt";
        }
        else
        {
            System.out.println("ERROR: No command line arguments provided.");
            System.exit(237);
        }

        if (path == null || path.trim().equals(""))
        {
            System.out.println("ERROR: File Path null or empty.");
            System.exit(237);
        }

        File automationFile = new File(path);
        // Either case writes "home" and exits with 0 without parsing the file.
        if (!automationFile.exists() || automationFile.isDirectory())
        {
            writeToFile("home", outputPath);
            System.exit(0);
        }

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        DocumentBuilder db;
        try
        {
            // do not resolve external entities or DTDs
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            dbf.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            dbf.setExpandEntityReferences(false);

            db = dbf.newDocumentBuilder();
            Document doc = db.parse(automationFile);
            doc.getDocumentElement().normalize();

            String oracleHomePath = System.getProperties().getProperty("OPatch.ORACLE_HOME");
            // Crs is looked up from the OPatch.ORACLE_HOME property and supplies both the version
            // compared below and the grid home written for "gihome".
            Crs crs = Crs.getInstance(oracleHomePath);
            String crsVer = crs.getCrsVersion();
            String gridHome = crs.getGridHome();

            String invPtrLoc = OPatchEnv.getInvPtrLoc();

            String ctrInvLoc = OPatchEnv.getCentralInvLoc(invPtrLoc);

            // The trailing separator makes this remove the whole locks directory of the central
            // inventory, run with the "root" argument, before any decision is written.
            String invLocCommand = "rm -rf " + ctrInvLoc + File.separator + "locks" + File.separator;

            // removes the lock folder from central inventory
            GISystemCall.process(invLocCommand, "root");

            // if the patch targets a lower version than the grid home,
            // the grid home is to be patched
            NodeList targetNodeList = doc.getElementsByTagName("target_type");

            if (targetNodeList != null && targetNodeList.getLength() > 0)
            {
                for (int j = 0; j < targetNodeList.getLength(); j++)
                {
                    Element el = (Element) targetNodeList.item(j);

                    String version = el.getAttribute("version");

                    if (compareVersions(version, crsVer) < 0)
                    {
                        writeToFile("gihome", outputPath);
                        writeToFile(gridHome, homePath);
                        System.exit(0);
                    }
                }
            }

            // for a bundle patch, decide by its unique patch id
            NodeList nodeList = doc.getElementsByTagName("system_patch_bundle_xml");
            // When there is no bundle element either, main returns without writing patchutil.txt.
            if (nodeList != null && nodeList.getLength() > 0)
            {
                for (int j = 0; j < nodeList.getLength(); j++)
                {
                    Element el = (Element) nodeList.item(j);    
                    String uniquePatchID = el.getAttribute("unique_patch_id");
                    handleVersion(uniquePatchID, outputPath);
                    // Only the first bundle element is examined, since the process exits right
                    // after handling it.
                    System.exit(0);
                }
            }
        }
        catch (ParserConfigurationException e)
        {
            System.out.println("ParserConfigurationException: " + e.getMessage());
            System.exit(237);
        }
        catch (SAXException e)
        {
            System.out.println("SAXException: " + e.getMessage());
            System.exit(237);
        }
        catch (IOException e)
        {
            System.out.println("IOException: " + e.getMessage());
            e.printStackTrace();
            System.exit(237);
        }
        catch (Exception e)
        {
            System.out.println("Exception: " + e.getMessage());
            e.printStackTrace();
            // A NumberFormatException from compareVersions or handleVersion also lands here and
            // exits with 237.
            System.exit(237);
        }
    }

    private static void handleVersion(String version, String outputPath)
    {
        // An empty or non-numeric id throws NumberFormatException. For example, 18013888 writes
        // "patch", while 18013887 or lower writes "home".
        if (Integer.parseInt(version) > MAX_UNIQUE_ID_FOR_OCT_PSU_OR_BP)
        {
            writeToFile("patch", outputPath);
        }
        else
        {
            writeToFile("home", outputPath);
        }
    }

    /**
     * Compares two dotted versions part by part, a missing part counting as 0. A non-numeric part
     * throws a NumberFormatException.
     */
    private static int compareVersions(String version, String other)
    {
        String[] parts = version.split("\\.");
        String[] otherParts = other.split("\\.");
        for (int i = 0; i < Math.max(parts.length, otherParts.length); i++)
        {
            int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
            int otherPart = i < otherParts.length ? Integer.parseInt(otherParts[i]) : 0;
            if (part != otherPart)
            {
                // Parts compare as numbers, so "12.10" is greater than "12.9" even though it sorts
                // lower as text.
                return Integer.compare(part, otherPart);
            }
        }
        return 0;
    }

    private static void writeToFile(String value, String outputPath)
    {
        File f = new File(outputPath);
        try
        {
            // FileWriter truncates the file, so it holds only the last value written. An
            // IOException is printed and swallowed, so the caller goes on and still exits
            // normally.
            f.createNewFile();
            try (BufferedWriter output = new BufferedWriter(new FileWriter(f)))
            {
                output.write(value);
            }
        }
        catch (IOException e)
        {
            System.out.println("IOException: " + e.getMessage());
            e.printStackTrace();
        }
    }

}
