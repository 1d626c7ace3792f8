/*
 * Runs the main window's commands through actionPerformed with their command strings and checks
 * the map, observer, settings and layout they change. Map contents are compared by painting the
 * map into an offscreen image and reading its pixels. Commands that open a modal dialog run on a
 * thread of their own while TestSupport finds and answers the dialog. Tests that change the
 * settings, the font file or the window size put them back before they end.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

// The jobs of the main window, through SkyGlow as the program starts it
class SkyGlowTest {

    static SkyGlow okno = TestSupport.program();

    /**
     * The window itself is the event source, so only the command string tells the jobs apart.
     */
    static void act(String command) {
        okno.actionPerformed(new ActionEvent(okno, 0, command));
    }

    /**
     * The pixels come back row by row in one array, so two paintings can be compared with
     * Arrays.equals.
     */
    static int[] map() {
        BufferedImage img = new BufferedImage(okno.viewer.getWidth(), okno.viewer.getHeight(), BufferedImage.TYPE_INT_RGB);
        okno.viewer.paint(img.getGraphics());
        return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
    }

    /**
     * The walk goes depth first, so nested panels are searched too; matches are added in the order
     * they are met, and the same list is returned.
     */
    static <T> List<T> find(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) found.add(type.cast(child));
            if (child instanceof Container) find((Container) child, type, found);
        }
        return found;
    }

    @Test
    void startsWithTheSampleTownsOnTheMap() throws Exception {
        // logfile.txt in the working directory holds what the program reported while reading its
        // towns at start.
        String log = Files.readString(Path.of("logfile.txt"));
        assertFalse(log.contains("Syntax error"), log);
        assertTrue(log.contains("3 cities read."));
        assertEquals("Skyglow Simulator", okno.getTitle());
        assertEquals(3, okno.combobox1.getItemCount());
        okno.combobox1.setSelectedIndex(0);
        act("Show city");
        okno.ctsarea.mesto[0].light = true;
        // Orange here means red over 200, green from 101 to 219 and blue under 80; the light is
        // switched off again right after, so later paintings are unaffected.
        long orange = Arrays.stream(map()).filter(p -> (p >> 16 & 255) > 200 && (p >> 8 & 255) > 100 && (p >> 8 & 255) < 220 && (p & 255) < 80).count();
        okno.ctsarea.mesto[0].light = false;
        assertTrue(orange > 20, "lit town drawn orange");
    }

    @Test
    void checkBoxesSwitchNamesGridAndScale() {
        act("Show city");
        int[] all = map();
        okno.chbox1.setSelected(false);
        assertFalse(okno.viewer.showcitynames);
        okno.chbox2.setSelected(false);
        okno.chbox3.setSelected(false);
        assertFalse(okno.viewer.showgrid || okno.viewer.showscale);
        int[] none = map();
        okno.chbox1.setSelected(true);
        int[] names = map();
        okno.chbox2.setSelected(true);
        int[] grid = map();
        okno.chbox3.setSelected(true);
        assertTrue(okno.viewer.showcitynames && okno.viewer.showgrid && okno.viewer.showscale);
        // Each layer switched back on changes the picture, and with all three on, the picture
        // matches the first painting.
        assertFalse(Arrays.equals(none, names) || Arrays.equals(names, grid) || Arrays.equals(grid, all));
        assertArrayEquals(all, map());
    }

    @Test
    void showSelectedCityFramesIt() {
        okno.combobox1.setSelectedIndex(2);
        act("Show city");
        City c = okno.ctsarea.mesto[2];
        CityMap v = okno.viewer;
        assertFalse(v.globalview);
        // minY is the top edge, so the view's latitude range runs from minY down to maxY and
        // encloses the town.
        assertTrue(v.minX < c.xmin && v.maxX > c.xmax && v.maxY < c.ymin && v.minY > c.ymax);
    }

    @Test
    void arrowsPanOnlyAfterShowSelectedCity() {
        CityMap v = okno.viewer;
        v.setScale(-180, 180, -90, 90);
        v.globalview = true;
        act("Up");
        act("Left");
        // In the world view the arrows leave the scale unchanged.
        assertEquals(90, v.minY);
        assertEquals(-180, v.minX);
        act("Show city");
        // The height is minY - maxY because minY is the northern edge.
        double top = v.minY, left = v.minX, height = v.minY - v.maxY, width = v.maxX - v.minX;
        act("Up");
        // Up moves the view by a tenth of its height and Right by a twentieth of its width. Two
        // steps the other way end one step past the start, and the width is kept.
        assertEquals(top + height / 10, v.minY, 1e-9);
        act("Down");
        act("Down");
        assertEquals(top - height / 10, v.minY, 1e-9);
        act("Right");
        assertEquals(left + width / 20, v.minX, 1e-9);
        act("Left");
        act("Left");
        assertEquals(left - width / 20, v.minX, 1e-9);
        assertEquals(width, v.maxX - v.minX, 1e-9);
    }

    @Test
    void showThisPositionMovesTheObserver() {
        // text1 holds the latitude and text2 the longitude.
        okno.text1.setText("48.45");
        okno.text2.setText("17.6");
        act("Position");
        assertEquals(17.6, okno.ctsarea.observer.coordx);
        assertEquals(48.45, okno.ctsarea.observer.coordy);
    }

    @Test
    void settingsAreKeptOnOkOnly() throws Exception {
        for (int option : new int[] {JOptionPane.CANCEL_OPTION, JOptionPane.OK_OPTION}) {
            Thread t = TestSupport.async(() -> act("Settings"));
            JDialog d = TestSupport.dialog();
            List<JSpinner> fields = find(d, JSpinner.class, new ArrayList<>());
            // Text typed into the spinner editors is not yet committed; OK must still take it, and
            // Cancel must leave the 0.1 and 3500 the window started with.
            SwingUtilities.invokeAndWait(() -> { // typed into the fields, OK clicked with no Tab
                ((JSpinner.DefaultEditor) fields.get(0).getEditor()).getTextField().setText("0.5");
                ((JSpinner.DefaultEditor) fields.get(1).getEditor()).getTextField().setText("5000");
            });
            TestSupport.answer(d, option);
            t.join();
            boolean kept = option == JOptionPane.OK_OPTION;
            assertEquals(kept ? 0.5 : 0.1, okno.ctsarea.supersampling);
            assertEquals(kept ? 5000 : 3500, okno.ctsarea.samples);
        }
        // These go back to the values the first round found.
        okno.ctsarea.supersampling = 0.1;
        okno.ctsarea.samples = 3500;
    }

    @Test
    void fontAndZoomAreAppliedAndSavedOnOkOnly() throws Exception {
        // The file holds one line each for the font name, style, size and zoom in percent, as the
        // assertion below reads it.
        Path saved = Path.of("programs/linux/defaultfont.txt");
        String original = Files.readString(saved);
        int size = okno.myFont.getSize();
        try {
            for (int option : new int[] {JOptionPane.CANCEL_OPTION, JOptionPane.OK_OPTION}) {
                Thread t = TestSupport.async(() -> act("Font"));
                FontChooser d = (FontChooser) TestSupport.dialog();
                d.size.setValue(15);
                d.zoom.setValue(120);
                TestSupport.answer(d, option);
                t.join();
                // After Cancel the label keeps the size it had; after OK it shows 15.
                assertEquals(option == JOptionPane.OK_OPTION ? 15 : size, okno.label1.getFont().getSize());
            }
            assertEquals(1.2, okno.zoom);
            // At zoom 1 the map is 800 pixels wide.
            assertEquals((int) (800 * 1.2), okno.viewer.getWidth());
            assertEquals(List.of("Dialog", "1", "15", "120"), Files.readAllLines(saved));
        } finally {
            // Size and zoom are reset through the dialog itself, the file gets its old text back,
            // and an empty task waits for the events this causes.
            Thread t = TestSupport.async(() -> act("Font"));
            FontChooser d = (FontChooser) TestSupport.dialog();
            d.size.setValue(size);
            d.zoom.setValue(100);
            TestSupport.answer(d, JOptionPane.OK_OPTION);
            t.join();
            Files.writeString(saved, original);
            SwingUtilities.invokeAndWait(() -> {});
        }
    }

    @Test
    void helpTellsAboutTheProgram() throws Exception {
        Thread t = TestSupport.async(() -> act("Help"));
        JDialog d = TestSupport.dialog();
        assertTrue(find(d, JOptionPane.class, new ArrayList<>()).get(0).getMessage().toString().contains("night sky"));
        TestSupport.answer(d, JOptionPane.OK_OPTION);
        t.join();
    }

    @Test
    void resizingZoomsLayoutFontAndIcons() throws Exception {
        // An empty task returns only once every event queued before it has run.
        SwingUtilities.invokeAndWait(() -> {});
        double zoom = okno.zoom;
        int width = okno.getWidth(), height = okno.getHeight();
        okno.setSize((int) (width * 1.2), (int) (height * 1.2));
        // This waits up to five seconds for the resize to change the zoom.
        for (int i = 0; i < 100 && okno.zoom == zoom; i++) Thread.sleep(50);
        Thread.sleep(500); // the window system may confirm the size with a second event
        SwingUtilities.invokeAndWait(() -> {});
        assertEquals(1.2 * zoom, okno.zoom, 0.05);
        int size = okno.myFont.getSize();
        // The font size is the rounded product of zoom and fontrelativesize, and the check boxes
        // and the radio button icons follow it.
        assertEquals(Math.round(okno.zoom * okno.fontrelativesize), size);
        assertEquals(size, okno.chbox1.getFont().getSize());
        assertEquals(size, okno.radiobutton1.getIcon().getIconWidth());
        assertEquals((int) (800 * okno.zoom), okno.viewer.getWidth());
        // The old size brings the zoom back, waited for in the same way.
        okno.setSize(width, height);
        for (int i = 0; i < 100 && okno.zoom != zoom; i++) Thread.sleep(50);
    }
}
