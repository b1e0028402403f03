/*
 * Builds one SMTP message through JavaMail and sends it. The constructor sets the host and creates
 * a session, a MimeMessage and an empty multipart. The setters then fill headers on the message
 * and add body parts (text, HTML, file attachments) to the multipart in the order they are called.
 * sendout attaches the multipart, connects with the stored name and password, and sends to the To
 * recipients and then, separately, to the Cc recipients. Most methods report failure by logging
 * and returning false rather than throwing.
 */
package com.vellelia.myerp.common.email;

import com.vellelia.myerp.common.DebugUtil;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Address;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class EmailSender {

    private MimeMessage mimeMsg;
    private Session session;
    private Properties props;

    private String username = "";
    private String password = "";

    /**
     * Parts accumulate here across setText, setBody, setHtml and addFileAffix, and become the
     * message content only in sendout.
     */
    private Multipart mp;

    public EmailSender(String smtp) {
        this.setSmtpHost(smtp);
        this.createMimeMessage();
    }

    /**
     * Host and auth settings are this sender's own; the system properties stand behind them as
     * defaults (mail.smtp.port, for example).
     */
    public void setSmtpHost(String hostName) {
        DebugUtil.debug(">smtp.host = " + hostName);
        if (props == null)
            props = new Properties(System.getProperties());
        props.put("mail.smtp.host", hostName);
    }

    public boolean createMimeMessage() {
        try {
            DebugUtil.debug(">session begin-----");
            // This session backs only the MimeMessage; sendout builds a second session from props,
            // so a setNeedAuth call made after construction still affects the send.
            session = Session.getInstance(props, null);
        } catch (Throwable e) {
            System.err.println("Session.getInstance failed:" + e);
            // On failure mimeMsg and mp stay null, and the later setters then land in their catch
            // blocks and return false.
            return false;
        }

        DebugUtil.debug(">MimeMessage begin-----");

        try {
            mimeMsg = new MimeMessage(session);
            mp = new MimeMultipart();

            return true;
        } catch (Throwable e) {
            DebugUtil.error("MimeMessage failed:" + e);
            return false;
        }
    }

    public void setNeedAuth(boolean need) {
        DebugUtil.debug(">smtp.auth=" + need);
        if (props == null)
            props = new Properties(System.getProperties());
        // Writing "false" instead of removing the key overrides any mail.smtp.auth in the system
        // properties, which act only as defaults here.
        if (need) {
            props.put("mail.smtp.auth", "true");
        } else {
            props.put("mail.smtp.auth", "false");
        }
    }

    /**
     * @param name
     *            用户名
     * @param pass
     *            密码
     */
    public void setNamePass(String name, String pass) {
        username = name;
        password = pass;
    }

    /**
     * @param mailSubject
     *            主题
     */
    public boolean setSubject(String mailSubject) {
        DebugUtil.debug(">set title begin-----");
        try {
            // A null or empty subject leaves any existing subject unchanged and still counts as
            // success.
            if (mailSubject != null && !mailSubject.equals("")) {
                // --设置主题
                mimeMsg.setSubject(mailSubject);
            }
            return true;
        } catch (Throwable e) {
            DebugUtil.error("set title failed.", e);
            return false;
        }
    }

    /**
     * @param filename
     *            附件以;分割
     */
    public boolean addFileAffix(String filename) {
        DebugUtil.debug(">fileName:" + filename);
        if (filename != null && !filename.equals("")) {
            // For example, "a.pdf;b.txt" adds two parts, each named after its file name without
            // the directory; if one file fails, the parts already added stay in the multipart.
            String[] file = filename.split(";");
            try {
                BodyPart bp;
                for (int i = 0; i < file.length; i++) {
                    bp = new MimeBodyPart();
                    FileDataSource fileds = new FileDataSource(file[i]);
                    bp.setDataHandler(new DataHandler(fileds));
                    bp.setFileName(fileds.getName());
                    mp.addBodyPart(bp);
                }
                return true;
            } catch (Throwable e) {
                DebugUtil.error(">fileName:" + filename + "--failed:" + e);
                return false;
            }
        }
        // Null or empty input adds nothing and returns false.
        return false;
    }

    /**
     * @param from
     *            发件人
     */
    public boolean setFrom(String from) {
        DebugUtil.debug(">set Mail From " + from);
        try {
            mimeMsg.setFrom(new InternetAddress(from));
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public boolean setReplyTo(String replyTo) {
        try {
            // A null argument removes the header, so a later call can clear an earlier reply
            // address.
            if (replyTo == null)
                mimeMsg.removeHeader("Reply-To");

            else {
                mimeMsg.setHeader("Reply-To", replyTo);
            }
            return true;
        } catch (MessagingException e) {
            return false;
        }
    }

    /**
     * @param to
     *            收件人
     */
    public boolean setTo(String to) {
        if (to == null)
            return false;
        DebugUtil.debug(">set Mail To " + to);
        try {
            // InternetAddress.parse accepts a comma-separated list, so one call can set several To
            // addresses, and it replaces any earlier ones.
            mimeMsg.setRecipients(Message.RecipientType.TO, InternetAddress.parse(to));
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * @param copyto
     *            抄送人以;分割
     */
    public boolean setCopyTo(String copyto) {
        if (copyto != null && !copyto.equals("")) {
            DebugUtil.debug(">set Mail CopyTo " + copyto + " 锟斤拷");
            try {
                int i = 0;
                String[] copy = copyto.split(";");
                for (i = 0; i < copy.length; i++) {
                    // Each ;-separated piece is parsed on its own and appended, so repeated calls
                    // add to the Cc list.
                    mimeMsg.addRecipients(Message.RecipientType.CC, InternetAddress.parse(copy[i]));
                }
                return true;
            } catch (Throwable e) {
                return false;
            }
        }
        return false;
    }

    /**
     * @param text
     *            邮件正文，用纯文本发送
     */
    public boolean setText(String text) {

        try {
            BodyPart bp = new MimeBodyPart();

            bp.setText(text);
            mp.addBodyPart(bp);
            return true;
        } catch (Throwable e) {

            DebugUtil.error("Set content Fialed.", e);
            return false;
        }
    }

    /**
     * @param mailBody
     *            邮件正文，支持html
     * @param charsets
     *            编码方式，默认utf-8
     */
    public boolean setBody(String mailBody, String... charsets) {

        try {
            // Only the first extra argument is used: setBody(html, "GBK") labels the part
            // text/html;charset=GBK and prepends a matching meta tag.
            String charset = "UTF-8";

            if (charsets.length > 0) {
                charset = charsets[0];
            }

            BodyPart bp = new MimeBodyPart();

            bp.setContent("<meta http-equiv=Content-Type content=text/html; charset=" + charset + ">" + mailBody,
                    "text/html;charset=" + charset);
            mp.addBodyPart(bp);
            return true;
        } catch (Throwable e) {

            DebugUtil.error("Set content Fialed.", e);
            return false;
        }
    }

    /**
     * @param htmlPath
     *            本地html文件路径
     */
    public boolean setHtml(String htmlPath) {
        try {
            if (htmlPath != null && !htmlPath.equals("")) {
                BodyPart mbp = new MimeBodyPart();
                DataSource ds = new FileDataSource(htmlPath);
                mbp.setDataHandler(new DataHandler(ds));
                // Every HTML part added this way carries the same fixed Content-ID.
                mbp.setHeader("Content-ID", "meme");
                mp.addBodyPart(mbp);
            }
            // A null or empty path adds nothing yet returns true, unlike addFileAffix, which
            // returns false.
            return true;
        } catch (Throwable e) {
            DebugUtil.error("Set html Failed.", e);
            e.printStackTrace();
            return false;
        }
    }

    public boolean sendout()

    {
        try {
            mimeMsg.setContent(mp);
            // saveChanges updates headers such as Content-Type from the multipart before sending.
            mimeMsg.saveChanges();
            DebugUtil.debug(">Sending mail...");

            Session mailSession = Session.getInstance(props, null);
            Transport transport = mailSession.getTransport("smtp");
            try {

            // The host is read back from props, and the name and password are whatever setNamePass
            // last stored.
            transport.connect((String) props.get("mail.smtp.host"), username, password);

            Address[] toAdrs = mimeMsg.getRecipients(Message.RecipientType.TO);
            // To and Cc go out in two sendMessage calls on the same connection, each passing only
            // that group's addresses.
            transport.sendMessage(mimeMsg, toAdrs);
            Address[] ccAdrs = mimeMsg.getRecipients(Message.RecipientType.CC);
            if (ccAdrs != null)
                transport.sendMessage(mimeMsg, ccAdrs);

            DebugUtil.debug(">Mail Send Success.");

            } finally {
                // Closing in finally releases the connection even when sending throws; the outer
                // catch then returns false.
                transport.close();
            }
            return true;
        } catch (Throwable e) {
            DebugUtil.error("Mail Send Failed.", e);
            return false;
        }
    }

}
