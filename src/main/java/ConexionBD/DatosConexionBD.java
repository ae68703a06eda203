package ConexionBD;

/**
 * Datos de conexion de una base de datos (hostname, database, usuario, passwd), como los entrega
 * ConexionBD_2.
 */
public class DatosConexionBD {
    private final String host;
    private final String nombreBaseDatos;
    private final String usuario;
    private final String passwd;

    public DatosConexionBD(String host, String nombreBaseDatos, String usuario, String passwd) {
        this.host = host;
        this.nombreBaseDatos = nombreBaseDatos;
        this.usuario = usuario;
        this.passwd = passwd;
    }

    public String obtenerHost() {
        return host;
    }

    public String obtenerNombreBaseDatos() {
        return nombreBaseDatos;
    }

    public String obtenerUsuario() {
        return usuario;
    }

    public String obtenerPasswd() {
        return passwd;
    }
}
