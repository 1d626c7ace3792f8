import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.text.ParseException;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

// Base of the program's dialogs: a form of labelled rows above OK and Cancel; result holds the
// button pressed.

public class FormDialog extends JDialog {
    public int result = JOptionPane.CANCEL_OPTION;
    JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
    Font font;

    FormDialog(Frame owner, String title, boolean modal, Font aFont) {
        super(owner, title, modal);
        font = aFont;
    }

    // Puts the form above OK and Cancel; ok runs when OK is pressed, before the dialog hides
    void finish(Runnable ok) {
        JOptionPane pane = new JOptionPane(form, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        pane.addPropertyChangeListener(JOptionPane.VALUE_PROPERTY, e -> {
            if (e.getNewValue() instanceof Integer) {
                result = (Integer) e.getNewValue();
                if (result == JOptionPane.OK_OPTION) ok.run();
                setVisible(false);
            }
        });
        getContentPane().add(pane);
        pack();
    }

    // Adds a labelled row to the form
    <T extends JComponent> T row(String text, T field) {
        JLabel label = new JLabel(text);
        if (font != null) { label.setFont(font); field.setFont(font); }
        form.add(label); form.add(field);
        return field;
    }

    // Number spinner, the value clamped into min..max
    static JSpinner spinner(double value, double min, double max, double step) {
        JSpinner s = new JSpinner(new SpinnerNumberModel(Math.max(min, Math.min(max, value)), min, max, step));
        s.setEditor(new JSpinner.NumberEditor(s, "0.######"));
        return s;
    }

    // The spinner's value, the text being edited committed first; a text that is no number in
    // min..max keeps the old value
    static double value(JSpinner s) {
        try { s.commitEdit(); } catch (ParseException e) { }
        return ((Number) s.getValue()).doubleValue();
    }
}
