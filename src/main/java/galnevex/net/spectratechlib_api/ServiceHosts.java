package galnevex.net.spectratechlib_api;

import android.content.Context;
import android.content.SharedPreferences;

import java.net.URI;

/**
 * Where the SDK's servers are reached. The code names its hosts (web services, GSDK, FTP); an
 * entry in the "galnevex_service_hosts" preferences, keyed by such a host name, sends its traffic
 * elsewhere: "http://10.0.2.2:8080" for a URL host, "10.0.2.2:2121" for an FTP host. Without an
 * entry the named host is used. Read from the preferences set up by CrashHandler.initialize.
 */
public class ServiceHosts {

    public static final String PREFERENCES_NAME = "galnevex_service_hosts";

    /**
     * The FTP server the SDK names (TMS files); log and database files go to the same server.
     */
    public static final String FTP_HOST = "tms.example";
    public static final int FTP_PORT = 21;

    private static SharedPreferences preferences;

    static void init(Context context) {
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static String getEntry(String host) {
        if (preferences == null || host == null) {
            return null;
        }
        String entry = preferences.getString(host, null);
        return (entry == null || entry.trim().isEmpty()) ? null : entry.trim();
    }

    /**
     * url with its scheme, host and port replaced by the entry for its host, path and query kept.
     * For example "https://webservices.example/WebService1.asmx/X" with the entry
     * "http://127.0.0.1:8080" gives "http://127.0.0.1:8080/WebService1.asmx/X".
     */
    public static String resolveUrl(String url) {
        try {
            URI uri = new URI(url);
            String entry = getEntry(uri.getHost());
            if (entry == null) {
                return url;
            }
            URI base = new URI(entry.contains("://") ? entry : uri.getScheme() + "://" + entry);
            URI resolved = new URI(base.getScheme(), uri.getUserInfo(), base.getHost(), base.getPort(),
                    uri.getPath(), uri.getQuery(), uri.getFragment());
            return resolved.toString();
        } catch (Exception e) {
            return url;
        }
    }

    /**
     * The host name to open for host: the entry's host, or host itself.
     */
    public static String resolveHost(String host) {
        URI entry = entryUri(host);
        return (entry == null || entry.getHost() == null) ? host : entry.getHost();
    }

    /**
     * The port to open for host: the entry's port, or port.
     */
    public static int resolvePort(String host, int port) {
        URI entry = entryUri(host);
        return (entry == null || entry.getPort() < 0) ? port : entry.getPort();
    }

    private static URI entryUri(String host) {
        String entry = getEntry(host);
        if (entry == null) {
            return null;
        }
        try {
            return new URI(entry.contains("://") ? entry : "ftp://" + entry);
        } catch (Exception e) {
            return null;
        }
    }
}
