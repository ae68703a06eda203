/*
 * SUSTITUTO, no es el driver de Oracle: toma el lugar de oracle.jdbc.OracleDriver (ojdbc8) en el
 * class path donde el programa corre aqui y en las pruebas, porque aqui no hay servidor Oracle.
 * Acepta URLs jdbc:oracle:thin:@host:puerto:sid y entrega cada conexion, con el usuario y la clave
 * dados, a una base H2 en modo Oracle de esta maquina, en el directorio de trabajo y con el nombre
 * del SID; el esquema del usuario que se conecta es el esquema por defecto, como en Oracle.
 */
package oracle.jdbc;

import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverPropertyInfo;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.Properties;
import java.util.logging.Logger;

public class OracleDriver implements Driver {
    private static final String PREFIJO_URL = "jdbc:oracle:thin:@";

    public Connection connect(String url, Properties info) throws SQLException {
        if (!acceptsURL(url)) {
            return null;
        }
        String sid = url.substring(url.lastIndexOf(':') + 1);
        String urlH2 = "jdbc:h2:./" + sid + ";MODE=Oracle;SCHEMA=" + info.getProperty("user");
        return org.h2.Driver.load().connect(urlH2, info);
    }

    public boolean acceptsURL(String url) {
        return url != null && url.startsWith(PREFIJO_URL);
    }

    public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
        return new DriverPropertyInfo[0];
    }

    public int getMajorVersion() {
        return 1;
    }

    public int getMinorVersion() {
        return 0;
    }

    public boolean jdbcCompliant() {
        return false;
    }

    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }
}
