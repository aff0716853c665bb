/*
 * Starts a GreenMail server with SMTP and POP3 before each test and stops it after, so each test
 * begins with an empty mailbox. The tests cover sending HTML to several recipients and listing the
 * inbox over POP3, read by capturing System.out. They also cover a wrong password on both send and
 * receive, and a job notice assembled from the template's head and end sections.
 */
package com.welridor.job.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** EmailFactory and EmailTemplate against GreenMail on the default ports, as smtp.163.com and pop.163.com. */
public class EmailFactoryTest {

    private GreenMail mail;

    @Before
    public void start() {
        // Ports 25 and 110 must be free for the server to start.
        mail = new GreenMail(new ServerSetup[] {new ServerSetup(25, null, "smtp"), new ServerSetup(110, null, "pop3")});
        mail.start();
        // Two accounts are set up. The first address is the sender that the no-argument
        // EmailFactory uses, as the From check below shows, and the second is read over POP3.
        mail.setUser("mailuser@163.com", "mailuser", "PASSWORD_PLACEHOLDER");
        mail.setUser("ops@163.com", "ops", "secret");
    }

    @After
    public void stop() {
        mail.stop();
    }

    @Test
    public void sendsHtmlToEachRecipientAndListsTheInbox() throws Exception {
        // Recipients are separated by semicolons. A single message addressed to both leaves one
        // copy per recipient at the server, two in all, and each copy lists both addresses in To.
        assertTrue(new EmailFactory().Send("mailuser@163.com;ops@163.com", "作业通知", "<b>done</b>"));
        MimeMessage[] received = mail.getReceivedMessages();
        assertEquals(2, received.length);
        assertEquals("作业通知", received[0].getSubject());
        assertEquals("mailuser@163.com", received[0].getFrom()[0].toString());
        assertEquals(2, received[0].getRecipients(Message.RecipientType.TO).length);
        assertTrue(received[0].getContentType().startsWith("text/html"));
        assertEquals("<b>done</b>", String.valueOf(received[0].getContent()));

        // Receive prints the inbox to standard output, so output is redirected into a UTF-8 buffer
        // and restored in finally even if Receive throws.
        PrintStream out = System.out;
        ByteArrayOutputStream listed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(listed, true, "UTF-8"));
        try {
            assertTrue(new EmailFactory().Receive("ops", "secret", "163"));
        } finally {
            System.setOut(out);
        }
        String text = listed.toString("UTF-8");
        assertTrue(text, text.contains("收件箱的邮件数：1"));
        assertTrue(text.contains("Title:作业通知"));
    }

    @Test
    public void aWrongPasswordIsRefused() {
        // A wrong password makes Send return false rather than throw, and nothing reaches the
        // server; Receive behaves the same way.
        assertFalse(new EmailFactory("mailuser", "wrong", "163").Send("ops@163.com", "x", "y"));
        assertEquals(0, mail.getReceivedMessages().length);
        assertFalse(new EmailFactory().Receive("ops", "wrong", "163"));
    }

    @Test
    public void sendsAJobNoticeBuiltByTheTemplate() throws Exception {
        EmailTemplate template = new EmailTemplate();
        JobsBean job = new JobsBean();
        job.setJoid("J001");
        job.setJogn("nightly");
        job.setJona("库存汇总");
        job.setJotm("0 0 2 * * ?");
        job.setCtna("admin");
        job.setCttm("2026-01-01 08:00:00");
        job.setJoty("p_initstockinfo");
        // The times string holds four values separated by '#', and the body is checked for the
        // third, the next run time. Passing false with "ok" selects the normal-run status text.
        String html = template.getHeadHTML("Welridor", "2026-12-10 02:00:00#2026-12-09 02:00:00#2026-12-11 02:00:00#2026-12-10 02:00:05",
                false, "ok") + template.getEndHTML(job);
        template.sendEmail("ops@163.com", "作业执行情况", html);
        MimeMessage[] received = mail.getReceivedMessages();
        assertEquals(1, received.length);
        String body = String.valueOf(received[0].getContent());
        assertTrue(body.contains("<h1 style=\"margin: 0; font-size: 30px; color:#33384f;\">Welridor</h1>"));
        assertTrue(body.contains("2026-12-11 02:00:00") && body.contains("运行正常"));
        assertTrue(body.contains(">J001</td>") && body.contains(">库存汇总</td>") && body.contains(">运行中</td>"));
        // The end section closes the HTML document, so head plus end form a complete page.
        assertTrue(body.endsWith("</body></html>"));
    }
}
