package galnevex.net.spectratechlib_api.session;

/**
 * Events of a service session started with ApiAppMain.startServiceSession.
 */
public interface SessionListener {
    void onExpired();

    void onStarted();

    void onFailed();
}
