/*
 * Gives each test a fresh temporary folder acting as one node and copies the stub home into it. It
 * writes and reads files relative to that folder, and runs a program's main class in a child JVM
 * with the test classpath. The child's merged output is kept in output for use in assertion
 * messages.
 */
package oracle.opatchauto.gi;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Test helper: a node in a temporary folder, with copies of stubs/home, where the programs run in
 * child JVMs.
 */
class Node
{
    final File dir;
    final String host;
    String output;

    Node() throws IOException
    {
        dir = Files.createTempDirectory("node").toFile();
        String name = InetAddress.getLocalHost().getHostName().toLowerCase();
        // Only the short host name is kept, e.g. a.b gives a.
        host = name.contains(".") ? name.substring(0, name.indexOf('.')) : name;
    }

    File home(String name) throws Exception
    {
        File home = new File(dir, name);
        // cp's exit code is not checked, so a missing stubs/home shows up only later, as failing
        // commands.
        new ProcessBuilder("cp", "-r", "stubs/home", home.getPath()).start().waitFor();
        return home;
    }

    File file(String path, String text) throws IOException
    {
        File f = new File(dir, path);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    List<String> lines(String path) throws IOException
    {
        return Files.readAllLines(new File(dir, path).toPath());
    }

    int run(Class<?> program, List<String> properties, String... args) throws Exception
    {
        // Uses the same java binary and classpath as the test JVM, so the child sees both the main
        // and the test classes.
        List<String> command = new ArrayList<String>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
                "-cp", System.getProperty("java.class.path")));
        for (String property : properties)
        {
            command.add("-D" + property);
        }
        command.add(program.getName());
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Output is read to the end before waitFor, so a child that writes a lot cannot block on a
        // full pipe.
        output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return process.waitFor();
    }
}
