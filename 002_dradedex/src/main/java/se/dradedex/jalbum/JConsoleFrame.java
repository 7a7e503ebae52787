package se.dradedex.jalbum;

import java.awt.Font;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import bsh.Interpreter;

/**
 * System console. The lower part shows all that is written to getPrintStream() (the program
 * makes it System.out and System.err). The upper part evaluates BeanShell on Ctrl/Cmd+E: the
 * selected text, else all of it, with the implicit objects engine and window.
 */
public class JConsoleFrame extends JFrame {
  JAlbumFrame window;
  JTextArea input = new JTextArea();
  JTextArea output = new JTextArea();
  Interpreter interpreter = new Interpreter();
  private PrintStream printStream = new PrintStream(new OutputStream() {
    public void write(int b) {
      write(new byte[] {(byte) b}, 0, 1);
    }

    public void write(byte[] b, int off, int len) {
      final String s = new String(b, off, len);
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          output.append(s);
          output.setCaretPosition(output.getDocument().getLength());
        }
      });
    }
  }, true);

  public JConsoleFrame(JAlbumFrame window) {
    this.window = window;
    output.setEditable(false);
    output.setFont(new Font("Monospaced", Font.PLAIN, 12));
    input.setFont(output.getFont());
    input.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_E, Toolkit.getDefaultToolkit().getMenuShortcutKeyMask()), "evaluate");
    input.getActionMap().put("evaluate", new AbstractAction() {
      public void actionPerformed(ActionEvent e) {
        String code = input.getSelectedText();
        evaluate(code != null ? code : input.getText());
      }
    });
    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(input), new JScrollPane(output));
    split.setDividerLocation(120);
    getContentPane().add(split);
    setSize(700, 500);
  }

  /**
   * Evaluates BeanShell code and prints the result, or the error, in the lower part.
   */
  void evaluate(String code) {
    try {
      interpreter.set("engine", window.getEngine());
      interpreter.set("window", window);
      interpreter.setOut(printStream);
      interpreter.setErr(printStream);
      Object result = interpreter.eval(code);
      if (result != null) printStream.println(result);
    }
    catch (Exception ex) {
      printStream.println(ex);
    }
  }

  public PrintStream getPrintStream() {
    return printStream;
  }
}
