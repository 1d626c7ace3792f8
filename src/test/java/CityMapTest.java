/*
 * Drives mouse presses and wheel turns into the map on the event thread and checks what each mouse
 * mode changes: zooming, lighting a town and setting its parameters, placing the observer, and
 * adding a vertex to a town outline. Each test starts from the town named Alderton, framed with
 * land around it. Every XML file under cities/ is snapshotted before the test and written back
 * after it, then the towns are reread and the observer, mode and world view are reset. Presses
 * turn longitude and latitude into pixels through the map's own px and py, so they follow any
 * scale change made before them.
 */
import static java.awt.event.MouseEvent.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

// The mouse on the map, mode by mode, as SkyGlow.getHint tells the user
class CityMapTest {

    /**
     * One program window is shared by every test class; TestSupport.program starts it on first
     * use, and each test takes the map and the towns from it.
     */
    static SkyGlow okno = TestSupport.program();
    CityMap m = okno.viewer;
    CitiesArea a = okno.ctsarea;
    Map<File, byte[]> saved = new HashMap<>();
    City c;
    /**
     * These are read when JUnit makes the instance for a test, so restore can put the observer
     * back after any test that moves it.
     */
    double ox = a.observer.coordx, oy = a.observer.coordy, thick = a.observer.othickness;

    @BeforeEach
    void save() throws Exception {
        for (File f : new File("cities").listFiles((d, n) -> n.endsWith(".xml"))) saved.put(f, Files.readAllBytes(f.toPath()));
        // If more than one town bears that name, the last one wins; if none does, c stays null and
        // the next line fails.
        for (int i = 0; i < a.numberofcities; i++) if (a.mesto[i].fullcityname.equals("Alderton")) c = a.mesto[i];
        // the town and some land around it fill the map
        double w = c.xmax - c.xmin;
        // Example: a town 0.1 wide gives a view 0.3 wide with the town in the middle third, and a
        // latitude span of 0.15 that starts half a width under the town's ymin.
        m.setScale(c.xmin - w, c.xmax + w, c.ymin - w / 2, c.ymin + w);
        m.globalview = false;
    }

    @AfterEach
    void restore() throws Exception {
        // Files that appeared during the test, such as the one a split town is saved to, are
        // deleted before the saved bytes are written back.
        for (File f : new File("cities").listFiles((d, n) -> n.endsWith(".xml"))) if (!saved.containsKey(f)) f.delete();
        for (Map.Entry<File, byte[]> e : saved.entrySet()) Files.write(e.getKey().toPath(), e.getValue());
        SwingUtilities.invokeAndWait(() -> {
            a.readCities(m);
            a.observer.coordx = ox; a.observer.coordy = oy; a.observer.othickness = thick;
            m.mousemode = 1; m.globalview = true;
            m.setScale(-180, 180, -90, 90);
        });
    }

