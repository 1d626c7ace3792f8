import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.file.*;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import org.junit.jupiter.api.Test;

// "Launch Solver" runs the solver (stubs/ on the PATH) and copies the plot files into results/;
// "View result" plots what the converters wrote.
class LaunchTest {

    static SkyGlow okno = TestSupport.program();

    // Runs a command of the main window and returns the message it shows, answered with OK
    static String message(String command) throws Exception {
        Thread t = TestSupport.async(() -> okno.actionPerformed(new ActionEvent(okno.button2, 0, command)));
        JDialog d = TestSupport.dialog();
        String message = ((JOptionPane) d.getContentPane().getComponent(0)).getMessage().toString();
        TestSupport.answer(d, JOptionPane.OK_OPTION);
        t.join(10000);
        return message;
    }

    @Test
    void launchWritesResults() throws Exception {
        City town = okno.ctsarea.mesto[0];
        boolean light = town.light;
        int spectrum = town.cef.cefspectrumindex;
        try {
            town.light = true;
            if (spectrum < 0) town.cef.cefspectrumindex = 0;
            for (File f : new File("results").listFiles()) f.delete();
            Files.delete(Path.of("results")); // a missing results folder is made again
            String message = message("Calculate");
            assertTrue(message.contains("Solver finished"), message);
            assertTrue(Files.readAllLines(Path.of("results/MSNsR_v6.dat")).size() > 100);
            assertTrue(Files.readString(Path.of("results/MSNsR_v6.log")).contains(town.filename));
            assertTrue(Files.isExecutable(Path.of("results/plot_hammer.cmd")));
            Path plot = Path.of("results/results_hammer.dat");
            for (int i = 0; i < 100 && !Files.exists(plot); i++) Thread.sleep(100);
            Thread view = TestSupport.async(() -> okno.actionPerformed(new ActionEvent(okno, 0, "View")));
            view.join(10000);
            assertFalse(view.isAlive()); // the plots start with no message
            Files.delete(plot);
            assertTrue(message("View").contains("not written yet"));
        } finally {
            town.light = light;
            town.cef.cefspectrumindex = spectrum;
            Files.createDirectories(Path.of("results"));
            Files.write(Path.of("results/.gitkeep"), new byte[0]); // the launch empties results/
        }
    }
}
