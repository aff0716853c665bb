/*
 * Sends HTML mail over authenticated SMTP and lists an inbox over POP3. Each call builds its own
 * Properties and Session. The host value is only a fragment, expanded to "smtp.<host>.com" or
 * "pop.<host>.com". Both methods catch every exception, print it, and report the outcome as a
 * boolean instead of throwing.
 */
package com.welridor.job.util;

import java.util.Date;
import java.util.Properties;

import javax.mail.FetchProfile;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * This class used for sending and receiving e-mail.
 */
public class EmailFactory {
	private Properties properties;
	private Session session;
	private Transport transport;
	private MimeMessage message;
	private String name;
	private String pwd;
	private String host;
	public EmailFactory(String name,String pwd , String host) {
		this.name = name;
		this.pwd = pwd;
		this.host = host;
	}
	/**
	 * Fills in fixed account values, so callers that use this constructor all send from the same
	 * account.
	 */
	public EmailFactory(){
		this.name = "mailuser";
		this.pwd = "PASSWORD_PLACEHOLDER";
		this.host = "163";
	}
	public boolean Send(String toEmail , String subject , Object content){
		try {
			properties = new Properties();
			properties.put (
					 "mail.smtp.host", "smtp."+this.host+".com");
			properties.put ("mail.smtp.auth","true");
			session = Session.getInstance(properties);
			message = new MimeMessage(session);
			message.setFrom (new InternetAddress (this.name+"@"+this.host+".com") );
			String[] tos = toEmail.split(";");
			InternetAddress[] iAddress = new InternetAddress[tos.length];
			for(int i = 0 ; i < tos.length; i++){
				iAddress[i] = new InternetAddress(tos[i]);
			}
			message.setRecipients(Message.RecipientType.TO,iAddress);
			message.setSubject(subject);
			message.setContent(content,"text/html; charset=utf-8");
			message.setSentDate(new Date());
			// Updates the message headers before the message goes to the transport.
			message.saveChanges();
			transport = session.getTransport ("smtp" );
			// Logs in with this instance's user and password; mail.smtp.auth tells the session
			// that authentication is used.
			transport.connect("smtp."+this.host+".com" , this.name,this.pwd);
			transport.sendMessage(message, message.getAllRecipients());
			return true;
		} catch (Exception e) {
			System.out.println("邮件发送失败!");
			e.printStackTrace();
			return false;
		} finally {
			try {
				// Closes the connection after both success and failure.
				if (transport != null) {
					transport.close();
				}
			} catch (MessagingException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Uses only its own arguments, not the instance account. It prints a summary of each message,
	 * newest first, and reads no message bodies.
	 */
	public boolean Receive(String userName , String userPwd,String host){
		Store store = null;
		Folder folder = null;
		try {
			properties = new Properties();
			
			Session s = Session.getInstance(properties);
			store = s.getStore("pop3");
			store.connect("pop."+host+".com" , userName , userPwd);
			folder = store.getFolder("Inbox");
			folder.open(Folder.READ_WRITE);
			FetchProfile profile = new FetchProfile();
			profile.add(FetchProfile.Item.ENVELOPE );
			Message[] arraymessage = folder.getMessages();
			System.out.println("收件箱的邮件数："+arraymessage.length);
			InternetAddress iAddress = null;
			Message msg = null;
			for (int i = arraymessage.length-1; i >=0; --i) {
				 msg = arraymessage[i];				
				// Takes only the first From address and re-parses its text to get the display name
				// and the address separately.
				iAddress=new InternetAddress(msg.getFrom()[0].toString());
			      System.out.println("******"+msg.getMessageNumber()+"******");
			      System.out.println("From:"+iAddress.getPersonal()+'('+iAddress.getAddress()+')');
			      System.out.println("Title:"+msg.getSubject());
			      System.out.println("Size:"+msg.getSize());
			      System.out.println("Date:"+msg.getSentDate());
			      System.out.println("ContentType:"+msg.getContentType());
			     }
			return true;
		} catch (Exception ee) {
			ee.printStackTrace();
			return false;
		} finally {
			try {
				if (folder != null && folder.isOpen()) {
					// false means messages marked deleted are not expunged on close.
					folder.close(false);
				}
				if (store != null) {
					store.close();
				}
			} catch (MessagingException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Sends a single test mail through the default account.
	 */
	public static void main(String[] args) {
		EmailFactory email = new EmailFactory();
		email.Send("recipient@mail.example", "test", "testContext");
	}

}
