/*
 * Sends four mails through EmailSenderService to an address unique to the run and reads them back
 * from the GreenMail server that MailServer.get returns. It checks subjects, the sender, the two
 * TO recipients of the comma-separated plain mail, the HTML type, bodies, the CC copy, the
 * attachment's name and bytes, and that the attachment send prints no SMTP exchange on standard
 * output.
 */
package com.ixviria.platform.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixviria.platform.vo.FileAttachmentEmailVO;
import com.ixviria.platform.vo.FileAttachmentVO;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.mail.Message;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.Test;

import com.icegreen.greenmail.store.StoredMessage;
import com.icegreen.greenmail.util.GreenMail;

import stubs.jboss.Launcher;
import stubs.jboss.MailServer;

/**
 * EmailSenderService sends plain, HTML, sensitive and attachment mails through the SMTP server on localhost.
 */
public class EmailSenderServiceTest {

	@BeforeClass
	public static void start() throws Throwable {
		Launcher.start(false);
	}

	/** The mails in the address's mailbox on the mail server. */
	private static List<MimeMessage> mailsTo(String address) throws Exception {
		// The test's get(0) to get(3) rely on the inbox listing the mails in the order they were
		// sent.
		GreenMail server = MailServer.get();
		List<MimeMessage> mails = new ArrayList<MimeMessage>();
		for (StoredMessage mail : server.getManagers().getImapHostManager().getInbox(server.getUserManager().getUserByEmail(address)).getMessages()) {
			mails.add(mail.getMimeMessage());
		}
		return mails;
	}

	@Test
	public void sendsEveryKindOfMail() throws Exception {
		// nanoTime keeps the mailbox free of other runs' mails, which the count of four needs; cc
		// and other add a prefix, so mail-7@localhost gives cc-mail-7@localhost.
		String to = "mail-" + System.nanoTime() + "@localhost";
		String cc = "cc-" + to;
		String other = "other-" + to;
		EmailSenderService service = EmailSenderService.getInstance();

		service.sendPlainEmail(to + "," + other, "plain body", "plain subject");
		service.sendHtmlEmail(to, "<b>html body</b>", "html subject");
		service.sendSensitiveEmail(to, "password: secret", "sensitive subject");
		FileAttachmentEmailVO attachmentMail = new FileAttachmentEmailVO();
		attachmentMail.setToRecipientsCommaSeparated(to);
		attachmentMail.setCcRecipientsStrList(Arrays.asList(cc));
		attachmentMail.setSubject("attachment subject");
		attachmentMail.setBody("see the file");
		attachmentMail.setFileAttachmentVOList(Arrays.asList(new FileAttachmentVO("report.csv", "a,b;1,2".getBytes())));
		// Standard output is swapped for a buffer only around the attachment send and restored in
		// finally, so later output prints normally; the buffer is then searched for the body text.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed));
		try {
			service.sendEmailWithAttachmentsMessage(attachmentMail);
		} finally {
			System.setOut(out);
		}
		assertFalse("the SMTP exchange is not printed", printed.toString().contains("see the file"));

		List<MimeMessage> mails = mailsTo(to);
		// Plain, HTML, sensitive and attachment mail, in that order; the other and cc addresses
		// get their own copies, checked at the end.
		assertEquals(4, mails.size());
		MimeMessage plain = mails.get(0);
		assertEquals("plain subject", plain.getSubject());
		assertEquals("mpee@localhost", plain.getFrom()[0].toString());
		assertEquals(2, plain.getRecipients(Message.RecipientType.TO).length);
		assertEquals("plain body", ((String) plain.getContent()).trim());
		assertTrue(mails.get(1).isMimeType("text/html"));
		assertEquals("<b>html body</b>", ((String) mails.get(1).getContent()).trim());
		assertEquals("sensitive subject", mails.get(2).getSubject());
		assertEquals("password: secret", ((String) mails.get(2).getContent()).trim());

		MimeMessage withAttachment = mails.get(3);
		assertEquals("attachment subject", withAttachment.getSubject());
		assertEquals(cc, withAttachment.getRecipients(Message.RecipientType.CC)[0].toString());
		// Part 0 holds the body text, part 1 the file.
		MimeMultipart parts = (MimeMultipart) withAttachment.getContent();
		assertEquals("see the file", ((String) parts.getBodyPart(0).getContent()).trim());
		assertEquals("report.csv", parts.getBodyPart(1).getFileName());
		assertEquals("a,b;1,2", new String(IOUtils.toByteArray(parts.getBodyPart(1).getInputStream())));
		assertEquals("plain subject", mailsTo(other).get(0).getSubject());
		assertEquals("attachment subject", mailsTo(cc).get(0).getSubject());
	}
}
