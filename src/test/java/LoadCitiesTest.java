/*
 * Checks the "Load cities" command: the radius typed into its dialog picks which town outlines
 * around the observer replace the towns on the map, Cancel keeps the towns, and a radius of 0
 * leaves none. Two outline files are added for the run, one with no vertices and one with 1101
 * vertices, and only the second becomes a town. The finally block deletes the loaded towns, writes
 * back every saved XML file, rereads the towns and rebuilds the combo box.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import javax.swing.JOptionPane;
import org.junit.jupiter.api.Test;

// "Load cities near the observer" replaces the towns by the outlines within the radius
class LoadCitiesTest {

    static SkyGlow okno = TestSupport.program();

    /**
     * The command waits on a modal dialog, so it runs on its own thread. After the answer, the
     * combo box items are joined as "name (country);", and their count must equal the number of
     * towns.
     */
    static String load(double radius, int option) throws Exception {
        Thread t = TestSupport.async(() -> okno.actionPerformed(new ActionEvent(okno, 0, "Load cities")));
        LoadCitiesDialog d = (LoadCitiesDialog) TestSupport.dialog();
        d.distance.setValue(radius);
        TestSupport.answer(d, option);
        t.join();
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < okno.combobox1.getItemCount(); i++) list.append(okno.combobox1.getItemAt(i)).append(';');
        assertEquals(okno.ctsarea.numberofcities, okno.combobox1.getItemCount());
        return list.toString();
    }

    static String sorted(String list) {
        // The list is sorted so the loading order doesn't matter; an empty list stays empty rather
        // than becoming a lone ";".
        return list.isEmpty() ? "" : String.join(";", new java.util.TreeSet<>(java.util.List.of(list.split(";")))) + ";";
    }

    @Test
    void loadsTheOutlinesWithinTheRadius() throws Exception {
        Map<File, byte[]> saved = new HashMap<>();
        for (File f : new File("cities").listFiles((dir, name) -> name.endsWith(".xml"))) saved.put(f, Files.readAllBytes(f.toPath()));
        CitiesArea area = okno.ctsarea;
        // These are longitude and latitude; the circle below is centred 0.2 degrees north and 0.25
        // degrees west of this point, and the test expects it to fall within the radius of 50.
        area.observer.coordx = 17.55;
        area.observer.coordy = 48.40;
        Path empty = Path.of("cities/Westland/Empty.cty"), big = Path.of("cities/Westland/Big.cty");
        StringBuilder circle = new StringBuilder("# more than 1024 vertices\n");
        // Indices 0 to 1100 give 1101 lines, and the last one returns to the first point.
        for (int i = 0; i <= 1100; i++) circle.append(48.6 + 0.01 * Math.cos(i * 2 * Math.PI / 1100)).append(' ').append(17.3 + 0.01 * Math.sin(i * 2 * Math.PI / 1100)).append('\n');
        try {
            Files.writeString(empty, "# no vertices\n");
            Files.writeString(big, circle);
            // Cancel leaves the three sample towns in place.
            assertEquals("Alderton (EX);Birchfield (EX);Cedarbrook (EX);", sorted(load(50, JOptionPane.CANCEL_OPTION)));
            String near = load(50, JOptionPane.OK_OPTION);
            assertEquals("Big (Westland);Dunmore (Westland);Elmford (Westland);", sorted(near));
            assertTrue(new File("cities/Dunmore.xml").exists() && new File("cities/Westland/Dunmore.cty").exists());
            City dunmore = area.mesto[java.util.List.of(near.split(";")).indexOf("Dunmore (Westland)")];
            assertEquals(8, dunmore.numberofpoints);
            assertEquals(48.46, (dunmore.ymin + dunmore.ymax) / 2, 0.01);
            // A radius of 0 takes in no outline, so no town is left.
            assertEquals("", load(0, JOptionPane.OK_OPTION));
        } finally {
            Files.deleteIfExists(empty);
            Files.deleteIfExists(big);
            area.deleteCities();
            for (Map.Entry<File, byte[]> e : saved.entrySet()) Files.write(e.getKey().toPath(), e.getValue());
            area.readCities(okno.viewer);
            okno.combobox1.removeAllItems();
            for (int i = 0; i < area.numberofcities; i++) okno.combobox1.addItem(area.mesto[i].fullcityname + " (" + area.mesto[i].shortcountryname + ")");
        }
    }
}
