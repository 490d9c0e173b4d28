/*
 * Opens a second connection to the same URL when constructed and passes connect to it;
 * getInputStream returns that connection's stream wrapped in c$d.
 */
package ru.branora.a;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class h$i extends URLConnection {

    URLConnection delegate;

    public h$i(URL url) throws IOException {
        super(url);
        delegate = url.openConnection();
    }

    @Override
    public void connect() throws IOException {
        delegate.connect();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return new c$d(delegate.getInputStream());
    }
}
