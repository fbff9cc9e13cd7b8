/*
 * The run's host routing, for the tests and the launcher only: a URLStreamHandlerFactory, installed
 * once per JVM, that sends http and https requests for the hosts listed in the system property
 * stub.hosts to the stub server at the address in the system property stub.server, as plain http
 * with the asked-for host as the first path segment. The app's URLs stay as written; other hosts
 * go to the JDK's own handlers.
 */
package stubhost;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.URLStreamHandlerFactory;
import java.util.Arrays;

public final class HostRouting implements URLStreamHandlerFactory {
    // Made before the factory is installed, so they carry the JDK's handlers; a URL built in
    // their context inherits them.
    private final URL http = new URL("http://localhost/");
    private final URL https = new URL("https://localhost/");

    private HostRouting() throws IOException {
    }

    public static synchronized void install() throws IOException {
        // A system property, not a static field: each Robolectric sandbox loads this class anew.
        if (System.getProperty("stub.routing") == null) {
            URL.setURLStreamHandlerFactory(new HostRouting());
            System.setProperty("stub.routing", "installed");
        }
    }

    @Override
    public URLStreamHandler createURLStreamHandler(String protocol) {
        if (!protocol.equals("http") && !protocol.equals("https")) {
            return null;
        }
        return new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                String stub = System.getProperty("stub.server");
                String hosts = System.getProperty("stub.hosts", "");
                if (stub != null && Arrays.asList(hosts.split(",")).contains(u.getHost())) {
                    return new URL(http, "http://" + stub + "/" + u.getHost() + u.getFile()).openConnection();
                }
                return new URL(protocol.equals("http") ? http : https, u.toString()).openConnection();
            }
        };
    }
}
