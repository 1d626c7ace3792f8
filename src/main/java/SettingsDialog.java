import java.awt.Frame;

import javax.swing.JSpinner;

// Dialog that edits the calculation settings: city supersampling and the number of sphere samples.
// The values are not stored here: SkyGlow copies them on OK.

public class SettingsDialog extends FormDialog {
    public JSpinner supersampling, samples;

    public SettingsDialog(CitiesArea area, boolean modal) {
        super((Frame) null, "Settings", modal, area.myFont);
        supersampling = row("City supersampling", spinner(area.supersampling, 0.001, 1000, 0.1));
        samples = row("Sphere samples", spinner(area.samples, 1, 10000000, 100));
        finish(() -> {});
    }

    public double getSupersampling() {
        return value(supersampling);
    }

    public int getSamples() {
        return (int) value(samples);
    }
}
