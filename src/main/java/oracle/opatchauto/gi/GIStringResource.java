/*
 * Holds the string constants for grid-infrastructure patching: target type names, command-line
 * option flags, subcommand names, help file names, system property keys, filesystem paths, shell
 * command fragments and console messages. The class has no methods and no mutable state. Several
 * constants are built from others, such as SRVCTL_COMMAND from BIN and SRVCTL and the status
 * commands from SRVCTL_COMMAND, so changing a base constant also changes every value derived from
 * it. Values that use File.separator take the separator of the platform the JVM runs on when the
 * class is loaded.
 */
package oracle.opatchauto.gi;

import java.io.File;

public class GIStringResource {

    /**
     * A relative path with no leading separator; on Unix it reads "srvm/admin/stathome.txt", and
     * on Windows it uses backslashes.
     */
    public static final String HOME_STATUS_FILE = "srvm" + File.separator + "admin" + File.separator + "stathome.txt";

    /**
     * The four target type names are plain lowercase tokens.
     */
    public static final String SIHA_TARGET_TYPE = "siha";
    public static final String SIDB_TARGET_TYPE = "sidb";
    public static final String CRS_TARGET_TYPE = "crs";
    public static final String RAC_TARGET_TYPE = "rac";

    /**
     * Each option string keeps its leading hyphen and the mixed case shown, such as
     * "-generateSteps" and "-phBaseFile".
     */
    public static final String CMD_OPTION_OH = "-oh";
    public static final String CMD_OPTION_INVPTRLOC = "-invptrloc";
    public static final String CMD_OPTION_GENERATESTEPS = "-generateSteps";
    public static final String CMD_OPTION_NORESTART = "-norestart";
    public static final String CMD_OPTION_NONROLLING = "-nonrolling";
    public static final String CMD_OPTION_ANALYZE = "-analyze";
    public static final String CMD_OPTION_DATABSE = "-database";
    public static final String CMD_OPTION_JRE = "-jre";
    public static final String CMD_OPTION_OCMRF = "-ocmrf";
    public static final String CMD_OPTION_LOCAL = "-local";
    public static final String CMD_OPTION_PHBASEFILE = "-phBaseFile";
    public static final String CMD_OPTION_ID = "-id";
    public static final String BUNDLE_XML = "bundle.xml";

    public static final String OLR_LOC_LINUX = "OLR_LOC_LINUX";
    /**
     * These absolute locations are written with a literal '/' instead of File.separator, so they
     * stay the same on every platform.
     */
    public static final String OLR_LOC_DEFAULT = "/var/opt/oracle/olr.loc";
    public static final String ORATAB_LOC_LINUX = "/etc/oratab";
    public static final String ORATAB_LOC_DEFAULT = "/var/opt/oracle/oratab";

    public static final String OUI_VERSION_BUNDLE_KEY = "OUIVersion";
    public static final String OUI_VERSION_INIT_KEY = "INSTALLER_VERSION";

    /**
     * The long and short help flags are kept as two separate constants, "-help" and "-h".
     */
    public static final String MINUS_HELP = "-help";
    public static final String MINUS_HELP_SHORT = "-h";
    public static final String SU_CMD = "su";
    public static final String HELP_APPLY_FILE = "apply_help.txt";
    public static final String HELP_ROLLBACK_FILE = "rollback_help.txt";
    public static final String HELP_VERSION_FILE = "version_help.txt";

    public static final String HELP_RESUME_FILE = "resume_help.txt";
    public static final String HELP_OPATCHAUTO_FILE = "opatchauto_help.txt";
    public static final String EMPTY_STRING = "";

    /**
     * Subcommand names are bare lowercase words with no hyphen, unlike the CMD_OPTION_ flags
     * above.
     */
    public static final String APPLY = "apply";
    public static final String ROLLBACK = "rollback";
    public static final String RESUME = "resume";
    public static final String VERSION = "version";
    public static final String LSPATCHES = "lspatches";
    public static final String NAPPLY = "napply";
    public static final String NROLLBACK = "nrollback";
    public static final String CHECK_APPLICABLE = "checkapplicable";
    public static final String GENERATE_STEPS = "";

    public static final String NOT_APPLICABLE = "n/a";

    public static final String SYSTEM_PROPERTY_OPATCH_DEBUG = "OPatch.DEBUG";   // use the same flag as OPatch
    public static final String OPATCH_PATH_PROPERTY = "OPatch.PATH";
    public static final String OPATCH_PATH = "PATH";
    public static final String XML_TAG_TRUE = "true";
    public static final String OSYS_BUILD_FILE = "generated_on";


    public static final String GIPREREQ_CLASS_ENTRY_POINT = "";

    public static final String GIUTIL_PACKAGE_ENTRY_POINT = "";
    /**
     * Both default handler names hold the same value, "defaultOption".
     */
    public static final String PREREQ_DEFAULT_OPTION_HANDLER = "defaultOption";
    public static final String GIUTIL_DEFAULT_OPTION_HANDLER = "defaultOption";
    /**
     * These are fully qualified class names stored as text, so renaming or moving those classes
     * does not update these strings.
     */
    public static final String GIPREREQ_PACKAGE_CLASS_ENTRY_POINT = "oracle.opatchauto.gi.GIPatchingPrereq";
    public static final String GIUTIL_PACKAGE_CLASS_ENTRY_POINT = "oracle.opatchauto.gi.GIPatchingUtil";
    public static final String ORACLE_OPATCH_GI_GIPATCHINGSESSIONINFO = "oracle.opatchauto.gi.GIPatchingSessionInfo";
    public static final String GIVERSION = "giversion";
    public static final String GIUTIL = "giutil";
    public static final String GIPREREQ = "giprereq";
    public static final String SAINVENTORY = "sainventory";

