import java.awt.Frame;

import javax.swing.JLabel;
import javax.swing.JSpinner;

// Modal: asks the radius in km for "Load cities near the observer"; not modal: the progress window
// whose label1 the callers write into.

public class LoadCitiesDialog extends FormDialog {
    public JSpinner distance;
    public JLabel label1 = new JLabel();

    public LoadCitiesDialog(CitiesArea area, boolean modal) {
        super((Frame) null, "Load cities near the observer", modal, area.myFont);
        if (modal) {
            distance = row("Radius around the observer (km)", spinner(area.maxdistance, 0, 20000, 10));
            finish(() -> {});
        } else {
            // The callers paint the content pane at the label's origin, so the label fills it
            if (font != null) label1.setFont(font);
            getContentPane().add(label1);
            setSize(400, 100);
        }
    }

    // Radius in km
    public double getDistance() {
        return value(distance);
    }
}
