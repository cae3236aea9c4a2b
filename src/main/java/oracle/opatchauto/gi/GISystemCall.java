/*
 * The one path through which every session command runs: it picks bash or su, logs the command and
 * its output, and turns a launch failure or a nonzero exit into CommandFailureException.
 */
package oracle.opatchauto.gi;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Runs shell commands of the session, as a given user, noting each with its output in the log.
 */
public class GISystemCall
{
    /**
     * Runs the command with bash when user is null or the user running the program, else with su
     * as that user, and returns its output (standard error included).
     */
    public static String process(String command, String user) throws CommandFailureException
    {
        // E.g. user root while running as root gives "bash -c cmd", and user grid while running as
        // root gives "su grid -c cmd".
        String[] commandLine = user == null || user.equals(System.getProperty("user.name"))
                ? new String[] { GIStringResource.BASH_CMD, "-c", command }
                : new String[] { GIStringResource.SU_CMD, user, "-c", command };
        GILogger.log("Executing command" + (user == null ? "" : " as " + user) + ": " + command);
        String output;
        int exitCode;
        try
        {
            Process process = new ProcessBuilder(commandLine).redirectErrorStream(true).start();
            // Closing stdin at once makes a command that reads input see end of file instead of
            // waiting.
            process.getOutputStream().close();
            // Stderr is merged into stdout, and all of it is read before waitFor, so a full pipe
            // cannot block the child.
            output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
            exitCode = process.waitFor();
        }
        catch (IOException | InterruptedException e)
        {
            throw new CommandFailureException("Command \"" + command + "\" could not run: " + e.getMessage());
        }
        // Output is logged before the exit check, so a failed command still leaves its output in
        // the log.
        GILogger.log(output);
        if (exitCode != 0)
        {
            throw new CommandFailureException("Command \"" + command + "\" failed with exit code " + exitCode
                    + ":\n" + output);
        }
        return output;
    }
}
