/*
 * Tests a Swing mail-reading window against a GreenMail POP3 server started inside the test. Each
 * test builds the window, finds its components by walking the content pane in the order they were
 * added, fills the fields, clicks the last button and reads the first text area. The window and
 * server live in fields so that tearDown can dispose and stop them after each test, including
 * after a failure.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.junit.After;
import org.junit.Test;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

public class MailReceiverTest {

  private MailReceiver frame;
  private GreenMail server;

  @After
  public void tearDown() {
    // The null checks matter because the form-only test never starts a server.
    if (frame != null) frame.dispose();
    if (server != null) server.stop();
  }

  // the window's parts of one type, in the order they were added
  private <T> List<T> find(Class<T> type) {
    List<T> found = new ArrayList<T>();
    collect(frame.getContentPane(), type, found);
    return found;
  }

  /**
   * Walks depth-first with each parent before its children, so the list follows add order. A match
   * that is also a container is added and then searched as well.
   */
  private static <T> void collect(Container container, Class<T> type, List<T> found) {
    for (Component child : container.getComponents()) {
      if (type.isInstance(child)) found.add(type.cast(child));
      if (child instanceof Container) collect((Container) child, type, found);
    }
  }

  // the last button: the scroll pane's arrow buttons come before it
  private JButton receiveButton() {
    List<JButton> buttons = find(JButton.class);
    // Throws IndexOutOfBoundsException if the window has no buttons.
    return buttons.get(buttons.size() - 1);
  }

  @Test
  public void opensTheFormAndColoursTheLabelOfTheFocusedField() {
    frame = new MailReceiver();
    assertEquals("Mail Server", frame.getTitle());
    assertTrue(frame.isShowing());
    assertEquals(new Dimension(600, 500), frame.getSize());
    List<JTextField> fields = find(JTextField.class);
    List<JLabel> labels = find(JLabel.class);
    assertEquals(3, fields.size());
    assertEquals("mail.example", fields.get(0).getText());
    assertEquals("Smtp Server: ", labels.get(0).getText());
    assertEquals("Username: ", labels.get(1).getText());
    assertEquals("Password: ", labels.get(2).getText());
    // The password field is counted among the text fields because JPasswordField extends
    // JTextField, so it appears at index 2.
    assertTrue(((JPasswordField) fields.get(2)).echoCharIsSet());
    JButton button = receiveButton();
    assertEquals("Recieve", button.getText());
    assertEquals(KeyEvent.VK_E, button.getMnemonic());

    // Field i is paired with label i. The listeners are called directly, so the colour check does
    // not need the window to really hold focus.
    for (int i : new int[] {0, 2}) {
      JTextField field = fields.get(i);
      for (FocusListener l : field.getFocusListeners()) l.focusGained(new FocusEvent(field, FocusEvent.FOCUS_GAINED));
      assertEquals(new Color(98, 156, 245), labels.get(i).getForeground());
      for (FocusListener l : field.getFocusListeners()) l.focusLost(new FocusEvent(field, FocusEvent.FOCUS_LOST));
      assertEquals(Color.black, labels.get(i).getForeground());
    }
  }

  // a POP3 server on 127.0.0.1:110, the port the program connects to, holding count messages for alice
  private void serve(int count) {
    server = new GreenMail(new ServerSetup(110, "127.0.0.1", ServerSetup.PROTOCOL_POP3));
    server.start();
    // The login is alice with the password secret, so receive("wrong", 1) fails to authenticate.
    GreenMailUser alice = server.setUser("alice@localhost", "alice", "secret");
    for (int n = 1; n <= count; n++) {
      alice.deliver(GreenMailUtil.createTextEmail("alice@localhost", "bob@localhost", "Subject " + n, "Body " + n,
          server.getPop3().getServerSetup()));
    }
  }

  // types into the real fields, clicks Recieve that many times and reads the Mail Message area
  private String receive(String password, int clicks) {
    frame = new MailReceiver();
    List<JTextField> fields = find(JTextField.class);
    fields.get(0).setText("localhost");
    fields.get(1).setText("alice");
    fields.get(2).setText(password);
    // The button is looked up again on each click.
    for (int i = 0; i < clicks; i++) receiveButton().doClick();
    return find(JTextArea.class).get(0).getText();
  }

  @Test
  public void receiveAppendsEveryMessageAndLeavesThemOnTheServer() {
    serve(2);
    String text = receive("secret", 2);
    for (int n = 1; n <= 2; n++) {
      assertTrue(text, text.contains("--------------- Message " + n + "-------------"));
      assertTrue(text, text.contains("Subject: Subject " + n + "\n"));
      assertTrue(text, text.contains("innehåll: Body " + n));
    }
    // A split limit of -1 keeps trailing empty pieces, so the count of pieces minus one is the
    // number of occurrences. Two clicks that each append message 1 give 3 pieces, which yields 2.
    // "Message 1-" does not match "Message 10-", because a 0 follows the 1.
    assertEquals(text, 2, text.split("Message 1-", -1).length - 1);
    // Both messages are still held by the server after two reads.
    assertEquals(2, server.getReceivedMessages().length);
  }

  @Test
  public void receiveShowsOnlyTheFirstTwentyMessages() {
    // Delivers 21 messages so that the 20th is shown and the 21st is not.
    serve(21);
    String text = receive("secret", 1);
    assertTrue(text.contains("Message 20-"));
    assertFalse(text.contains("Message 21-"));
  }

  @Test
  public void aFailedLoginIsShownInTheArea() {
    serve(1);
    String text = receive("wrong", 1);
    assertTrue(text, text.contains("AuthenticationFailedException"));
    assertFalse(text, text.contains("Message 1-"));
  }
}
