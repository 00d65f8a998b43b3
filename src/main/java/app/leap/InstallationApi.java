package app.leap;

import as.leap.callback.GenericHandler;
import as.leap.callback.VoidHandler;

import unnamed.CommandType;
import unnamed.InstallationCommand;

/**
 * Static helpers that run installation commands.
 */
public final class InstallationApi {

    /**
     * Saves the given installation
     *
     * @param current current installation
     */
    public static <T extends Installation> void save(T current) {
        // Saves without a completion callback.
        save(current, (VoidHandler) null);
    }

    /**
     * Fetches installation info from the server
     *
     * @param current         current installation
     * @param completeHandler install handler
     */
    public static void fetch(final Installation current, final GenericHandler<Installation> completeHandler) {
        new InstallationCommand<Installation>(CommandType.GET_INSTALL, current).execute(completeHandler);
    }

    public static <T extends Installation> void save(T current, VoidHandler completeHandler) {
        new InstallationCommand<T>(CommandType.SAVE, current).execute(completeHandler);
    }
}
