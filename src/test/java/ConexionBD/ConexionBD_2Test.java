package ConexionBD;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.jupiter.api.Test;

/** Necesita la base y el usuario MariaDB que crea .ci/run. */
public class ConexionBD_2Test {

    @Test
    public void conectaAMySqlConLosDatosDados() throws Exception {
        try (Connection con = ConexionBD_2.obtenerConexionBaseMySql(
                new DatosConexionBD("localhost", "supertel_prueba", "supertel", "clave_prueba"));
             ResultSet rs = con.createStatement().executeQuery("SELECT DATABASE()")) {
            rs.next();
            assertEquals("supertel_prueba", rs.getString(1));
        }
    }
}
