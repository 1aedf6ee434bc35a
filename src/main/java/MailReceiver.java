/*
 * A Swing window that collects a mail host, username and password, then on a button press connects
 * to a POP3 store and lists up to the first 20 INBOX messages in a scrolling text area. The
 * constructor builds the form, the text area and the button, and wires focus listeners that tint
 * each label while its field has focus. A click reaches Receive through ReceiveAction. Receive
 * opens the store, reads the headers and content of each message, appends them to the text area,
 * and shows any failure there as well.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Enumeration;

import javax.mail.Folder;
import javax.mail.Header;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Store;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

public class MailReceiver extends JFrame {

  private JButton receiver = new JButton("Recieve");

  private JLabel userl = new JLabel("Username: ");
  JLabel passl = new JLabel("Password: "),
  hostl = new JLabel("Smtp Server: ");

  /**
   * Declared as JTextField so Receive can read it with getText, but the object is a
   * JPasswordField, so typed characters are masked.
   */
  private JTextField passf = new JPasswordField(40),
  userf = new JTextField(40),
  hostf = new JTextField(40);

  private JTextArea message = new JTextArea(30,20);

  private JScrollPane jsp = new JScrollPane(message);

  public MailReceiver() {

    super("Mail Server");

    getContentPane().setLayout(new BorderLayout());


    JPanel labelPanel = new JPanel();

    // Labels and fields are added in the same order (host, username, password), so each label sits
    // in the same row as its field; both grids have four rows and only three are filled.
    labelPanel.setLayout(new GridLayout(4,1));

    hostl.setForeground(Color.black);
    labelPanel.add(hostl);


    JPanel fieldPanel = new JPanel();

    fieldPanel.setLayout(new GridLayout(4,1));

    // The host field starts with the mail.host system property, or "mail.example" when that
    // property is not set.
    String defaultHost = System.getProperty("mail.host", "mail.example");

    hostf.setText(defaultHost);

    // The host label turns light blue while the host field has focus and back to black when focus
    // leaves.
    hostf.addFocusListener(
        new FocusAdapter(){
          public void focusGained(FocusEvent e) {
            hostl.setForeground(new java.awt.Color(98,156,245));
          }
        }
    );
    hostf.addFocusListener(
        new FocusAdapter(){
          public void focusLost(FocusEvent e) {
            hostl.setForeground(Color.black);
          }
        }
    );




    labelPanel.add(userl);
    fieldPanel.add(hostf);

    userl.setForeground(Color.black);
    passf.addFocusListener(
        new FocusAdapter(){
          public void focusGained(FocusEvent e) {
            passl.setForeground(new java.awt.Color(98,156,245));
          }
        }
    );

    passf.addFocusListener(
        new FocusAdapter(){
          public void focusLost(FocusEvent e) {
            passl.setForeground(Color.black);
          }
        }
    );
    fieldPanel.add(userf);
    passl.setForeground(Color.black);
    labelPanel.add(passl);
    fieldPanel.add(passf);
    Container formBox = Box.createHorizontalBox();
    formBox.add(labelPanel);
    formBox.add(fieldPanel);
    message.setFont(new Font("SansSerif",Font.BOLD,14));
    jsp.setBorder(new TitledBorder(
        new EtchedBorder(),"Mail Message"));

    JPanel buttonPanel = new JPanel(new FlowLayout());
    // Lets Alt+E trigger the receive button.
    receiver.setMnemonic('e');
    buttonPanel.add(receiver);
    receiver.addActionListener(new ReceiveAction());
    getContentPane().add(formBox ,"North");
    getContentPane().add(jsp,"Center");
    getContentPane().add(buttonPanel ,"South");
    setSize(600,500);
    setResizable(false);
    setVisible(true);
    addWindowListener(
        new WindowAdapter(){
          public void windowClosing(WindowEvent we) {
            // Closing the window ends the whole process.
            System.exit(0);
          }
        }
    );
  }


  public void Receive(){

    // Leading and trailing whitespace is removed from all three inputs, including the password.
    String host = hostf.getText().trim();
    String username = userf.getText().trim();
    String password = passf.getText().trim();
    String provider = "pop3";

    ArrayList mList = new ArrayList();

    try {

      //Properties for the Provider
      java.util.Properties props = new java.util.Properties();

      props.put("mail.smtp.host", host);

      Session session = Session.getDefaultInstance(props,null);

      Store store = session.getStore(provider);

      // Connects with the values the user typed, on the default POP3 port.
      store.connect( host,username,password);

      Folder inbox = store.getFolder("INBOX");

      if ( inbox == null ) {
        // The text is set just before the process exits with status 1.
        message.setText("Ingen Inbox");
        System.exit(1);
      }

      inbox.open(Folder.READ_ONLY);

      // at most the first 20 messages
      Message[] msg = inbox.getMessages(1,Math.min(20, inbox.getMessageCount()));



      // Message numbers start at 1. A mailbox of 35 messages yields numbers 1 to 20 in msg[0..19],
      // shown as Message 1 to Message 20.
      for(int i=0;i<msg.length;i++){


        message.append("--------------- Message "+(i+1)+"-------------");
        message.append("\n" +"\n");

        Enumeration headers = msg[i].getAllHeaders();

        while ( headers.hasMoreElements() ) {

          Header header = (Header) headers.nextElement();
          // Headers are shown in the order getAllHeaders returns them, each followed by a blank
          // line.
          message.append(header.getName() + ": "+header.getValue()+"\n"+"\n");

        }


        // getContent returns an Object, so the concatenation shows its string form; a plain-text
        // body appears as its text.
        message.append("\ninnehåll: "+msg[i].getContent());

        mList.add(msg[i]);
      }





      // Passing false closes the folder without expunging, which leaves the mailbox unchanged.
      inbox.close(false);
      store.close();




    } catch (Exception e) { e.printStackTrace(); message.append("\n" + e + "\n"); }


  }



  class ReceiveAction implements ActionListener{
    public void actionPerformed(ActionEvent e){
      // Output is only ever appended, so every click adds another listing below the earlier ones.
      Receive();
    }
  }



  public static void main(String[] args) {
    // The constructor already makes the frame visible before show is called.
    new MailReceiver().show();



  }
}
