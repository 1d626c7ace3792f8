import java.awt.Frame;

import javax.swing.JComboBox;
import javax.swing.JSpinner;

// Modal dialog "Set city parameters": reflection, uplight, emission and the spectrum of one city.
// OK stores the values into the city's emission; Cancel keeps the old ones.

public class CityParametersDialog extends FormDialog {
    public JSpinner reflection, uplight, totalemission, totemperhab;
    public JComboBox<String> unit, spectrum;

    public CityParametersDialog(City aCity, CitiesArea area) {
        super((Frame) null, "Set city parameters", true, area.myFont);
        CefData cef = aCity.cef;
        reflection = row("Reflection (0..1)", spinner(cef.surfacereflectance, 0, 1, 0.01));
        uplight = row("Uplight (0..1)", spinner(cef.upwardfraction, 0, 1, 0.01));
        // Item index 0 W, 1 lumen, 2 per inhabitant (emissionunit -1)
        unit = row("Emission", new JComboBox<>(new String[] {"total power in W", "total power in lumen", "lumen per inhabitant"}));
        unit.setSelectedIndex(cef.emissionunit < 0 ? 2 : cef.emissionunit);
        totalemission = row("Total power (W or lumen)", spinner(cef.totalemission, 0, 1e15, 1000));
        totemperhab = row("Lumen per inhabitant", spinner(cef.totemperhab, 0, 1e9, 100));
        // Item 0 is "not selected", index -1
        spectrum = row("Spectral dependence", new JComboBox<>());
        spectrum.addItem("not selected");
        for (int i = 0; i < area.numberofspectra; i++) spectrum.addItem(area.spectrum[i].name);
        spectrum.setSelectedIndex(cef.cefspectrumindex + 1);
        finish(() -> {
            cef.surfacereflectance = value(reflection);
            cef.upwardfraction = value(uplight);
            cef.emissionunit = unit.getSelectedIndex() == 2 ? -1 : unit.getSelectedIndex();
            cef.totalemission = value(totalemission);
            cef.totemperhab = value(totemperhab);
            cef.cefspectrumindex = spectrum.getSelectedIndex() - 1;
        });
    }
}
