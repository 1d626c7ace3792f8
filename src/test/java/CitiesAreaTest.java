/*
 * Checks CitiesArea against the data folders in the working directory: how many spectra and towns
 * are read, the values parsed from the city files, the wavelength interval common to all files,
 * getCity's hit test through a CityMap, and the refusal of overlapping lit towns. readAllWith adds
 * a file that does not parse and captures standard output to see a syntax error printed. It then
 * removes the file again, so the other tests see the folders unchanged.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.swing.JOptionPane;
import org.junit.jupiter.api.Test;

// The rules of CitiesArea that the jobs of the main window rest on
class CitiesAreaTest {

    static CitiesArea readAll() {
        CitiesArea area = new CitiesArea(800, 400);
        area.readCefs(); area.readSpectra(); area.readHorizonts();
        area.readAsymmetries(); area.readAlbedos(); area.readClouds();
        area.readCities(null);
        return area;
    }

    // Reads all with one more file that does not parse, which is reported, not logged
    static CitiesArea readAllWith(String broken) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // The file is deleted and System.out restored in finally, even when an assertion fails.
        Files.writeString(Path.of(broken), "<name>\nBroken\n");
        try {
            System.setOut(new PrintStream(printed));
            CitiesArea area = readAll();
            area.findLambdaInterval();
            assertTrue(printed.toString().contains("Syntax error"));
            return area;
        } finally {
            System.setOut(out);
            Files.delete(Path.of(broken));
        }
    }

    static City town(CitiesArea area, String name) {
        // A town missing from the loaded cities fails the test with its name.
        for (int i = 0; i < area.numberofcities; i++) if (area.mesto[i].fullcityname.equals(name)) return area.mesto[i];
        throw new AssertionError(name);
    }

    @Test
    void readsDataFoldersAndCityFiles() throws Exception {
        CitiesArea area = readAll();
        assertEquals(2, area.numberofspectra);
        assertEquals(3, area.numberofcities);
        City alder = town(area, "Alderton"), birch = town(area, "Birchfield");
        assertEquals("EX", alder.shortcountryname);
        assertEquals(24000, alder.population);
        assertEquals(-1, alder.cef.emissionunit); // totalPower 0: per inhabitant
        assertEquals(1, birch.cef.emissionunit);
        assertEquals("led4000k.xml", area.spectrum[birch.cef.cefspectrumindex].filename);
        // Loaded outlines are closed: the last point repeats the first.
        assertEquals(alder.coordx[0], alder.coordx[alder.numberofpoints - 1]);
        assertTrue(alder.ymin > 48.3 && alder.ymax < 48.5 && area.xmin <= alder.xmin && area.xmax >= alder.xmax);
        // A broken city file is skipped, and the three good towns are still read.
        area = readAllWith("cities/broken.xml");
        assertEquals(3, area.numberofcities);
        for (String name : new String[] {"Alderton", "Birchfield", "Cedarbrook"}) town(area, name);
    }

    @Test
    void lambdaIntervalIsCommonToAllFiles() throws Exception {
        CitiesArea area = readAll();
        // Only the first wavelength of one spectrum is raised, so maxlambdamin moving to 400 shows
        // it follows the largest starting wavelength.
        area.spectrum[0].lambda[0] = 400;
        area.findLambdaInterval();
        assertEquals(400, area.maxlambdamin);
        assertEquals(780, area.minlambdamax);
        // A spectrum file that does not parse leaves the upper limit unchanged.
        assertEquals(780, readAllWith("lights/broken.xml").minlambdamax);
    }

    @Test
    void getCityFindsTheTownAroundAPoint() {
        CitiesArea area = readAll();
        CityMap map = TestSupport.program().viewer;
        // The world view, so every town lies in the view.
        map.setScale(-180, 180, -90, 90);
        City cedar = town(area, "Cedarbrook");
        double x = (cedar.xmin + cedar.xmax) / 2, y = (cedar.ymin + cedar.ymax) / 2;
        assertSame(cedar, area.mesto[area.getCity(x, y, map)]);
        // A point just north of the town's bounding box hits no town.
        assertEquals(-1, area.getCity(x, cedar.ymax + 0.01, map));
        map.setScale(0, 10, 40, 50); // the town lies outside the view
        // With the view moved away from the town, the same point finds nothing, so getCity only
        // considers towns in the view.
        assertEquals(-1, area.getCity(x, y, map));
    }

    @Test
    void overlappingLitTownsAreRefused() throws Exception {
        CitiesArea area = readAll();
        City alder = town(area, "Alderton"), copy = new City();
        copy.numberofpoints = alder.numberofpoints;
        copy.coordx = alder.coordx.clone(); copy.coordy = alder.coordy.clone();
        // The copy is Alderton moved 0.01 degrees east, so the two share most but not all of their
        // area.
        for (int i = 0; i < copy.numberofpoints; i++) copy.coordx[i] += 0.01;
        copy.findBorder();
        double own = PolygonIntersect.cityIntersection(alder, alder);
        double shared = PolygonIntersect.cityIntersection(alder, copy);
        assertTrue(own > 20 && own < 40, "area " + own);
        assertTrue(shared > own / 2 && shared < own, "shared " + shared);
        area.mesto = java.util.Arrays.copyOf(area.mesto, area.numberofcities + 1);
        area.mesto[area.numberofcities++] = copy;
        // With false every overlap counts; with true only lit towns do, and neither is lit yet.
        assertTrue(area.OverlapProblem(false));
        assertFalse(area.OverlapProblem(true)); // neither is lit
        alder.light = copy.light = true;
        boolean[] refused = new boolean[1];
        // With both lit, OverlapProblem shows a modal message, so it runs on another thread while
        // the test presses OK, and then returns true.
        Thread t = TestSupport.async(() -> refused[0] = area.OverlapProblem(true));
        TestSupport.answer(TestSupport.dialog(), JOptionPane.OK_OPTION);
        t.join();
        assertTrue(refused[0]);
    }
}
