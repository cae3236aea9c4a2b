/*
 * Keeps one process-wide log writer and its file name in static fields, shared by every class that
 * logs. instantiateLogFiles starts a fresh time-stamped file. reinstantiateLogFiles reopens the
 * file a saved session recorded, so a resumed run goes on writing the same log. Both go through
 * open, which first closes any writer already held. console writes to standard output and to the
 * log, and debug writes only to the log unless the debug property is set.
 */
package oracle.opatchauto.gi;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The session's log file, under <home>/cfgtoollogs/opatchauto/, and the console. With no log
 * file open, nothing is written to a file and no call fails.
 */
public class GILogger
{
    private static PrintWriter log = null;
    private static String logFileName = null;

    /**
     * Opens a new log file named with the time and notes the patch location in it.
     */
    public static void instantiateLogFiles(String home, String patchLocation) throws IOException
    {
        File dir = new File(home + File.separator + "cfgtoollogs" + File.separator + "opatchauto");
        // The result of mkdirs is ignored; if the folder cannot be made, the FileWriter in open
        // throws IOException instead.
        dir.mkdirs();
        // Milliseconds in the stamp keep two runs started in the same second from sharing one
        // file.
        String time = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss-SSS").format(new Date());
        open(new File(dir, "opatchauto" + time + ".log").getPath(), false);
        log("Patch location: " + patchLocation);
    }

    /**
     * Appends to the log file the session info names, or opens a new one when it names none.
     */
    public static void reinstantiateLogFiles(GIPatchingSessionInfo info) throws IOException
    {
        if (info.logFile == null || info.logFile.isEmpty())
        {
            instantiateLogFiles(info.GRID_HOME, info.PATCH_LOCN);
        }
        else
        {
            open(info.logFile, true);
        }
    }

    private static void open(String fileName, boolean append) throws IOException
    {
        closeLogFiles();
        // Autoflush is on, so each println reaches the file at once and an abrupt exit loses no
        // logged line.
        log = new PrintWriter(new FileWriter(fileName, append), true);
        // The name outlives closeLogFiles, so setLogFileNames still records the last file used.
        logFileName = fileName;
    }

    public static String getLogFileName()
    {
        return logFileName;
    }

    public static void console(String message)
    {
        System.out.println(message);
        log(message);
    }

    /**
     * Goes to the console too when the system property OPatch.DEBUG is true.
     */
    public static void debug(Object message)
    {
        if (Boolean.getBoolean(GIStringResource.SYSTEM_PROPERTY_OPATCH_DEBUG))
        {
            console(String.valueOf(message));
        }
        else
        {
            log(String.valueOf(message));
        }
    }

    static void log(String message)
    {
        if (log != null)
        {
            log.println(message);
        }
    }

    public static void printStackTrace(Throwable t)
    {
        if (log != null)
        {
            t.printStackTrace(log);
        }
    }

    public static void closeLogFiles()
    {
        if (log != null)
        {
            log.close();
            // Clearing the writer turns later log calls into no-ops rather than writes to a closed
            // stream.
            log = null;
        }
    }
}
