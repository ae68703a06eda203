/*
 * Builds, once per class, an Oracle-mode H2 database from stubs/esquema.sql plus rows for two
 * companies. Each test then launches the program wired to the GreenMail SMTP port and checks its
 * output, the .xls workbook under CARPETA and the mails received. correrMainEnFecha launches the
 * program and requires exit code 0. archivoDelReporte clears a leftover workbook so that existence
 * checks see only the current run, and mesAnterior recomputes the month label used in the file
 * name and subject.
 */
package belvoLia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.h2.tools.RunScript;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

/**
 * Corre BelvoLia.main en una JVM hija (main termina con System.exit) contra la base sustituta de
 * Oracle de stubs/, creada en un directorio temporal que es el directorio de trabajo de la hija.
 */
public class BelvoLiaTest {
    /**
     * Absolute folder the workbooks are read from; the setup creates it, so the machine running
     * the tests must allow writing there.
     */
    private static final String CARPETA = "/home/telcos/web/public/reportesSupertel/";

    @TempDir
    static Path directorioBase;

    @RegisterExtension
    static GreenMailExtension receptor = new GreenMailExtension(ServerSetupTest.SMTP);

    @BeforeAll
    static void crearBaseSustituta() throws Exception {
        // The file name and user must match what the child's Oracle connection resolves to,
        // because the stubs/ driver opens ./<SID> with the connecting user as the default schema.
        try (Connection con = DriverManager.getConnection("jdbc:h2:" + directorioBase + "/dboracle;MODE=Oracle",
                "DB_COMERCIAL", "<PASSWORD>");
             Statement st = con.createStatement()) {
            // The script path is resolved against the test JVM's working directory, not
            // directorioBase.
            RunScript.execute(con, new FileReader("stubs/esquema.sql"));
            // Unqualified table names below go to DB_COMERCIAL; tables in DB_GENERAL and
            // DB_INFRAESTRUCTURA carry their schema explicitly.
            st.execute("SET SCHEMA DB_COMERCIAL");
            // Company 10 (TTCO) gets three services: a HOME client with a phone and plan
            // capacities, a PYME client with neither, and one whose medium is unknown. Company 18
            // (SS) has a role but no person-role rows, so it yields no services.
            for (String sql : new String[] {
                    "INSERT INTO INFO_EMPRESA_GRUPO VALUES ('10', 'Empresa Prueba', 'TTCO'), ('18', 'Empresa Vacia', 'SS')",
                    "INSERT INTO INFO_PERSONA VALUES (1, 'Juan', 'Perez', NULL), (2, NULL, NULL, 'Comercial Andina S.A.')",
                    "INSERT INTO INFO_EMPRESA_ROL VALUES (100, '10'), (180, '18')",
                    "INSERT INTO INFO_PERSONA_EMPRESA_ROL VALUES (11, 1, 100), (12, 2, 100)",
                    "INSERT INTO ADMI_TIPO_NEGOCIO VALUES (1, 'HOME'), (2, 'PYME')",
                    "INSERT INTO INFO_PUNTO VALUES (21, 'jperez', 'Av. Uno 123', 11, 1, 1), (22, 'candina', 'Calle Dos 45', 12, 1, 2),"
                            + " (23, 'sinmedio', 'Av. Tres 6', 11, 1, 1)",
                    "INSERT INTO DB_GENERAL.ADMI_PROVINCIA VALUES (1, 'Pichincha')",
                    "INSERT INTO DB_GENERAL.ADMI_CANTON VALUES (1, 'Quito', 1)",
                    "INSERT INTO DB_GENERAL.ADMI_PARROQUIA VALUES (1, 'Inaquito', 1)",
                    "INSERT INTO DB_GENERAL.ADMI_SECTOR VALUES (1, 1)",
                    "INSERT INTO ADMI_PRODUCTO VALUES (1, 'INTERNET DEDICADO', '10')",
                    "INSERT INTO INFO_PLAN_CAB VALUES (1), (2)",
                    "INSERT INTO INFO_PLAN_DET VALUES (31, 1, 1), (32, 2, 1)",
                    "INSERT INTO INFO_SERVICIO VALUES (41, 21, 1, 'Activo'), (42, 22, 2, 'In-Corte'), (43, 23, 1, 'Activo')",
                    // el hogar toma la fila 'se confirmo el servicio'; la pyme, la primera 'activo'
                    "INSERT INTO INFO_SERVICIO_HISTORIAL VALUES (52, 42, DATE '2026-02-01', 'Servicio creado', 'Pendiente'),"
                            + " (53, 42, DATE '2026-02-10', 'Servicio activado', 'Activo'),"
                            + " (54, 41, DATE '2026-03-01', 'Servicio activado', 'Activo'),"
                            + " (55, 41, DATE '2026-04-01', 'Se confirmo el servicio', 'Activo'),"
                            + " (56, 43, DATE '2026-01-15', 'Se confirmo el servicio', 'Activo')",
                    "INSERT INTO DB_INFRAESTRUCTURA.ADMI_TIPO_MEDIO VALUES (1, 'Radio'), (2, 'Fibra Optica')",
                    "INSERT INTO DB_INFRAESTRUCTURA.INFO_ELEMENTO VALUES (1, 'DSLAM-NORTE'), (2, 'DSLAM-SUR')",
                    // el servicio 43 tiene un medio que no esta en ADMI_TIPO_MEDIO (left join)
                    "INSERT INTO INFO_SERVICIO_TECNICO VALUES (41, 1, 1), (42, 2, 2), (43, 9, 1)",
                    "INSERT INTO ADMI_FORMA_CONTACTO VALUES (1, 'Telefono Movil')",
                    "INSERT INTO INFO_PERSONA_FORMA_CONTACTO VALUES (1, 1, '0991234567')",
                    "INSERT INTO ADMI_CARACTERISTICA VALUES (1, 'NUMERO PC'), (2, 'CAPACIDAD1'), (3, 'CAPACIDAD2')",
                    "INSERT INTO ADMI_PRODUCTO_CARACTERISTICA VALUES (61, 1, 1, 'Activo'), (62, 1, 2, 'Activo'), (63, 1, 3, 'Activo')",
                    "INSERT INTO INFO_SERVICIO_PROD_CARACT VALUES (41, 61, '4', 'Activo')",
                    "INSERT INTO INFO_PLAN_PRODUCTO_CARACT VALUES (31, 62, '2048', 'Activo'), (31, 63, '1024', 'Activo')" }) {
                st.execute(sql);
            }
        }
        Files.createDirectories(Path.of(CARPETA));
    }