    public static final String ORACLE_HOME = "ORACLE_HOME";
    public static final String GRID_HOME = "";

    public static final String GENERATE_APPLY_STEPS = "generateapplysteps";
    public static final String GENERATE_ROLLBACK_STEPS = "generaterollbacksteps";

    public static final String SKIPPED = "skipped";
    public static final String CREATE_NEW_FILE_CMD = "touch";
    /**
     * The value holds the "-p" flag as well as the command name, so it is a command prefix rather
     * than a bare executable name.
     */
    public static final String MKDIR_CMD = "mkdir -p";
    public static final String BASH_CMD = "bash";
    public static final String BIN = "bin";
    public static final String SRVCTL = "srvctl";
    /**
     * Builds a relative path, "bin/srvctl" on Unix. Because File.separator is not a compile-time
     * constant, this value is computed during class initialization in the order the fields are
     * declared.
     */
    public static final String SRVCTL_COMMAND = BIN + File.separator + SRVCTL;
    public static final String ECHO_COMMAND = "echo";
    public static final String SLIBCLEAN_CMD = "/usr/sbin/slibclean";
    /**
     * Unlike BIN, this value starts with a separator, giving "/bin" on Unix.
     */
    public static final String BIN_PATH = File.separator + "bin";

    public static final String LIB_DIR = "lib";
    public static final String OUI_LOCATION = "OPatch.OUI_LOCATION";
    public static final String OUI_DIR = "oui";
    public static final String SYSTEM_PROPERTY_OUI_LOC = "oracle.installer.oui_loc";
    public static final String SYSTEM_PROPERTY_LIB_LOC = "oracle.installer.library_loc";

    public static final String SYSTEM_PROPERTY_STARTUP_LOC = "oracle.installer.startup_location";
    public static final String SYSTEM_PROPERTY_CUSTOM_INV_PTR_LOC = "oracle.installer.custom_inventory";

    public static final String JLIB_DIR = "jlib";
    public static final String PORTAL_LD_LIBRARY_PATH = "LD_LIBRARY_PATH";
    public static final String JAVA_CLASS_PATH = "java.class.path";

    /**
     * Both classpath separators are kept so the caller can choose one for a given platform, the
     * same way File.pathSeparator would.
     */
    public static final String WINDOWS_CLASSPATH_SEPARATOR = ";";
    public static final String UNIX_CLASSPATH_SEPARATOR = ":";
    public static final String COMMA_SEPARATOR = ",";
    /**
     * These match the "os.name" system property values on Solaris and HP-UX.
     */
    public static final String SOLARIS = "SunOS";
    public static final String HPUX = "HP-UX";

    public static final String CRSCTL = "crsctl";
    public static final String EXE_EXTENSION = ".exe";
    public static final String BIN_EXTENSION =".bin";
    /**
     * This value carries no ".exe" suffix; EXE_EXTENSION is kept as a separate constant for
     * platforms that need it.
     */
    public static final String CRSCTL_COMMAND = BIN + File.separator + CRSCTL;

    public static final String TWELVE_G_VERSION = "12.1.0.0.0";
    public static final String ORAINST_LOC = "oraInst.loc";


    /**
     * The two resume messages begin with a newline, while the invalid-options message below ends
     * with one.
     */
    public static final String OPATCH_AUTO_INVALID_RESUME_SESSION_MSG = "\nOPatchauto resume could not proceed since there is no enough data about the prior failed session. Please fix the reported issues, if any, and retry your apply or rollback session.";
    public static final String OPATCH_AUTO_VALID_RESUME_SESSION_MSG = "\nOPatchauto was able to resume from the previous patching session and complete successfully.";
    public static final String OPATCH_AUTO_INVALID_CMDLINE_OPTIONS_MSG = "The command-line options specified  are invalid. Please refer to 'opatchauto -help' for the valid options.\n";
    public static final String OPATCH_AUTO_INTERACTIVE_EXECUTE_MSG = "opatchauto will execute the following commands one by one with your permission :\n";
    public static final String OPATCH_AUTO_INTERACTIVE_ANALYZE_MSG = "opatchauto will analyze the following commands one by one with your permission. There will be no change to your system.\n";
    public static final String YES_QUIT_OPTION = "[y|q]";
    public static final String REBOOT_PATCHING_ERROR_MSG = "CLSRSC-400: A system reboot is required to continue installing.";
    /**
     * Joining the text with YES_QUIT_OPTION produces "...immediately[y|q]:", with no space before
     * the bracket.
     */
    public static final String INTERACTIVE_MSG = "Enter 'y' to execute the above command, 'q' to terminate the patching session immediately" + YES_QUIT_OPTION+":";
    /**
     * The checkpoint name and description are defined together as one pair.
     */
    public static final String REBOOT_CHECK_POINT_NAME = "REBOOT";
    public static final String REBOOT_CHECK_POINT_DESC = "Reboot patching session flag";

    /**
     * Gives "/usr/bin" on Unix, built from File.separator like BIN_PATH.
     */
    public static final String USR_BIN_PATH=  File.separator + "usr" + File.separator + "bin";
    /**
     * Each status command expands to, for example, "bin/srvctl status home" on Unix.
     * SRVCTL_COMMAND must be declared before these lines, because Java rejects a static
     * initializer that refers forward to a field by its simple name.
     */
    public static final String HOME_STATUS_COMMAND = SRVCTL_COMMAND + " status home";
    public static final String INSTANCE_STATUS_COMMAND = SRVCTL_COMMAND + " status instance";
    public static final String DATABASE_STATUS_COMMAND = SRVCTL_COMMAND + " status database";

}
