/*
 * Validates a session's operation and collected patch IDs, gathering every problem before failing
 * once.
 */
package oracle.opatchauto.gi;

/**
 * Checks a session's data before any step runs.
 */
public class GISessionValidator
{
    /**
     * Appends a line to message for each problem and throws when there is one.
     */
    public static void validatePatchData(GIPatchingSessionInfo info, StringBuilder message)
            throws PatchCollectionException
    {
        if (!GIStringResource.APPLY.equals(info.op) && !GIStringResource.ROLLBACK.equals(info.op))
        {
            message.append("The session operation \"" + info.op + "\" is neither apply nor rollback.\n");
        }
        // Must run after initializePatchData, since patchIds stays empty until that call fills it.
        if (info.patchIds.isEmpty())
        {
            message.append("No patch ID was collected from \"" + info.PATCH_LOCN + "\".\n");
        }
        // A message the caller passes in non-empty also causes the throw, even when no new problem
        // was found.
        if (message.length() != 0)
        {
            throw new PatchCollectionException(message.toString().trim());
        }
    }
}
