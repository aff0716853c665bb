/*
 * Builds a job notification mail body in two halves. getHeadHTML opens the document and writes the
 * run times, the status and a wrapped message. getEndHTML writes the job configuration rows and
 * closes every table and the document. The halves must be joined head first, then end, because the
 * head leaves tags open. sendEmail sends through an EmailFactory built with its default account.
 */
package com.welridor.job.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *This class is used for define email template.
 */
public class EmailTemplate {
	/**
	 * Used only to take the current year for the footer.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	private EmailFactory emailUtil = new EmailFactory();
	
	/**
	 * The boolean from Send is dropped; a failure shows only in the printed output.
	 */
	public void sendEmail(String toEmail,String subject,String content) {
		emailUtil.Send(toEmail, subject, content);
	}
	
	/**
	 * times must hold at least four '#'-separated parts: [0] start, [1] last run, [2] next run,
	 * [3] end, e.g. "s#l#n#e". Fewer parts throw ArrayIndexOutOfBoundsException. company, the
	 * times and msg are inserted into the HTML as given.
	 */
	public String getHeadHTML(String company , String times,boolean isException , String msg) {
		String[] ts = times.split("#");
		if(company==null) {
			company = "示例企业";
		}
		String state;
		String color = "blue";
		// The flag picks both the status text and the colour, red or blue, for the border and text
		// of the message box.
		if(isException) {
			state = "出现异常";
			color = "red";
		} else {
			state = "运行正常";
		}
		// wrap long lines of the message after 72 characters
		int n = 0;
		// Insertions go into a copy, so i keeps indexing the original msg. sb.length() -
		// msg.length() is the number of breaks inserted so far.
		StringBuffer sb = new StringBuffer(msg);
		// n counts characters since the last newline and is checked before counting the current
		// one. For example, an 80-character line with no newline reaches n = 73 after i = 72. At i
		// = 73 a break is inserted, so the line splits into 73 + 7 characters.
		for(int i = 0 ; i < msg.length();i++) {
			if(n>72){
				sb.insert(i + sb.length() - msg.length(), "\n"); // offset by the breaks already inserted
				n=0;
			}
			if(msg.charAt(i)!='\n'){
				n++;
			} else {
				n=0;
			}
		}
		// Replaced only after the loop, because the loop depends on the original length.
		msg = sb.toString();
		System.out.println(sb.toString());
		// The fragment ends after a row, inside open tables, so it is valid HTML only when
		// followed by getEndHTML.
		return "<html><head><meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\" /><title>作业调度邮件通知</title><style type=\"text/css\">"+
		"body{margin: 0px; background-color: #c3b598;}p { padding: 0; margin: 0; }td{font-size:12px;}</style></head><body marginheight=\"0\" topmargin=\"0\" marginwidth=\"0\" leftmargin=\"0\"><table cellspacing=\"0\" border=\"0\" "+
		"cellpadding=\"0\" width=\"100%\" align=\"center\" style=\"margin: 0px;\" ><tbody><tr><td><br><table width=\"621\" border=\"11\" align=\"center\" "+
		"cellpadding=\"0\" cellspacing=\"0\" bgcolor=\"#f7f3e6\" style=\"border-width:11px; border-color:#ffffff; border-style:solid; background-color:#f7f3e6;\">"+
		"<tbody><tr><td style=\"border: none; \" border=\"0\"><table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" align=\"center\" style=\"padding-bottom: 13px;\" width=\"597\">"+
		"<tbody><tr><td bgcolor=\"#A5BFE5\">&nbsp;</td></tr><tr><td style=\"padding-top: 19px; padding-left: 21px;\"> <h1 style=\"margin: 0;"+
		" font-size: 30px; color:#33384f;\">"+company+"</h1></td></tr></tbody></table><table cellspacing=\"0\" cellpadding=\"0\" border=\"0\" align=\"center\" "+
		"width=\"597\" style=\"padding-bottom: 20px;\"><tbody><tr><td><table cellspacing=\"0\" cellpadding=\"0\" border=\"0\""+
		" align=\"center\" width=\"551\"><tbody><tr bgcolor=\"#D7D7D7\"><td height=\"25\"><span style=\"margin: 0; "+
		"padding-bottom: 2px; font-size: 16px; font-family: Georgia; font-style: italic; font-weight: lighter;"+
		" color: #853938;\">作业执行情况</span></td></tr><tr><td height=\"234\" style=\"padding-top: 10px; "+
		"padding-bottom: 19px;\"><table width=\"551\" border=\"0\" align=\"center\" cellpadding=\"0\" cellspacing=\"0\">"+
		"<tr><td><table width=\"551\" border=\"1\" align=\"center\" cellpadding=\"0\" cellspacing=\"0\"><tbody><tr><td "+
		"width=\"85\" height=\"2\" align=\"center\" valign=\"middle\"><span style=\"text-align:justify; font-size: 12px;"+
		"line-height: 25px; color: #524e47;\">上次运行时间:</span></td><td width=\"147\" align=\"center\" valign=\"middle\">"+
		ts[1]+"</td><td width=\"104\" align=\"center\" valign=\"middle\"><span style=\"text-align:justify; font-size: 12px; "+
		"line-height: 25px; color: #524e47;\">下次运行时间:</span></td><td width=\"215\" align=\"center\" valign=\"middle\">"+
		ts[2]+"</td></tr><tr><td height=\"3\" align=\"center\" valign=\"middle\"><span style=\"text-align:justify; "+
		"font-size: 12px; line-height: 25px; color: #524e47;\">开始运行时间:</span></td><td width=\"147\" align=\"center\" "+
		"valign=\"middle\">"+ts[0]+"</td><td width=\"104\" align=\"center\" valign=\"middle\"><span "+
		"style=\"text-align:justify; font-size: 12px; line-height: 25px; color: #524e47;\">结束执行时间:</span></td>"+
		"<td width=\"215\" align=\"center\" valign=\"middle\">"+ts[3]+"</td></tr><tr><td height=\"5\" align=\"center\" "+
		"valign=\"middle\"><span style=\"text-align:justify; font-size: 12px; line-height: 25px; "+
		"color: #524e47;\">是否出现异常:</span></td><td align=\"center\" valign=\"middle\">"+state+"</td><td align=\"right\" "+
		"valign=\"middle\">&nbsp;</td><td align=\"right\" valign=\"middle\">&nbsp;</td></tr><tr><td height=\"5\" align=\"center\" "+
		"valign=\"middle\"><span style=\"text-align:justify; font-size: 12px; line-height: 25px; "+
		"color: #524e47;\">执行后的结果:</span></td><td colspan=\"3\" align=\"center\" valign=\"middle\">&nbsp;</td></tr>"+
		"</tbody></table></td></tr></table><pre style=\"width:551px;border:"+color+" 2px solid;font-size:12;color:"+color+"\">"+msg + "</pre></td></tr>";
	}
	
