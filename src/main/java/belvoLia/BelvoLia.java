/*
 * Builds a monthly spreadsheet of active services for one company, picked by the prefix given as
 * the first program argument, then saves it on the server and mails a log of the run. main turns
 * the prefix into a company code, names the report after the previous month, writes a 17-column
 * header row and runs one large query. For each result row it fills a map and hands it, with the
 * sheet and the running count, to agregarEnReporteSupertel, which runs more lookups and writes one
 * data row. Both methods share the one database connection and the notificacionCorreo list, whose
 * log lines become the mail body. The file and the mail are produced only after every row has been
 * processed, and only when at least one service was found.
 */
package belvoLia;

import ConexionBD.ConexionBD_2;

import EnviarMail.EnviarMail_2;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.sql.BatchUpdateException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Objects;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class BelvoLia {

    /**
     * The process exits with status 0 when there is nothing to report, when the prefix is missing
     * or unknown, and after a normal run. It exits with status 1 when an exception escapes the
     * report loop.
     */
    public static void main(String args[]) throws Exception {
     int numServicios = 0;
        Connection conComercial = null;
        String sql = null;       
        PreparedStatement stmt = null;
        ResultSet rset = null;
        ArrayList<String> notificacionCorreo = new ArrayList<String>();
        EnviarMail_2 mail = new EnviarMail_2();

        System.out.println("Conectandose a la base Comercial...\n");                                
        // The database is reached before the prefix is checked, so a failed connection ends the
        // run with an exception even when no prefix was given.
        conComercial = ConexionBD_2.obtenerConexionBaseOracle(ConexionBD_2.obtenerDatosConexionComercial());        
        System.out.println("Conexion exitosa...\n");
        // se obtiene prefijo de la empresa por parametro
        String prefijoEmpresa = args.length > 0 ? args[0] : null;
        // An empty first argument counts as missing. Both cases stop with exit status 0, not with
        // an error status.
        if(prefijoEmpresa == null || prefijoEmpresa.isEmpty()){
            System.out.println("Por favor ingrese Prefijo de la Empresa como primer parametro");
            System.exit(0);
        }
        String codEmpresa = null;
        String nombreEmpresa = null;
        // Here the prefix is bound as a statement parameter. The company code it returns is later
        // joined into the other queries as text.
        String selectEmpresaGrupo = "select eg.cod_empresa,eg.nombre_empresa from info_empresa_grupo eg where eg.prefijo = ?";
        stmt = conComercial.prepareStatement(selectEmpresaGrupo);
        stmt.setString(1, prefijoEmpresa);
        rset = stmt.executeQuery();
        // If several rows share the prefix, the loop keeps the code and name of the last row
        // returned. If there are no rows, codEmpresa stays null and the check below stops the
        // program.
        while (rset.next()) {        
           codEmpresa = rset.getString("cod_empresa");
           nombreEmpresa = rset.getString("nombre_empresa");
        }        
        // From here on codEmpresa is known not to be null. nombreEmpresa is only passed to the
        // mail.
        if(codEmpresa == null){
            System.out.println("Prefijo de Empresa:"  + prefijoEmpresa + " no existe en InfoEmpresaGrupo");
            System.exit(0);           
        }
        
        //se toma como referencia el mes anterior
        DateFormat currentMesFormat = new SimpleDateFormat("MMMM-yyyy", new Locale("es"));
        Date date = new Date();
        date.setDate(1); // desde el dia 1, asi el 29, 30 o 31 no pasa al mes actual
        // Date normalizes a month of -1, so a run in January gives December of the previous year.
        // The format then yields the Spanish month name in lowercase, a hyphen and the four-digit
        // year, which is used in the file name and in column 0 of every row.
        date.setMonth(date.getMonth()-1); // mes anterior
        String currentMes = currentMesFormat.format(date);
        // The name is the prefix, then "-ReporteSupertel_", the month-year and ".xls". A second
        // run in the same month for the same prefix therefore targets the same file, which
        // FileOutputStream replaces.
        String nombre_archivo = prefijoEmpresa + "-ReporteSupertel_"+currentMes+".xls";
        // el archivo se crea solo cuando hay servicios para el reporte
        FileOutputStream fout = null;

        //toma un stream temporal        
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        // creando archivo excel (vacio)
        HSSFWorkbook workBook = new HSSFWorkbook();
        // creando hoja en excel
        HSSFSheet spreadSheet = workBook.createSheet("Cuentas");
        //insertando en fila 1 titulo de fila
        HSSFRow row = spreadSheet.createRow(0);
        // Header columns 0 to 16 must stay in the same order as the cells agregarEnReporteSupertel
        // writes for each service. Adding or moving a column means changing both places.
        HSSFCell cabecera = row.createCell(0);
        cabecera.setCellValue(new HSSFRichTextString("MES"));
        cabecera = row.createCell(1);
        cabecera.setCellValue(new HSSFRichTextString("Provincia"));
        cabecera = row.createCell(2);
        cabecera.setCellValue(new HSSFRichTextString("Canton"));
        cabecera = row.createCell(3);
        cabecera.setCellValue(new HSSFRichTextString("Parroquia"));
        cabecera = row.createCell(4);
        cabecera.setCellValue(new HSSFRichTextString("Dslam"));        
        cabecera = row.createCell(5);
        cabecera.setCellValue(new HSSFRichTextString("Nombre del Usuario"));
        cabecera = row.createCell(6);
        cabecera.setCellValue(new HSSFRichTextString("Login"));
        cabecera = row.createCell(7);
        cabecera.setCellValue(new HSSFRichTextString("Fecha Instalacion"));
        cabecera = row.createCell(8);
        cabecera.setCellValue(new HSSFRichTextString("Direccion"));
        cabecera = row.createCell(9);
        cabecera.setCellValue(new HSSFRichTextString("Telefono"));
        cabecera = row.createCell(10);
        cabecera.setCellValue(new HSSFRichTextString("Numero Estimado de usuarios por cuenta"));
        cabecera = row.createCell(11);
        cabecera.setCellValue(new HSSFRichTextString("Empresa proveedora del canal(Portador)"));
        cabecera = row.createCell(12);
        cabecera.setCellValue(new HSSFRichTextString("Tipo de Enlace: Cobre, Cable Coaxial, Fibra Optica, Medio Inalambrico"));
        cabecera = row.createCell(13);
        cabecera.setCellValue(new HSSFRichTextString("Ancho de Banda Up Link(Kbps)"));
        cabecera = row.createCell(14);
        cabecera.setCellValue(new HSSFRichTextString("Ancho de Banda Down Link(Kbps)"));
        cabecera = row.createCell(15);
        cabecera.setCellValue(new HSSFRichTextString("Tipo de Cliente(Residencial, Corporativo, Cibercafe)"));
        cabecera = row.createCell(16);
        cabecera.setCellValue(new HSSFRichTextString("Nivel de Comparticion"));        
        /*
        * Se crea un mapa que contendra los datos del o los servicios activos
        */    
        try {
            // se obtienen los datos para el reporte
     sql="select ap.nombre_provincia as provincia,"
     + "                                ac.nombre_canton as canton,"
     + "                                apa.nombre_parroquia as parroquia,"
     + "                                ip.nombres as nombres_cliente,"
     + "                                ip.id_persona,"
     + "                                ip.apellidos as apellidos_cliente,"
     + "                                ip.razon_social as razon_social_cliente,"
     + "                                p.login,"
     + "                                to_char(sh.fe_creacion, 'DD-MM-YYYY') as fecha_instalacion,"
     + "                                sh.observacion as observacion_historial,"
     + "                                p.direccion as direccion_punto,"
     + "                                atm.nombre_tipo_medio as ultima_milla,"
     + "                                atn.nombre_tipo_negocio as tipo_negocio,"
     + "                                s.id_servicio, "
     + "                                ipd.id_item as id_plan_det, "
     + "                                ie.nombre_elemento as dslam "
     + "                                from   db_comercial.info_persona ip,"
     + "                                db_comercial.info_persona_empresa_rol iper,"
     + "                                db_comercial.info_empresa_rol ier,"
     + "                                db_comercial.info_punto p,"
     + "                                db_general.admi_sector ase,"
     + "                                db_general.admi_parroquia apa,"
     + "                                db_general.admi_canton ac,"
     + "                                db_general.admi_provincia ap,"
     + "                                db_comercial.admi_tipo_negocio atn,"
     + "                                db_comercial.admi_producto ap,"
     + "                                db_comercial.info_plan_cab ipc,"
     + "                                db_comercial.info_plan_det ipd,"
     + "                                db_infraestructura.info_elemento ie, "
     + "                                db_comercial.info_servicio s,"
     + "                                db_comercial.info_servicio_historial sh,"
     + "                                db_comercial.info_servicio_tecnico st "
     + "                                left join db_infraestructura.admi_tipo_medio atm on st.ultima_milla_id = atm.id_tipo_medio "
     + "                                where  ip.id_persona = iper.persona_id "
     + "                                and    iper.id_persona_rol = p.persona_empresa_rol_id "
     + "                                and    iper.empresa_rol_id = ier.id_empresa_rol "
     + "                                and    ier.empresa_cod = "+codEmpresa+" "
     + "                                and    p.sector_id = ase.id_sector "
     + "                                and    ase.parroquia_id = apa.id_parroquia "
     + "                                and    apa.canton_id = ac.id_canton "
     + "                                and    ac.provincia_id = ap.id_provincia "
     + "                                and    p.tipo_negocio_id = atn.id_tipo_negocio "
     + "                                and    s.punto_id = p.id_punto "
     + "                                and    st.servicio_id = s.id_servicio"
     + "                                and    sh.servicio_id = s.id_servicio"
     + "                                and    s.plan_id = ipc.id_plan"
     + "                                and    ipc.id_plan = ipd.plan_id"
     + "                                and    ipd.producto_id = ap.id_producto"
     + "                                and    st.elemento_id = ie.id_elemento"
     + "                                and    lower(ap.descripcion_producto) = 'internet dedicado'"
     + "                                and    lower(s.estado) in ('activo','in-corte','in-temp','in-corte-sineje') "
     + "                                and    sh.id_servicio_historial = ( case "
     + "                                                                         when ( SELECT min(shh.id_servicio_historial)"
     + "                                                                                FROM info_servicio_historial shh"
     + "                                                                                WHERE shh.servicio_id = sh.servicio_id and lower(shh.observacion) like 'se confirmo el servicio'"
     + "                                                                              ) > 0 "
     + "                                                                         then ( SELECT min(shh.id_servicio_historial)"
     + "                                                                                FROM info_servicio_historial shh"
     + "                                                                                WHERE shh.servicio_id = sh.servicio_id and lower(shh.observacion) like 'se confirmo el servicio'"
     + "                                                                              )"
     + "                                                                    else (   SELECT MIN(shMax.id_servicio_historial) "
     + "                                                                              FROM info_servicio_historial shMax"
     + "                                                                              WHERE shMax.servicio_id = sh.servicio_id and lower(shMax.estado) = 'activo' "
     + "                                                                          ) "
     + "                                                                    end )"
     + "order by sh.fe_creacion desc ";
          
            // The query keeps services in the states activo, in-corte, in-temp and in-corte-sineje
            // whose product description is 'internet dedicado', and joins one history row per
            // service. That row is the lowest history id whose observation is 'se confirmo el
            // servicio', or the lowest id in state 'activo' when no such row exists. Its creation
            // date, as DD-MM-YYYY, becomes fecha_instalacion and sorts the results newest first.
            // The left join lets ultima_milla come back null.
            stmt = conComercial.prepareStatement(sql);
            rset = stmt.executeQuery();
            // Each result row becomes one spreadsheet row. The log lines added here and inside
            // agregarEnReporteSupertel stay in order and are later sent as the mail body.
            while (rset.next()) {
                System.out.println("-----------------------------------------------------------------\n");
                notificacionCorreo.add("-----------------------------------------------------------------");
                System.out.println("Incluyendo en Reporte.... \n");
                notificacionCorreo.add("Incluyendo en Reporte....");

                // Several of these values are later read with toString(). A null in provincia,
                // canton, parroquia, dslam, login, fecha_instalacion, direccion_punto
                // or tipo_negocio raises NullPointerException in
                // agregarEnReporteSupertel. That exception is not an SQLException, so it reaches
                // the catch in main and ends the run.
                HashMap<String, String> params = new HashMap();
                params.put("login", rset.getString("login"));
                params.put("provincia",rset.getString("provincia"));
                params.put("canton",rset.getString("canton"));
                params.put("parroquia",rset.getString("parroquia"));
                params.put("id_persona", rset.getString("id_persona"));
                params.put("nombres_cliente", rset.getString("nombres_cliente"));
                params.put("apellidos_cliente", rset.getString("apellidos_cliente"));
                params.put("razon_social_cliente", rset.getString("razon_social_cliente"));
                params.put("fecha_instalacion", rset.getString("fecha_instalacion"));
                params.put("direccion_punto", rset.getString("direccion_punto"));
                params.put("ultima_milla", rset.getString("ultima_milla"));
                params.put("tipo_negocio", rset.getString("tipo_negocio"));
                // id_servicio, id_plan_det and id_persona are never written to the sheet.
                // agregarEnReporteSupertel uses them only to look up the phone, the PC count and
                // the two capacities.
                params.put("id_servicio", rset.getString("id_servicio"));
                params.put("id_plan_det", rset.getString("id_plan_det"));
                // se obtiene dslam desde el servicio
                params.put("dslam", rset.getString("dslam"));
                // numServicios is passed by value and picks the target row (numServicios + 1). The
                // row passed here is the header row, and the callee replaces it. SQLExceptions
                // from the lookups are caught inside the call, so the loop goes on to the next
                // service.
                agregarEnReporteSupertel(codEmpresa,currentMes,spreadSheet,row,numServicios,conComercial,params,notificacionCorreo);
                // The count rises after every call, including those where agregarEnReporteSupertel
                // caught an SQLException before creating its row. Example: with three services
                // where the second fails its phone lookup, sheet rows 1 and 3 are filled and the
                // log reports 3.
                numServicios++;                    
            }
            // With a count of 0 neither the file nor the mail is produced, yet the run still ends
            // with status 0.
            if(numServicios > 0){
            // The whole workbook is first written to memory and only then copied to disk. An error
            // while serializing therefore leaves no partial file.
            workBook.write(outputStream);
            //escribiendo en local el archivo (servidor) 
            fout = new FileOutputStream("/home/telcos/web/public/reportesSupertel/" + nombre_archivo);
            outputStream.writeTo(fout);
            System.out.println("Preparando Envio de Mail.... \n");
            mail.setSubject("Logs Reporte Supertel " + prefijoEmpresa + "-" + currentMes);
            mail.setContenido(notificacionCorreo,nombreEmpresa);
            mail.addCc("avisos@correo.example");
            // compareTo == 0 is plain equality. The test uses the prefix, since cod_empresa is the
            // numeric code of the SQL. Prefixes other than these two get only the Cc recipient.
            if(prefijoEmpresa.compareTo("TTCO") == 0){
                mail.addTo("destinatario.uno@correo.example");
                mail.addTo("destinatario.dos@correo.example");
            }else if ( prefijoEmpresa.compareTo("MD") == 0 ) {
                mail.addTo("avisos@correo.example");
            }
            // The mail is sent only on this path, after the file has been written. The same Cc
            // address is added for every prefix.
            mail.send();
            System.out.println("Mail Enviado....\n");
            }else{
            System.out.println("Sin servicios para reporte supertel.... \n");
            }
            System.out.println("Numero de Servicios en reporte :"+ numServicios + "\n");
            System.out.println("Fin Script \n");
        } catch (Exception e) {
            System.out.println(e.getMessage());
            // System.exit halts the JVM, so on this path the finally block below does not run.
            // Status 1 tells the caller the run failed.
            System.exit(1);
        } finally {
            // This block runs only on the normal path. stmt then refers to the report query
            // statement, because the variable was reassigned from the company lookup.
            outputStream.close();
            if (fout != null) {
                fout.close();
            }
            if (stmt != null) {
                stmt.close();
            }
            conComercial.close();
        }
        System.exit(0);
    }

    /**
     * Procedimiento que agrega el servicio en el reporte de supertel.
     */
    public static void agregarEnReporteSupertel(String codEmpresa, String currentMes, HSSFSheet spreadSheet, HSSFRow row, int numServicios, Connection conComercial,HashMap params,ArrayList<String> notificacionCorreo) throws SQLException {
        // One 17-column row is written at sheet row numServicios + 1, after looking up the
        // service's phone, PC count and up/down capacities on the shared connection. A value stays
        // at its default when its lookup finds nothing: an empty phone, empty capacities, and "1"
        // for the PC count.
        System.out.println("Login: "+ params.get("login") + " \n");
        notificacionCorreo.add("Login: "+ params.get("login"));
        String cliente ="";
        String telefono ="";
        String numeroPc ="1";
        String tipoEnlace ="";
        String capacidad1 = "";
        String capacidad2 = "";
        String tipoCliente = "";
        String nivelComparticion = "";
        // Each of the three ids stays 0 when its lookup finds no row, and a 0 in any of them turns
        // off the value lookups further down.
        int idProdCaractNumeroPc = 0;
        int idProdCaractCapacidad1 = 0;
        int idProdCaractCapacidad2 = 0;
        // Persona  nombres o razon social
        if (params.get("razon_social_cliente") != null) {
            cliente = params.get("razon_social_cliente").toString().toUpperCase();
        } else {
            // The char ' ' joins as a space because the left operand is already a String.
            cliente = params.get("nombres_cliente").toString().toUpperCase() + ' ' + params.get("apellidos_cliente").toString().toUpperCase();
        }
        // ultima milla (sin medio de transmision, por el left join, la celda queda vacia)
        String ultimaMilla = Objects.toString(params.get("ultima_milla"), "");
        // Only "radio", in any letter case, becomes MEDIO INALAMBRICO. Every other medium name is
        // copied in upper case, so the column can hold values other than the four named in the
        // header.
        if (ultimaMilla.toLowerCase().compareTo("radio") == 0) {
            tipoEnlace = "MEDIO INALAMBRICO";
        } else {
            tipoEnlace = ultimaMilla.toUpperCase();
        }
        // tipo de negocio
        if (params.get("tipo_negocio").toString().toLowerCase().compareTo("home") == 0) {
            tipoCliente = "RESIDENCIAL";
            nivelComparticion = "4:1";
        }
        if (params.get("tipo_negocio").toString().toLowerCase().compareTo("pyme") == 0) {
            tipoCliente = "CORPORATIVO";
            nivelComparticion = "2:1";
        }
        //se obtiene el telefono del cliente
        String selectFormasContactoTelefonicoCliente = "select distinct fc.valor from info_persona_forma_contacto fc,admi_forma_contacto afc " 
                                                        + "where afc.id_forma_contacto = fc.forma_contacto_id " 
                                                        + "and   lower(descripcion_forma_contacto) like '%telefono%' "
                                                        + "and   fc.persona_id = "+ params.get("id_persona");
        // se obtiene el id de la carcateristica numero pc
         String selectIdProdCaractNumeroPc = "select apc.id_producto_caracterisitica "
                                            + "from admi_producto ap,admi_caracteristica ac , admi_producto_caracteristica apc " 
                                            + "where apc.caracteristica_id = ac.id_caracteristica " 
                                            + "and apc.producto_id = ap.id_producto "
                                            + "and lower(ap.descripcion_producto) = 'internet dedicado' "
                                            + "and lower(ac.descripcion_caracteristica) = 'numero pc' "
                                            + "and ap.empresa_cod = "+codEmpresa+" "
                                            + "and lower(apc.estado) = 'activo'";
        
        String selectIdProdCaractCapacidad1 = "select apc.id_producto_caracterisitica "
                                            + "from admi_producto ap,admi_caracteristica ac , admi_producto_caracteristica apc " 
                                            + "where apc.caracteristica_id = ac.id_caracteristica " 
                                            + "and apc.producto_id = ap.id_producto "
                                            + "and lower(ap.descripcion_producto) = 'internet dedicado' "
                                            + "and lower(ac.descripcion_caracteristica) = 'capacidad1' "
                                            + "and ap.empresa_cod = "+codEmpresa+" "
                                            + "and lower(apc.estado) = 'activo'";
        String selectIdProdCaractCapacidad2 = "select apc.id_producto_caracterisitica "
                                            + "from admi_producto ap,admi_caracteristica ac , admi_producto_caracteristica apc " 
                                            + "where apc.caracteristica_id = ac.id_caracteristica " 
                                            + "and apc.producto_id = ap.id_producto "
                                            + "and lower(ap.descripcion_producto) = 'internet dedicado' "
                                            + "and lower(ac.descripcion_caracteristica) = 'capacidad2' "
                                            + "and ap.empresa_cod = "+codEmpresa+" "
                                            + "and lower(apc.estado) = 'activo'";
        String selectServicioProdCaract = "";
        String selectPlanProdCaract = "";
        Statement stmtComercial = null;
        ResultSet rsFormasContactoCliente = null;
        ResultSet rsProdCaractNumeroPc = null;        
        ResultSet rsProdCaractCapacidad1 = null;
        ResultSet rsProdCaractCapacidad2 = null;
        ResultSet rsServicioProdCaract = null;
        ResultSet rsPlanProdCaract = null;
        
        // Autocommit is switched off, and each call ends with a commit or a rollback. The method
        // only runs queries, so these calls close the transaction opened for this service.
        try{
            //deshabilitando autocommit
            conComercial.setAutoCommit(false);
            // One Statement serves every query below. Under JDBC, running a new query on it closes
            // the previous result set, so each result is read fully before the next executeQuery.
            stmtComercial = conComercial.createStatement();                
            // se obtiene telefono
            System.out.println("Obteniendo Formas de Contacto..\n");
            rsFormasContactoCliente = stmtComercial.executeQuery(selectFormasContactoTelefonicoCliente);
            // A person with no phone contact keeps the empty string in column 9.
            if (rsFormasContactoCliente.next()) {
                telefono = rsFormasContactoCliente.getString("valor");
            }
            // se obtiene Numero de PCs
            System.out.println("Obteniendo Numero de Pcs..\n");
            rsProdCaractNumeroPc = stmtComercial.executeQuery(selectIdProdCaractNumeroPc);     
            while (rsProdCaractNumeroPc.next()) {
                idProdCaractNumeroPc = rsProdCaractNumeroPc.getInt("id_producto_caracterisitica");
            }
            // se obtiene Capacidad1
            System.out.println("Obteniendo Capacidad1..\n");
            rsProdCaractCapacidad1 = stmtComercial.executeQuery(selectIdProdCaractCapacidad1);                    
            while (rsProdCaractCapacidad1.next()) {
                idProdCaractCapacidad1 = rsProdCaractCapacidad1.getInt("id_producto_caracterisitica");
            }
            // se obtiene Capacidad2
            System.out.println("Obteniendo Capacidad2..\n");
            rsProdCaractCapacidad2 = stmtComercial.executeQuery(selectIdProdCaractCapacidad2);                    
            while (rsProdCaractCapacidad2.next()) {
                idProdCaractCapacidad2 = rsProdCaractCapacidad2.getInt("id_producto_caracterisitica");
            }        
        // The values are looked up only when all three ids were found. If any is 0, numeroPc stays
        // "1" and both capacities stay empty, even when the other ids exist.
        if(idProdCaractNumeroPc > 0 && idProdCaractCapacidad1 > 0 && idProdCaractCapacidad2 > 0 ){
            // se obtienen las caracteristicas del producto
            System.out.println("Obteniendo Caracteristicas..\n");
            // The PC count comes from the service's own characteristic values. If several active
            // rows match, the last one read is kept.
            selectServicioProdCaract = "SELECT spc.valor "
                                       +"FROM info_servicio_prod_caract spc "
                                       +"WHERE spc.servicio_id = " + params.get("id_servicio") + " "
                                       +"AND spc.producto_caracterisitica_id =" + idProdCaractNumeroPc + " "
                                       +"AND lower(spc.estado) = 'activo'";            
            rsServicioProdCaract = stmtComercial.executeQuery(selectServicioProdCaract);                    
            while (rsServicioProdCaract.next()) {
                numeroPc = rsServicioProdCaract.getString("valor");
            }
            //esto es para el capacidad1 y 2 
            selectPlanProdCaract = "SELECT ippc.producto_caracterisitica_id,ippc.valor "
                                    +"FROM info_plan_producto_caract ippc "
                                    +"WHERE ippc.plan_det_id = " + params.get("id_plan_det") + " "
                                    +"AND ippc.producto_caracterisitica_id in(" + idProdCaractCapacidad1 + "," + idProdCaractCapacidad2 + ") "
                                    +"AND lower(ippc.estado) = 'activo'";
            
            rsPlanProdCaract = stmtComercial.executeQuery(selectPlanProdCaract);                    
            while (rsPlanProdCaract.next()) {
                int idProdCaract = rsPlanProdCaract.getInt("producto_caracterisitica_id");
                String valorProdCaract = rsPlanProdCaract.getString("valor");
                if(idProdCaract == idProdCaractCapacidad1){
                    capacidad1 = valorProdCaract;
                }
                if(idProdCaract == idProdCaractCapacidad2){
                    capacidad2 = valorProdCaract;
                }
            }
        }
            
            //creando celda en excel con datos obtenidos
            System.out.println("Creando celda..\n");
            // Service 0 goes to row 1, just below the header in row 0. The row argument passed in
            // is replaced here.
            row = spreadSheet.createRow(numServicios + 1);
            HSSFCell cell = row.createCell(0);
            // The month-year string is written in capitals, so the Spanish month name appears
            // uppercased in every row.
            cell.setCellValue(new HSSFRichTextString(currentMes.toUpperCase()));            
            cell = row.createCell(1);
            cell.setCellValue(new HSSFRichTextString(params.get("provincia").toString()));
            cell = row.createCell(2);
            cell.setCellValue(new HSSFRichTextString(params.get("canton").toString()));
            cell = row.createCell(3);
            cell.setCellValue(new HSSFRichTextString(params.get("parroquia").toString()));
            cell = row.createCell(4);
             cell.setCellValue(new HSSFRichTextString(params.get("dslam").toString()));
            cell = row.createCell(5);
            cell.setCellValue(new HSSFRichTextString(cliente));
            cell = row.createCell(6);
            cell.setCellValue(new HSSFRichTextString(params.get("login").toString()));
            cell = row.createCell(7);
            cell.setCellValue(new HSSFRichTextString(params.get("fecha_instalacion").toString()));
            cell = row.createCell(8);
            cell.setCellValue(new HSSFRichTextString(params.get("direccion_punto").toString()));
            cell = row.createCell(9);
            cell.setCellValue(new HSSFRichTextString(telefono));
            cell = row.createCell(10);
            cell.setCellValue(new HSSFRichTextString(numeroPc));
            cell = row.createCell(11);
            // se hardcodea el nombre del portador
            cell.setCellValue(new HSSFRichTextString("PORTADOR EJEMPLO"));
            cell = row.createCell(12);
            cell.setCellValue(new HSSFRichTextString(tipoEnlace));
            cell = row.createCell(13);
            cell.setCellValue(new HSSFRichTextString(capacidad1));
            cell = row.createCell(14);
            cell.setCellValue(new HSSFRichTextString(capacidad2));
            cell = row.createCell(15);
            cell.setCellValue(new HSSFRichTextString(tipoCliente));
            cell = row.createCell(16);
            cell.setCellValue(new HSSFRichTextString(nivelComparticion));
            System.out.println("agregado...\n");
            notificacionCorreo.add("agregado...");
            // The commit runs only after the whole row has been built. An SQLException from any
            // lookup skips row creation, adds its message to the mail log and rolls back, and main
            // continues with the next service.
            conComercial.commit();
        }catch(BatchUpdateException b) {
            // Se revierte la transaccion en caso de errores
            System.out.println(b.getMessage());
            // BatchUpdateException is a subclass of SQLException and is handled the same way. It
            // has to come before the broader catch to compile.
            notificacionCorreo.add(b.getMessage());
            conComercial.rollback();
         } catch (SQLException ex) {
            // Se revierte la transaccion en caso de errores
            System.out.println(ex.getMessage());
            notificacionCorreo.add(ex.getMessage());
            // rollback can itself throw SQLException. Such an exception reaches main's catch and
            // ends the run with status 1.
            conComercial.rollback();
         }    finally {
            //se liberan recursos
          if (rsFormasContactoCliente != null) {
            rsFormasContactoCliente.close();
          }
           if (rsProdCaractNumeroPc != null) {
            rsProdCaractNumeroPc.close();
          }
          // Closing stmtComercial also closes whichever result set it still has open, including
          // the plan query's. Closing a result set that a later executeQuery already closed has no
          // effect under JDBC.
          if (stmtComercial != null) {
            stmtComercial.close();
          }           
            if (rsProdCaractCapacidad1 != null) {
            rsProdCaractCapacidad1.close();
          }
             if (rsProdCaractCapacidad2 != null) {
            rsProdCaractCapacidad2.close();
          }
             if (rsServicioProdCaract != null) {
            rsServicioProdCaract.close();
          }
        }
      
    }//agregarEnReporteSupertel
}
