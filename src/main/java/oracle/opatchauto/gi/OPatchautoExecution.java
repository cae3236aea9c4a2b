/*
 * Loads this node's saved GI patching session from an XML file with JAXB, sets up the OPatch
 * environment from its grid home, then takes one of two paths chosen by the first argument. Resume
 * clears the central inventory writer lock, reopens the logs and resumes from the checkpoint file.
 * A normal run reinitializes patch data and configuration, validates them, and generates and
 * processes the patching steps. The static exitCode is shared by the try, the catch blocks and
 * finally; finally deletes the checkpoint directory and session file only after exit code 0 or 8,
 * then ends the JVM with System.exit(exitCode).
 */
package oracle.opatchauto.gi;

import java.io.File;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.Unmarshaller;

import oracle.opatch.ExitOPatchException;
import oracle.opatch.OPatchEnv;
import oracle.opatchauto.gi.checkpoint.OPatchGIPatchingCheckPointManager;

/**
 * 
 * Runs or resumes an OPatchauto GI patching session from the saved session info
 * 
 */
class OPatchautoExecution
{
    /**
     * Set by the try or catch blocks and read in finally; its last value becomes the process exit
     * status.
     */
    static int exitCode = 0;

    public static void main(String[] args) throws Exception
    {
        // Resume mode depends only on the first argument matching the resume keyword, while the
        // option check below looks at all arguments.
        boolean resume = GIStringResource.RESUME.equals(args[0]);
        OPatchGIPatchingCheckPointManager checkPointMgr = null;
        GIPatchingSessionInfo giSessionInfo = null;

        try
        {
            // With the generate-steps option the whole block is skipped, so checkPointMgr stays
            // null and finally only closes the logs and exits with 0.
            if (!Arrays.asList(args).contains(GIStringResource.CMD_OPTION_GENERATESTEPS))
            {
                String oracleHome = System.getProperty("OPatchauto.GI_INFO_LOC");
                String nodeName = System.getProperty("OPatchauto.HOSTNAME");
                // The path is <GI_INFO_LOC>/cfgtoollogs/opatchauto/giSessionInfo_<HOSTNAME>.xml,
                // so each node reads its own session file.
                File giSessionInfoXML = new File(oracleHome + File.separator + "cfgtoollogs" + File.separator
                        + "opatchauto" + File.separator + "giSessionInfo_" + nodeName + ".xml");

                // File.length() is 0 both for a missing file and an empty one, so either case ends
                // here with status 0. deleteOnExit removes an empty file when System.exit shuts
                // the JVM down, and the finally block below is not reached after System.exit.
                if (giSessionInfoXML.length() == 0)
                {
                    GILogger.console(GIStringResource.OPATCH_AUTO_INVALID_RESUME_SESSION_MSG);
                    giSessionInfoXML.deleteOnExit();
                    exitCode = 0;
                    System.exit(exitCode);
                }

                JAXBContext jaxbContext = JAXBContext.newInstance(GIPatchingSessionInfo.class);
                Unmarshaller jaxbUnmarshaller = jaxbContext.createUnmarshaller();
                giSessionInfo = (GIPatchingSessionInfo) jaxbUnmarshaller.unmarshal(giSessionInfoXML);

                // Mark this as an execution session
                giSessionInfo.executionSession = true;

                // Setting Opatch Environment
                GIPatchingUtil.setupEnvironment(giSessionInfo.GRID_HOME);

                // Resume does not regenerate steps; it depends on the checkpoint file that an
                // earlier run left behind.
                if (resume)
                {
                    String invPtrLoc = OPatchEnv.getInvPtrLoc();
                    String ctrInvLoc = OPatchEnv.getCentralInvLoc(invPtrLoc);
                    // Ownership of the central inventory and its locks directory is changed before
                    // the writer lock file is removed with the "root" argument.
                    GIPatchingHelper.chownRunAsRoot(ctrInvLoc, ctrInvLoc + File.separator + "locks");
                    String invLocCommand = "rm -rf " + ctrInvLoc + File.separator + "locks" + File.separator
                            + "writer.lock";
                    // removes the writer lock from central inventory
                    GISystemCall.process(invLocCommand, "root");

                    // re-instantiating logging
                    GILogger.instantiateLogFiles(giSessionInfo.GRID_HOME, giSessionInfo.PATCH_LOCN);
                    giSessionInfo.setLogFileNames();

                    // re-instantiating Check point Manager
                    // Kept outside the try so finally can tell a session was set up; while it is
                    // null, finally keeps the checkpoint and session files.
                    checkPointMgr = new OPatchGIPatchingCheckPointManager(giSessionInfo.GRID_HOME,
                            giSessionInfo.BASE_LOC, GIStringResource.RESUME);
                    // without a checkpoint file there is nothing to resume from
                    String checkPointFile = checkPointMgr.getCheckPointSessionFile();
                    // A missing checkpoint file is reported but not treated as a failure. exitCode
                    // stays 0, and because checkPointMgr is already set, finally deletes the
                    // checkpoint directory and the session file.
                    if (!new File(checkPointFile).exists())
                    {
                        GILogger.console(GIStringResource.OPATCH_AUTO_INVALID_RESUME_SESSION_MSG);
                    }
                    else
                    {
                        checkPointMgr.resumeFromReboot(giSessionInfo);
                        GILogger.console(GIStringResource.OPATCH_AUTO_VALID_RESUME_SESSION_MSG);
                    }

                    exitCode = 0;

                }
                else
                {
                    // Patch data is initialized before the configuration is reinitialized and
                    // before the checkpoint manager is built with the session's op value.
                    GILogger.reinstantiateLogFiles(giSessionInfo);
                    // Initialize patch data before instantiating checkpoint
                    // manager
                    giSessionInfo.initializePatchData();

                    giSessionInfo.reinitializeConfiguration();

                    StringBuilder message = new StringBuilder();
                    // Any exception thrown by the validator reaches the catch blocks below and
                    // ends the run with status 2.
                    GISessionValidator.validatePatchData(giSessionInfo, message);

                    // re-instantiating Check point Manager
                    checkPointMgr = new OPatchGIPatchingCheckPointManager(giSessionInfo.GRID_HOME,
                            giSessionInfo.BASE_LOC, giSessionInfo.op);

                    // generate and execute the Patching steps
                    GIPatching giPatching = new GIPatching(giSessionInfo, checkPointMgr);
                    giPatching.generatePatchingSteps();
                    // The status from processPatchingSteps decides the cleanup in finally: 0 or 8
                    // removes the checkpoint data, and any other value keeps it.
                    exitCode = giPatching.processPatchingSteps();
                }

                // handling the patching errors
                handlePatchingError(giSessionInfo);

            }
        }
        catch (PatchCollectionException e)
        {
            GILogger.printStackTrace(e);
            GILogger.console("Patch Collection failed: " + e.getMessage());
            exitCode = 2;
            // Each catch sets status 2 and returns, but finally still runs. It keeps the
            // checkpoint and session files, since 2 is neither 0 nor 8, and exits with 2.
            return;
        }
        catch (ConfigCollectionException e)
        {
            GILogger.printStackTrace(e);
            GILogger.console("System Configuration Collection failed: " + e.getMessage());
            exitCode = 2;
            return;
        }
        catch (CommandFailureException e)
        {
            System.out.println("Command failure exception");
            GILogger.printStackTrace(e);
            exitCode = 2;
            return;
        }
        catch (ExitOPatchException e)
        {
            System.out.println("ExitOPatch Exception");
            e.printStackTrace();
            exitCode = 2;
            return;
        }
        catch (Exception e)
        {
            if (resume)
            {
                e.printStackTrace();
            }
            e.printStackTrace();
            GILogger.printStackTrace(e);
            GILogger.console("Opatchauto Session failed: " + e.getMessage());
            exitCode = 2;
            return;
        }
        finally
        {
            try
            {
                // checkPointMgr is null when the run failed before a manager was built, or in
                // generate-steps mode; in either case no files are removed.
                if (checkPointMgr != null)
                {
                    // removing checkpoint and gisessioninfo files only on
                    // successful case
                    if (exitCode == 0 || exitCode == 8)
                    {
                        String nodeName = System.getProperty("OPatchauto.HOSTNAME");
                        // The directory is <BASE_LOC>/opatchauto_<HOSTNAME>, removed recursively
                        // with rm -rf through GISystemCall with the "root" argument.
                        String opatchautoChkPntDir = giSessionInfo.BASE_LOC + File.separator + "opatchauto" + "_"
                                + nodeName;
                        GISystemCall.process("rm -rf " + opatchautoChkPntDir, "root");

                        String oracleHome = System.getProperty("OPatchauto.GI_INFO_LOC");
                        File giSessionInfoXML = new File(oracleHome
                                + File.separator
                                + "cfgtoollogs"
                                + File.separator
                                + "opatchauto"
                                + File.separator
                                + "giSessionInfo_" + nodeName + ".xml");
                        // Deletion is deferred to JVM shutdown, which the System.exit below
                        // triggers.
                        giSessionInfoXML.deleteOnExit();
                    }
                }
                // Log files are closed on every path that reaches finally, including the returns
                // from the catch blocks.
                GILogger.closeLogFiles();

            }
            catch (Exception e)
            {
                e.printStackTrace();
                GILogger.printStackTrace(e);
                System.out.println("Unable to close log files.");
            }

            // Exiting here overrides the catch blocks' return, so the process status is always the
            // final exitCode value.
            System.exit(exitCode);
        }
    }

