import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JRadioButton;
import javax.swing.UIManager;

// Scales the check box and radio button icons to the component's font, so they follow the zoom.

public class Tools {

    public void scaleCheckBoxIcon(JCheckBox box) {
        scaleIcon(box, UIManager.getIcon("CheckBox.icon"));
    }

    public void scaleRadioButtonIcon(JRadioButton button) {
        scaleIcon(button, UIManager.getIcon("RadioButton.icon"));
    }

    // The size is read from the font when the icon is laid out or painted, so a font set later counts
    void scaleIcon(AbstractButton button, Icon icon) {
        button.setIcon(new Icon() {
            public int getIconWidth() { return button.getFont().getSize(); }
            public int getIconHeight() { return button.getFont().getSize(); }
            public void paintIcon(Component c, Graphics g, int x, int y) {
                double scale=(double)getIconHeight()/icon.getIconHeight();
                Graphics2D g2=(Graphics2D)g.create();
                g2.translate(x, y);
                g2.scale(scale, scale);
                icon.paintIcon(c, g2, 0, 0);
                g2.dispose();
            }
        });
    }
}
