/*
 * Builds a modal form seeded from area.observer and the loaded data lists, and on OK copies every
 * field back into the observer; Cancel leaves it unchanged. Numbers go through FormDialog
 * spinners, and flags through check boxes mapped to the observer's 0/1 ints. Data files go through
 * combo boxes whose selected index is stored directly as the observer's index into the matching
 * area array.
 */
import java.awt.Frame;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JSpinner;

// Modal dialog "Set observer and sky": the observer's position and the locality-specific
// parameters. OK stores them into the observer; Cancel keeps the old ones.

public class ObserverDialog extends FormDialog {
    public JSpinner longitude, latitude, othickness, angstrom, scale_height, gradient, coverage, seed,
            altitude, topaltitude, lambdamin, lambdamax;
    public JCheckBox clouds, render, masking;
    public JComboBox<String> outputunit, horizont, cloud, albedo, asymmetry;

    public ObserverDialog(CitiesArea area) {
        super((Frame) null, "Set observer and sky", true, area.myFont);
        // o is area.observer itself, so OK writes straight into the shared observer.
        Observer o = area.observer;
        // spinner clamps the shown value into its range, so a stored value outside it comes back
        // clamped on OK.
        longitude = row("Longitude (deg)", spinner(o.coordx, -180, 180, 0.1));
        latitude = row("Latitude (deg)", spinner(o.coordy, -90, 90, 0.1));
        othickness = row("Aerosol optical thickness at 500 nm", spinner(o.othickness, 0, 10, 0.05));
        angstrom = row("Angstrom exponent", spinner(o.angstrom, -5, 5, 0.1));
        scale_height = row("Scale height (km)", spinner(o.scale_height, 0.1, 100, 0.5));
        gradient = row("Aerosol gradient (1/km)", spinner(o.gradient, 0, 10, 0.05));
        // The check box is the inverse of the int: clouds 0 means a cloud layer applies, so the
        // box starts checked and writes 0 back when checked.
        clouds = row("", new JCheckBox("Clouds", o.clouds == 0));
        coverage = row("Cloud coverage (0..1)", spinner(o.coverage, 0, 1, 0.05));
        seed = row("Cloud random seed", spinner(o.seed, -1000000000, 1000000000, 1));
        altitude = row("Cloud base altitude (km)", spinner(o.altitude, 0, 100, 0.1));
        topaltitude = row("Cloud top altitude (km)", spinner(o.topaltitude, 0, 100, 0.1));
        cloud = row("Cloud reflectance", new JComboBox<>());
        for (int i = 0; i < area.numberofclouds; i++) cloud.addItem(area.cloud[i].name);
        // The stored index must fit the loaded list, since JComboBox refuses an index outside -1
        // to size-1.
        cloud.setSelectedIndex(o.clouddataindex);
        render = row("", new JCheckBox("Render cloud field", o.render == 1));
        outputunit = row("Output", new JComboBox<>(new String[] {"energetic (W)", "visual (lumen)"}));
        // Index 0 is energetic and 1 visual, the same codes as outputunit.
        outputunit.setSelectedIndex(o.outputunit);
        // The band lies within what every loaded spectrum covers
        lambdamin = row("Minimum wavelength (nm)", spinner(o.lambdamin, area.maxlambdamin, area.minlambdamax, 5));
        lambdamax = row("Maximum wavelength (nm)", spinner(o.lambdamax, area.maxlambdamin, area.minlambdamax, 5));
        masking = row("", new JCheckBox("Masking", o.masking == 1));
        horizont = row("Horizon", new JComboBox<>());
        for (int i = 0; i < area.numberofhorizonts; i++) horizont.addItem(area.horizont[i].name);
        horizont.setSelectedIndex(o.maskingfileindex);
        albedo = row("Single scattering albedo (SSA)", new JComboBox<>());
        for (int i = 0; i < area.numberofalbedos; i++) albedo.addItem(area.albedo[i].name);
        albedo.setSelectedIndex(o.albedodataindex);
        asymmetry = row("Asymmetry parameter (ASY)", new JComboBox<>());
        for (int i = 0; i < area.numberofasymmetries; i++) asymmetry.addItem(area.asymmetry[i].name);
        asymmetry.setSelectedIndex(o.asymmetrydataindex);
        finish(() -> {
            o.coordx = value(longitude);
            o.coordy = value(latitude);
            o.othickness = value(othickness);
            o.angstrom = value(angstrom);
            o.scale_height = value(scale_height);
            o.gradient = value(gradient);
            o.clouds = clouds.isSelected() ? 0 : 1;
            o.coverage = value(coverage);
            // The seed range of plus or minus 1e9 fits an int, so the cast keeps the value.
            o.seed = (int) value(seed);
            o.altitude = value(altitude);
            o.topaltitude = value(topaltitude);
            o.render = render.isSelected() ? 1 : 0;
            o.outputunit = outputunit.getSelectedIndex();
            o.lambdamin = value(lambdamin);
            o.lambdamax = value(lambdamax);
            o.masking = masking.isSelected() ? 1 : 0;
            // A combo box with no items gives index -1 here.
            o.maskingfileindex = horizont.getSelectedIndex();
            o.clouddataindex = cloud.getSelectedIndex();
            o.albedodataindex = albedo.getSelectedIndex();
            o.asymmetrydataindex = asymmetry.getSelectedIndex();
        });
    }
}