    /**
     * Description: Generates error which will be printed to console, if any db
     * is skipped
     * 
     */
    private static void handlePatchingError(GIPatchingSessionInfo giSessionInfo)
    {
        // Keys are database names and values are their management kind. A value equal to
        // "adminManagedDB" is reported as "admin", and every other value as "policy".
        Map<String, String> skippedHomeMap = giSessionInfo.getSkippedHomeMap();

        if (skippedHomeMap != null && skippedHomeMap.size() != 0)
        {
            Iterator<String> skippedItr = skippedHomeMap.keySet().iterator();
            String skippeddb = "";
            StringBuffer buff = new StringBuffer();

            buff.append("\n[Warning]: ");

            while (skippedItr.hasNext())
            {
                String key = skippedItr.next();
                skippeddb = skippedHomeMap.get(key).equals("adminManagedDB") ? "admin" : "policy";
                buff.append("\nThe \"" + skippeddb + "\" managed database \"" + key + "\" is down and has been skipped.");
            }

            buff.append("\nIf you want to patch the homes of the skipped database(s), then run opatchauto apply/rollback with -oh option.");
            // The buffer starts with "\n[Warning]: ", and trim removes that leading newline before
            // one is prepended. For example, one skipped admin database db1 prints a blank line,
            // "[Warning]: ", its skip line and the -oh hint.
            GILogger.console("\n" + buff.toString().trim());
        }
    }
}