	public String getEndHTML(JobsBean job) {
		
		// A null job is replaced with a bean whose shown fields are empty, so those cells print
		// blank instead of "null".
		if(job==null){
			job = new JobsBean();
			job.setJoid("");
			job.setJogn("");
			job.setJona("");
			job.setJotm("");
			job.setCtna("");
			job.setCttm("");
			job.setJoty("");
		}
		
		// Status is always overwritten with the "running" text, and a non-null job passed by the
		// caller is changed too.
		job.setStat("运行中");
		
		// The footer year is the part of the current date before the first '-'. The trailing tags
		// close the tables left open by getHeadHTML.
		return "<tr bgcolor=\"#D7D7D7\" height=\"4\"><td height=\"25\">" +
			"<p style=\"margin: 0; padding-bottom: 2px; font-size: 16px; font-family:"+
			" Georgia; font-style: italic; font-weight: lighter; color:"+
			" #853938;\">作业配置</p></td></tr><tr><td  width=\"551\"><br>" +
			"<table width=\"551\" border=\"1\" align=\"center\" cellpadding=\"0\""+
			" cellspacing=\"0\"><tbody><tr><td width=\"85\" height=\"2\" align=\"center\""+
			" valign=\"middle\"><span style=\"font-size: 12px; color: #524e47\">"+
			"作业编码:</span></td><td width=\"147\" align=\"center\" valign=\"middle\">"+job.getJoid()+"</td>"+
			"<td width=\"104\" align=\"center\" valign=\"middle\"><span style=\"font-size: 12px; "+
			"color: #524e47\">所在组名:</span></td><td width=\"215\" align=\"center\" valign=\"middle\">"+job.getJogn()+"</td></tr>"+
			"<tr><td height=\"3\" align=\"center\" valign=\"middle\"><span style=\"font-size: 12px; color: #524e47\">当前状态:</span>"+
			"</td><td width=\"147\" align=\"center\" valign=\"middle\">"+job.getStat()+"</td><td width=\"104\" align=\"center\" valign=\"middle\">" +
			"<span style=\"font-size: 12px; color: #524e47\">作业名称:</span></td><td width=\"215\" align=\"center\" valign=\"middle\">"+
			job.getJona()+"</td></tr><tr><td height=\"5\" align=\"center\" valign=\"middle\"><span style=\"font-size: 12px; "+
			"color: #524e47\">扫描间隔</span>:</span></td><td width=\"147\" align=\"center\" valign=\"middle\">"+job.getJotm() +"</td>"+
			"<td width=\"104\" align=\"center\" valign=\"middle\"><span style=\"font-size: 12px; color: #524e47\">执行动作:</span>"+
			"</td><td width=\"215\" align=\"center\" valign=\"middle\">"+job.getJoty()+"</td></tr><tr><td height=\"5\" "+
			"align=\"center\" valign=\"middle\"><span style=\"font-size: 12px; color: #524e47\">创建人</span>:</td><td "+
			"align=\"center\" valign=\"middle\">"+job.getCtna()+"</td><td align=\"center\" valign=\"middle\"><span "+
			"style=\"font-size: 12px; color: #524e47\">创建时间:</span></td><td align=\"center\" valign=\"middle\">"+job.getCttm()+"</td></tr>"+
			"</tbody></table></td></tr></tbody></table></td></tr></tbody></table></td></tr></tbody></table><br>"+
			"<div align=\"center\">©"+" 2008-"+sdf.format(new Date()).split("-")[0]+" 示例企业</div><br></td></tr></tbody></table></body></html>";
	}
}
