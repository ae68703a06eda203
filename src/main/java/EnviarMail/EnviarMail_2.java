package EnviarMail;

import java.util.ArrayList;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Envia por SMTP el log de una corrida. El servidor y el remitente salen de las propiedades
 * estandar de JavaMail dadas a la JVM (mail.smtp.host, mail.smtp.port, mail.from).
 */
public class EnviarMail_2 {
    private String subject = "";
    private String contenido = "";
    private final ArrayList<String> to = new ArrayList<String>();
    private final ArrayList<String> cc = new ArrayList<String>();

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /**
     * Arma el cuerpo del mail: la empresa y luego las lineas del log, una por linea.
     */
    public void setContenido(ArrayList<String> lineas, String nombreEmpresa) {
        StringBuilder texto = new StringBuilder("Empresa: " + nombreEmpresa + "\n");
        for (String linea : lineas) {
            texto.append(linea).append("\n");
        }
        this.contenido = texto.toString();
    }

    public void addTo(String direccion) {
        to.add(direccion);
    }

    public void addCc(String direccion) {
        cc.add(direccion);
    }

    public void send() throws MessagingException {
        Session session = Session.getInstance(System.getProperties());
        MimeMessage mensaje = new MimeMessage(session);
        mensaje.setFrom();
        for (String direccion : to) {
            mensaje.addRecipient(Message.RecipientType.TO, new InternetAddress(direccion));
        }
        for (String direccion : cc) {
            mensaje.addRecipient(Message.RecipientType.CC, new InternetAddress(direccion));
        }
        mensaje.setSubject(subject, "UTF-8");
        mensaje.setText(contenido, "UTF-8");
        Transport.send(mensaje);
    }
}
