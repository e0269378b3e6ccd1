// Stand-in for the till's database session (host program class, not rebuilt): it only holds the
// connection details.
package com.openbravo.data.loader;

public class Session {

    public final String url;
    public final String user;
    public final String password;

    public Session(String url, String user, String password) {
        this.url = url;
        this.user = user;
        this.password = password;
    }
}
