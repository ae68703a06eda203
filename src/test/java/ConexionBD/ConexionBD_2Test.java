/*
 * Checks ConexionBD_2 against live connections: a MySQL connection built from explicit
 * DatosConexionBD values must land in the named database, and two Oracle connections opened from
 * the commercial data must leave DriverManager holding exactly one OracleDriver, with the Oracle
 * side served as H2 files by the driver under stubs/.
 */
package ConexionBD;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import oracle.jdbc.OracleDriver;

/** Necesita la base y el usuario MariaDB que crea .ci/run. */
public class ConexionBD_2Test {

    @Test
    public void conectaAMySqlConLosDatosDados() throws Exception {
        try (Connection con = ConexionBD_2.obtenerConexionBaseMySql(
                new DatosConexionBD("localhost", "supertel_prueba", "supertel", "clave_prueba"));
             ResultSet rs = con.createStatement().executeQuery("SELECT DATABASE()")) {
            // Moves onto the single result row; calling getString before it would fail.
            rs.next();
            assertEquals("supertel_prueba", rs.getString(1));
        }
    }

    /** Cada conexion Oracle (la base sustituta H2 de stubs/) deja un solo driver registrado. */
    @Test
    public void registraElDriverOracleUnaSolaVez(@TempDir Path directorio) throws Exception {
        System.setProperty("h2.baseDir", directorio.toString());
        try {
            // Creates ./dboracle with schema DB_COMERCIAL first, because the stubs/ driver opens
            // H2 with SCHEMA set to the connecting user, and that schema must already exist.
            DriverManager.getConnection("jdbc:h2:./dboracle;INIT=CREATE SCHEMA DB_COMERCIAL",
                    "DB_COMERCIAL", "<PASSWORD>").close();
            DatosConexionBD datos = ConexionBD_2.obtenerDatosConexionComercial();
            ConexionBD_2.obtenerConexionBaseOracle(datos).close();
            ConexionBD_2.obtenerConexionBaseOracle(datos).close();
            assertEquals(1, DriverManager.drivers().filter(d -> d instanceof OracleDriver).count());
        } finally {
            System.clearProperty("h2.baseDir");
        }
    }
}
