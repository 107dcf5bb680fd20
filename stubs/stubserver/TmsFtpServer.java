/*
 * Stand-in for the SDK's FTP server (the TMS files a terminal update downloads, and the log and
 * database files the SDK uploads): NOT the real server, which cannot be had. A served FTP server,
 * Apache FtpServer, on 127.0.0.1 with a free port, rooted in a folder it is given. It knows the
 * logins the SDK names (the TMS download's and the log upload's), with write rights, and keeps what
 * is uploaded in that folder. Runs and tests point the SDK at it through its
 * "galnevex_service_hosts" setting ("127.0.0.1:PORT" for the FTP host).
 */
package stubserver;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.FtpException;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.impl.DefaultFtpServer;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Collections;

public final class TmsFtpServer {
    private final FtpServer server;
    private final File root;
    private final int port;

    private TmsFtpServer(File root, String[][] logins) throws FtpException {
        this.root = root;
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress("127.0.0.1");
        listener.setPort(0);
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        for (String[] login : logins) {
            BaseUser user = new BaseUser();
            user.setName(login[0]);
            user.setPassword(login[1]);
            user.setHomeDirectory(root.getAbsolutePath());
            user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
            users.save(user);
        }
        factory.setUserManager(users);
        server = factory.createServer();
        server.start();
        port = ((DefaultFtpServer) server).getListener("default").getPort();
    }

    /** Serves root on 127.0.0.1; each login is {user, password}. */
    public static TmsFtpServer start(File root, String[]... logins) throws FtpException {
        root.mkdirs();
        return new TmsFtpServer(root, logins);
    }

    /** "127.0.0.1:PORT", the value of the SDK's host setting for its FTP host. */
    public String address() { return "127.0.0.1:" + port; }

    /** Puts a file the server offers at path (relative to its root). */
    public void put(String path, byte[] bytes) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), bytes);
    }

    /** A file at path under the root: one that was put or uploaded. */
    public File file(String path) { return new File(root, path); }

    public void stop() { server.stop(); }
}
