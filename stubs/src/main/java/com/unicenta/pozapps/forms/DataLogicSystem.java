// Stand-in for the till's system data access (host program class, not rebuilt): reads a named
// resource's content from the resources table of the session's database.
package com.unicenta.pozapps.forms;

import com.openbravo.data.loader.Session;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

public class DataLogicSystem {

    private Session session;

    public void init(Session session) {
        this.session = session;
    }

    public String getResourceAsXML(String name) throws SQLException {
        try (Connection connection = DriverManager.getConnection(session.url, session.user, session.password);
             PreparedStatement statement = connection.prepareStatement("SELECT CONTENT FROM resources WHERE NAME = ?")) {
            statement.setString(1, name);
            ResultSet rs = statement.executeQuery();
            return rs.next() ? new String(rs.getBytes(1), StandardCharsets.UTF_8) : null;
        }
    }
}
