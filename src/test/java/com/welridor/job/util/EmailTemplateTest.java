/*
 * Checks the HTML that EmailTemplate builds for a job notice. The head shows status and times,
 * adds a red preformatted block when the run failed and uses a default title when none is given.
 * Long messages are wrapped, and the end section renders for a null job.
 */
package com.welridor.job.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EmailTemplateTest {

    private static final String TIMES = "start#last#next#end";

    @Test
    public void headOfARunWithAndWithoutException() {
        EmailTemplate template = new EmailTemplate();
        String failed = template.getHeadHTML(null, TIMES, true, "java.lang.Exception: boom");
        assertTrue(failed.contains(">出现异常</td>"));
        assertTrue(failed.contains("border:red 2px solid;font-size:12;color:red\">java.lang.Exception: boom</pre>"));
        assertTrue(failed.contains(">示例企业</h1>"));
        String ok = template.getHeadHTML("Welridor", TIMES, false, "");
        assertTrue(ok.contains(">运行正常</td>") && ok.contains("color:blue"));
        // The head lays out the '#'-separated times as last, next, then start, not in the order
        // given.
        assertTrue(ok.indexOf(">last</td>") < ok.indexOf(">next</td>") && ok.indexOf(">next</td>") < ok.indexOf(">start</td>"));
    }

    @Test
    public void wrapsALongMessage() {
        StringBuilder msg = new StringBuilder();
        // Builds 200 letters cycling from a to z, long enough to need wrapping.
        for (int i = 0; i < 200; i++) {
            msg.append((char) ('a' + i % 26));
        }
        String html = new EmailTemplate().getHeadHTML("W", TIMES, true, msg.toString());
        String pre = html.substring(html.lastIndexOf("\">") + 2, html.lastIndexOf("</pre>"));
        String[] lines = pre.split("\n");
        // Wrapped at 73 characters a line, 200 letters give 73 + 73 + 54, three lines.
        assertEquals(3, lines.length);
        assertEquals(73, lines[0].length());
        assertEquals(73, lines[1].length());
        // Removing the newlines restores the message, so wrapping only inserts line breaks and
        // drops nothing.
        assertEquals(msg.toString(), pre.replace("\n", ""));
    }

    @Test
    public void endOfAnEmptyJob() {
        String end = new EmailTemplate().getEndHTML(null);
        // A null job still renders, showing the running status and no literal null text.
        assertTrue(end.contains(">运行中</td>"));
        assertFalse(end.contains("null"));
    }
}
