import java.awt.Font;
import java.awt.GraphicsEnvironment;

import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSpinner;

// Modal dialog that chooses the program font (family, style, size) and the zoom in percent.

public class FontChooser extends FormDialog {
    public JComboBox<String> family, style;
    public JSpinner size, zoom;
    public JLabel preview = new JLabel("AaBbCc 0123");

    public FontChooser(JFrame owner, Font aFont, int zoomPercent) {
        super(owner, "Font", true, aFont);
        family = row("Font", new JComboBox<>(GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames()));
        family.setSelectedItem(aFont.getFamily());
        // The item index is the Font style int: PLAIN 0, BOLD 1, ITALIC 2, BOLD|ITALIC 3
        style = row("Style", new JComboBox<>(new String[] {"Plain", "Bold", "Italic", "Bold italic"}));
        style.setSelectedIndex(aFont.getStyle());
        size = row("Size", spinner(aFont.getSize(), 4, 200, 1));
        zoom = row("Zoom (%)", spinner(zoomPercent, 10, 1000, 5));
        row("Preview", preview).setFont(aFont);

        // The preview follows every change
        family.addActionListener(e -> preview.setFont(getSelectedFont()));
        style.addActionListener(e -> preview.setFont(getSelectedFont()));
        size.addChangeListener(e -> preview.setFont(getSelectedFont()));
        finish(() -> {});
    }

    public Font getSelectedFont() {
        return new Font((String) family.getSelectedItem(), style.getSelectedIndex(), (int) value(size));
    }

    // Zoom in percent
    public int getZoom() {
        return (int) value(zoom);
    }
}
