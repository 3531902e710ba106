package app.livetv.util;

/**
 * Fixed user-facing texts for player, authorization, engine start and refresh failures, kept in
 * one nested interface.
 */
public class ToastConstants {
    public interface ToastStrings {
        String PLAYER_NOT_READY = "The player is not ready yet";
        String AUTH_EXPIRED = "Your authorization has expired";
        String INIT_FAILED = "The stream engine failed to start";
        String AUTH_INVALID = "Your authorization is not valid";
        String REFRESH_FAILED = "Refresh failed";
    }
}
