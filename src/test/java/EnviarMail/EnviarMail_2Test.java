/*
 * Sends one message through EnviarMail_2 to a GreenMail SMTP server started by the JUnit
 * extension. It then checks what arrived: the subject, the To and Cc addresses, the sender taken
 * from mail.from, and a body holding the company and the log lines in order.
 */
package EnviarMail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

public class EnviarMail_2Test {
    @RegisterExtension
    static GreenMailExtension receptor = new GreenMailExtension(ServerSetupTest.SMTP);

    @Test
    public void enviaAsuntoDestinatariosEmpresaYLineas() throws Exception {
        // These must be set before send(), which builds its Session from System.getProperties() at
        // that moment; mail.from is what the no-argument setFrom() uses.
        System.setProperty("mail.smtp.host", "127.0.0.1");
        System.setProperty("mail.smtp.port", String.valueOf(receptor.getSmtp().getPort()));
        System.setProperty("mail.from", "reportes@correo.example");

        EnviarMail_2 mail = new EnviarMail_2();
        mail.setSubject("Logs Reporte Supertel XX-noviembre-2026");
        mail.setContenido(new ArrayList<String>(Arrays.asList("Login: uno", "agregado...")), "Empresa Uno");
        mail.addCc("avisos@correo.example");
        mail.addTo("destinatario.uno@correo.example");
        mail.send();

        MimeMessage[] recibidos = receptor.getReceivedMessages();
        // una copia por destinatario
        assertEquals(2, recibidos.length);
        // Both copies carry the same headers, so checking the first is enough.
        MimeMessage recibido = recibidos[0];
        assertEquals("Logs Reporte Supertel XX-noviembre-2026", recibido.getSubject());
        assertEquals("destinatario.uno@correo.example", recibido.getRecipients(Message.RecipientType.TO)[0].toString());
        assertEquals("avisos@correo.example", recibido.getRecipients(Message.RecipientType.CC)[0].toString());
        assertEquals("reportes@correo.example", recibido.getFrom()[0].toString());
        String cuerpo = GreenMailUtil.getBody(recibido);
        assertTrue(cuerpo.contains("Empresa Uno"), cuerpo);
        // setContenido joins the lines with \n, but the body read back has \r\n, because text
        // crosses SMTP with CRLF line ends.
        assertTrue(cuerpo.contains("Login: uno\r\nagregado..."), cuerpo);
    }
}