    // A press at a place, in the map's pixels of the moment
    void press(int button, int count, double lon, double lat) {
        try {
            // The press lands on the rounded pixel of that place, and a count of 2 makes the
            // double-click that confirms an edit. Checked exceptions are rethrown unchecked so
            // that press fits in a Runnable.
            SwingUtilities.invokeAndWait(() -> m.dispatchEvent(new MouseEvent(m, MOUSE_PRESSED,
                    0, 0, (int) Math.round(m.px(lon)), (int) Math.round(m.py(lat)), count, false, button)));
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    void wheel(int rotation, double lon, double lat) throws Exception {
        // A negative rotation zooms in: from a view 180 wide, -1 gives one 90 wide and 45 high.
        SwingUtilities.invokeAndWait(() -> m.dispatchEvent(new MouseWheelEvent(m, MOUSE_WHEEL, 0, 0,
                (int) m.px(lon), (int) m.py(lat), 0, false, MouseWheelEvent.WHEEL_UNIT_SCROLL, 1, rotation)));
    }

    // Right click that opens a dialog, filled in and answered with OK
    void rightClickOk(double lon, double lat, Consumer<JDialog> fill) throws Exception {
        // The right click blocks until its modal dialog closes, so it runs on a thread of its own
        // while this thread finds, fills and answers the dialog, then waits for the click to
        // return.
        Thread t = TestSupport.async(() -> press(BUTTON3, 1, lon, lat));
        JDialog d = TestSupport.dialog(); fill.accept(d);
        TestSupport.answer(d, JOptionPane.OK_OPTION);
        t.join();
    }

    double x() { return (c.xmin + c.xmax) / 2; }
    double y() { return (c.ymin + c.ymax) / 2; }
    /**
     * The intersection of a town with itself is its area.
     */
    static double area(City t) { return PolygonIntersect.cityIntersection(t, t); }

    @Test
    void zoomsInAndOutToTheWorld() throws Exception {
        // In mode 0, a left press from the world view halves the width to 180 around the press and
        // the wheel halves it again. A right press doubles it back, and a wheel turn out from 180
        // reaches the full world and sets globalview.
        m.mousemode = 0;
        m.setScale(-180, 180, -90, 90);
        m.globalview = true;
        press(BUTTON1, 1, x(), y());
        assertFalse(m.globalview);
        assertEquals(180, m.maxX - m.minX, 1e-9);
        // The tolerance is a degree, since the press lands on a whole pixel.
        assertEquals(x(), (m.minX + m.maxX) / 2, 1);
        wheel(-1, x(), y());
        assertEquals(90, m.maxX - m.minX, 1e-9);
        assertEquals(45, m.minY - m.maxY, 1e-9);
        press(BUTTON3, 1, x(), y());
        assertEquals(180, m.maxX - m.minX, 1e-9);
        wheel(1, x(), y());
        assertTrue(m.globalview);
        assertEquals(-180, m.minX);
        assertEquals(90, m.minY);
    }

    @Test
    void setsCityLightAndParameters() throws Exception {
        // In mode 1, a left press on the town lights it, and a right click opens its
        // CityParametersDialog.
        m.mousemode = 1;
        press(BUTTON1, 1, x(), y());
        assertTrue(c.light);
        rightClickOk(x(), y(), d -> ((CityParametersDialog) d).reflection.setValue(0.33));
        assertEquals(0.33, c.cef.surfacereflectance);
    }

    @Test
    void placesObserverAndSetsSky() throws Exception {
        // In mode 2, a left press places the observer; the right click a little to the east only
        // edits the sky and leaves the observer where it was.
        m.mousemode = 2;
        press(BUTTON1, 1, x(), y());
        assertEquals(x(), a.observer.coordx, 0.001);
        assertEquals(y(), a.observer.coordy, 0.001);
        rightClickOk(x() + 0.01, y(), d -> ((ObserverDialog) d).othickness.setValue(0.55));
        assertEquals(0.55, a.observer.othickness);
        assertEquals(x(), a.observer.coordx, 0.001);
    }

    // Select the town, vertex s, the new vertex, vertex e; then a right click or a double-click
    void edit(int s, double nx, double ny, int e, int button, int count) {
        // The first press selects the town at its centre, and the next three pick a vertex, the
        // new point and another vertex. The last press either cancels with a single right click or
        // confirms with a left double-click.
        m.mousemode = 3;
        press(BUTTON1, 1, x(), y());
        press(BUTTON1, 1, c.coordx[s], c.coordy[s]);
        press(BUTTON1, 1, nx, ny);
        press(BUTTON1, 1, c.coordx[e], c.coordy[e]);
        press(button, count, c.coordx[e], c.coordy[e]);
    }

    @Test
    void newVertexOutsideEnlargesTheTown() throws Exception {
        double before = area(c);
        int points = c.numberofpoints, towns = a.numberofcities;
        // beyond the middle of the edge 0-1, away from the centre
        double mx = (c.coordx[0] + c.coordx[1]) / 2, my = (c.coordy[0] + c.coordy[1]) / 2;
        // mx + (mx - x()) / 2 pushes the midpoint out by half its distance from the centre: a
        // centre at 0 and a midpoint at 1 give 1.5.
        edit(0, mx + (mx - x()) / 2, my + (my - y()) / 2, 1, BUTTON3, 1);
        press(BUTTON1, 2, x(), y()); // cancelled: nothing to confirm
        assertEquals(points, c.numberofpoints);
        edit(0, mx + (mx - x()) / 2, my + (my - y()) / 2, 1, BUTTON1, 2);
        assertEquals(points + 1, c.numberofpoints);
        assertEquals(towns, a.numberofcities);
        // The area grows by more than 1%, so the vertex was placed outside the old outline.
        assertTrue(area(c) > before * 1.01);
        File f = new File("cities/" + c.filename);
        // The edit is written to the town's file under cities/, which then no longer matches the
        // saved bytes.
        assertFalse(Arrays.equals(saved.get(f), Files.readAllBytes(f.toPath())));
    }

    @Test
    void newVertexInsideSplitsTheTown() throws Exception {
        double before = area(c);
        int towns = a.numberofcities;
        // A new vertex at the centre, between vertices 0 and 4, cuts the town in two, and the
        // second part is appended after the last town.
        edit(0, x(), y(), 4, BUTTON1, 2);
        assertEquals(towns + 1, a.numberofcities);
        City part = a.mesto[towns];
        assertTrue(new File("cities/" + part.filename).exists());
        assertNotEquals(c.fullcityname, part.fullcityname);
        // The two parts add up to the old area within 1%, and neither is under a quarter of it.
        assertEquals(before, area(c) + area(part), before * 0.01);
        assertTrue(area(part) > before / 4 && area(c) > before / 4);
        a.readCities(m); // both parts read back from their files
        assertEquals(towns + 1, a.numberofcities);
    }
}