    /** Corre main con los argumentos dados y devuelve lo que imprime. */
    private static String correrMain(String... args) throws Exception {
        return correrMainEnFecha(null, args);
    }

    /** Igual, con el reloj de la JVM hija en la fecha dada (faketime), si no es null. */
    private static String correrMainEnFecha(String fecha, String... args) throws Exception {
        List<String> comando = new ArrayList<String>();
        // faketime runs the java command with a shifted clock, so the child sees the given date;
        // faketime must be on the PATH.
        if (fecha != null) {
            comando.addAll(Arrays.asList("faketime", fecha));
        }
        // Uses the same java binary and class path as the test JVM, so the child loads the stubs/
        // OracleDriver as well; the -D values are the JavaMail properties EnviarMail_2 reads.
        comando.addAll(Arrays.asList(
                Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"),
                "-Dmail.smtp.host=127.0.0.1",
                "-Dmail.smtp.port=" + receptor.getSmtp().getPort(),
                "-Dmail.from=reportes@correo.example",
                "belvoLia.BelvoLia"));
        comando.addAll(Arrays.asList(args));
        // Merging stderr into stdout puts error messages into salida, which then appears in
        // assertion failures.
        Process proceso = new ProcessBuilder(comando).directory(directorioBase.toFile())
                .redirectErrorStream(true).start();
        // Reading to the end of the stream before waitFor keeps the child from blocking on a full
        // output pipe.
        String salida = new String(proceso.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertTrue(proceso.waitFor(60, TimeUnit.SECONDS), salida);
        // Exit code 0 is required on every run, including the early-exit cases in
        // terminaSinReporteNiMail.
        assertEquals(0, proceso.exitValue(), salida);
        return salida;
    }

    /** El mes anterior al de hoy, como lo nombra el reporte. */
    private static String mesAnterior() {
        // Calendar.add rolls the year back when needed: a run in January 2026 gives
        // diciembre-2025, and one in March 2026 gives febrero-2026.
        Calendar mesAnterior = Calendar.getInstance();
        mesAnterior.add(Calendar.MONTH, -1);
        return new SimpleDateFormat("MMMM-yyyy", new Locale("es")).format(mesAnterior.getTime());
    }

    /** El libro del mes dado para el prefijo, borrado si quedo de otra corrida. */
    private static File archivoDelReporte(String prefijo, String mes) {
        // delete() simply returns false when there is no file; clearing it means a later exists()
        // check reflects only this run.
        File archivo = new File(CARPETA + prefijo + "-ReporteSupertel_" + mes + ".xls");
        archivo.delete();
        return archivo;
    }

    /**
     * Reads columns 0 to 16 as text. getCell returns null for a missing cell and
     * getStringCellValue fails on numeric cells, so all 17 cells must be written as strings, even
     * when blank.
     */
    private static List<String> celdas(HSSFRow fila) {
        List<String> valores = new ArrayList<String>();
        for (int i = 0; i < 17; i++) {
            valores.add(fila.getCell(i).getStringCellValue());
        }
        return valores;
    }

    @Test
    public void escribeElReporteYEnviaElLog() throws Exception {
        String mes = mesAnterior();
        File archivo = archivoDelReporte("TTCO", mes);
        String salida = correrMain("TTCO");
        assertTrue(salida.contains("Numero de Servicios en reporte :3"), salida);

        try (HSSFWorkbook libro = new HSSFWorkbook(new FileInputStream(archivo))) {
            HSSFSheet hoja = libro.getSheet("Cuentas");
            // getLastRowNum is zero-based, so 3 means the header plus three data rows.
            assertEquals(3, hoja.getLastRowNum());
            assertEquals("MES", hoja.getRow(0).getCell(0).getStringCellValue());
            assertEquals("Nivel de Comparticion", hoja.getRow(0).getCell(16).getStringCellValue());
            // Rows are checked by position, so the program must write the services in this order.
            // Row 1 is the HOME service with NUMERO PC 4 and the capacities from plan detail 31.
            assertEquals(Arrays.asList(mes.toUpperCase(), "Pichincha", "Quito", "Inaquito", "DSLAM-NORTE", "JUAN PEREZ", "jperez",
                    "01-04-2026", "Av. Uno 123", "0991234567", "4", "PORTADOR EJEMPLO", "MEDIO INALAMBRICO",
                    "2048", "1024", "RESIDENCIAL", "4:1"), celdas(hoja.getRow(1)));
            // The PYME client has only a company name and no contact row, so the name column holds
            // the uppercased company name and the phone cell is blank.
            assertEquals(Arrays.asList(mes.toUpperCase(), "Pichincha", "Quito", "Inaquito", "DSLAM-SUR", "COMERCIAL ANDINA S.A.",
                    "candina", "10-02-2026", "Calle Dos 45", "", "1", "PORTADOR EJEMPLO", "FIBRA OPTICA",
                    "", "", "CORPORATIVO", "2:1"), celdas(hoja.getRow(2)));
            assertEquals("sinmedio", hoja.getRow(3).getCell(6).getStringCellValue());
            assertEquals("", hoja.getRow(3).getCell(12).getStringCellValue());
        }

        MimeMessage[] recibidos = receptor.getReceivedMessages();
        // una copia por destinatario: dos To por el prefijo TTCO y el Cc
        assertEquals(3, recibidos.length);
        assertEquals("Logs Reporte Supertel TTCO-" + mes, recibidos[0].getSubject());
        assertEquals("[destinatario.uno@correo.example, destinatario.dos@correo.example]",
                Arrays.toString(recibidos[0].getRecipients(Message.RecipientType.TO)));
        assertEquals("avisos@correo.example", recibidos[0].getRecipients(Message.RecipientType.CC)[0].toString());
        String cuerpo = GreenMailUtil.getBody(recibidos[0]);
        // The body carries the company name and a Login line for each reported point.
        assertTrue(cuerpo.contains("Empresa Prueba") && cuerpo.contains("Login: jperez")
                && cuerpo.contains("Login: candina"), cuerpo);
    }

    @Test
    public void el31DeMarzoReportaFebrero() throws Exception {
        // faketime pins 31 March, a day February lacks, and the run must still produce
        // febrero-2026 in both the file name and the subject; mesAnterior is not used here because
        // the test JVM keeps the real clock.
        File archivo = archivoDelReporte("TTCO", "febrero-2026");
        correrMainEnFecha("2026-03-31 12:00:00", "TTCO");
        assertTrue(archivo.exists());
        assertEquals("Logs Reporte Supertel TTCO-febrero-2026", receptor.getReceivedMessages()[0].getSubject());
    }

    @Test
    public void terminaSinReporteNiMail() throws Exception {
        // A missing prefix and an unknown prefix each end with a message and exit code 0, as
        // correrMain asserts.
        assertTrue(correrMain().contains("Por favor ingrese Prefijo de la Empresa como primer parametro"));
        assertTrue(correrMain("ZZ").contains("Prefijo de Empresa:ZZ no existe en InfoEmpresaGrupo"));

        File archivo = archivoDelReporte("SS", mesAnterior());
        assertTrue(correrMain("SS").contains("Sin servicios para reporte supertel"));
        // No workbook is written and no mail is sent in any of the three runs.
        assertFalse(archivo.exists());
        assertEquals(0, receptor.getReceivedMessages().length);
    }
}
