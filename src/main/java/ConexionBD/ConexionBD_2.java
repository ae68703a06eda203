/*
 * Opens JDBC connections to Oracle or MySQL from a DatosConexionBD holder, and supplies fixed
 * holders for several named databases. Callers get a holder from one of the obtenerDatosConexion
 * factories and pass it to obtenerConexionBaseOracle or obtenerConexionBaseMySql, which read host,
 * user and password (plus the database name for MySQL) through its getters. The class keeps no
 * fields; its only lasting effects are JVM-wide: a system property and a driver registered with
 * DriverManager.
 */
package ConexionBD;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

import oracle.jdbc.OracleDriver;

public class ConexionBD_2 {
    /**
     * Obtiene la conexion de la base de datos Oracle, con datos  (hostname, database,usuario, passwd)
     *
     * 
     * @param con 
     * @return Connection 
     * @throws SQLException 
     * @throws ClassNotFoundException 
     */
    public static Connection obtenerConexionBaseOracle(DatosConexionBD con)
            throws SQLException, ClassNotFoundException {

        // Only the host comes from con; port 1521 and the SID after the last colon are fixed, and
        // the database name is not used. For example, host "h" gives
        // "jdbc:oracle:thin:@h:1521:dboracle".
        String url = "jdbc:oracle:thin:@" + con.obtenerHost() + ":1521:dboracle";
        // This system property is set on every call, before connecting, and stays in force for the
        // whole process, not just this connection.
        System.setProperty("java.security.egd", "file:///dev/urandom");

        // The OracleDriver is registered with DriverManager only if none is registered yet.
        if (DriverManager.drivers().noneMatch(d -> d instanceof OracleDriver)) {
            DriverManager.registerDriver(new OracleDriver());
        }
        // DriverManager finds the registered driver that accepts the thin URL; a failed login or
        // an unreachable host comes back to the caller as SQLException.
        return DriverManager.getConnection(url, con.obtenerUsuario(),
                con.obtenerPasswd());
    }

    /**
     * Obtiene la conexion de la base de datos MySQL
     *
     * 
     * @param con
     * @return Connection
     * @throws SQLException 
     * @throws ClassNotFoundException 
     */
    public static Connection obtenerConexionBaseMySql(DatosConexionBD con) throws SQLException,
            ClassNotFoundException {
        try {
            // If the class is missing, the ClassNotFoundException goes to the caller.
            Class.forName("com.mysql.jdbc.Driver");
        } catch (ClassNotFoundException e) {
            // The stack trace is printed to standard error and then the same exception is
            // rethrown, so the caller still has to handle it.
            e.printStackTrace();
            throw e;
        }
        return DriverManager.getConnection("jdbc:mysql://" +
                con.obtenerHost() + "/" + con.obtenerNombreBaseDatos(),
                con.obtenerUsuario(), con.obtenerPasswd());
    }

    /**
     * Each factory builds a fresh holder in the argument order hostname, database, username,
     * password, so that order must match the DatosConexionBD constructor. Because of the throws
     * clause, callers must catch or declare Exception.
     */
    public static DatosConexionBD obtenerDatosConexionInfraestructura()
            throws IOException, Exception {

        // In this factory and the next four, the user name and the database name are the same
        // string, and all five share one host.
        String username = "DB_INFRAESTRUCTURA";
        String password = "<PASSWORD>";
        String hostname = "dbnaf.example";
        String database = "DB_INFRAESTRUCTURA";

        return new DatosConexionBD(hostname, database, username, password);
    }

    public static DatosConexionBD obtenerDatosConexionComercial()
            throws IOException, Exception {

        String username = "DB_COMERCIAL";
        String password = "<PASSWORD>";
        String hostname = "dbnaf.example";
        String database = "DB_COMERCIAL";

        return new DatosConexionBD(hostname, database, username, password);
    }


    public static DatosConexionBD obtenerDatosConexionGeneral()
            throws IOException, Exception {

        String username = "DB_GENERAL";
        String password = "<PASSWORD>";
        String hostname = "dbnaf.example";
        String database = "DB_GENERAL";

        return new DatosConexionBD(hostname, database, username, password);
    }


    public static DatosConexionBD obtenerDatosConexionSoporte()
            throws IOException, Exception {

        String username = "DB_SOPORTE";
        String password = "<PASSWORD>";
        String hostname = "dbnaf.example";
        String database = "DB_SOPORTE";

        return new DatosConexionBD(hostname, database, username, password);
    }

    public static DatosConexionBD obtenerDatosConexionComunicacion()
            throws IOException, Exception {

        String username = "DB_COMUNICACION";
        String password = "<PASSWORD>";
        String hostname = "dbnaf.example";
        String database = "DB_COMUNICACION";

        return new DatosConexionBD(hostname, database, username, password);
    }

    /**
     * From here on, each factory uses its own host and a user name that differs from the database
     * name.
     */
    public static DatosConexionBD obtenerDatosConexionSit()
            throws IOException, Exception {

        String username = "scriptsit";
        String password = "<PASSWORD>";
        String hostname = "dbsit.example";
        String database = "empresa";

        return new DatosConexionBD(hostname, database, username, password);
    }

    public static DatosConexionBD obtenerDatosConexionPgac()
            throws IOException, Exception {

        String username = "app_passwd";
        String password = "<PASSWORD>";
        String hostname = "pgac.example";
        String database = "info_empresa";

        return new DatosConexionBD(hostname, database, username, password);
    }

    public static DatosConexionBD obtenerDatosConexionAdminDispositivos()
            throws IOException, Exception {

        String username = "dispositivos";
        String password = "<PASSWORD>";
        String hostname = "dbserver1.example";
        String database = "admin_dispositivos";

        return new DatosConexionBD(hostname, database, username, password);
    }
}
