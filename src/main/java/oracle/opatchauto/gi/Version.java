package oracle.opatchauto.gi;

/**
 * Class that specifies the Copyright year and
 * the OPatchauto release date and version
 * 
 *
 */

class Version
{
    /**
     * Literal static finals are compile-time constants, so code that reads them embeds the values
     * when compiled.
     */
    final static String COPYRIGHT_YEAR = "2014";
    final static String releaseDate = "Octorber 3rd, 2013";
    final static String OPATCHAUTO_VERSION = "12.1.0.1.8";
}
