import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.ActionEvent;
import java.nio.file.*;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import org.junit.jupiter.api.Test;

// "Launch Solver" runs the solver (stubs/ on the PATH) and copies the plot files into results/.
class LaunchTest {

    @Test
    void launchWritesResults() throws Exception {
        SkyGlow okno = TestSupport.program();
        City town = okno.ctsarea.mesto[0];
        boolean light = town.light;
        int spectrum = town.cef.cefspectrumindex;
        try {
            town.light = true;
            if (spectrum < 0) town.cef.cefspectrumindex = 0;
            Thread t = TestSupport.async(() -> okno.actionPerformed(new ActionEvent(okno.button2, 0, "Calculate")));
            JDialog d = TestSupport.dialog();
            String message = ((JOptionPane) d.getContentPane().getComponent(0)).getMessage().toString();
            TestSupport.answer(d, JOptionPane.OK_OPTION);
            t.join(10000);
            assertTrue(message.contains("Solver finished"), message);
            assertTrue(Files.readAllLines(Path.of("results/MSNsR_v6.dat")).size() > 100);
            assertTrue(Files.readString(Path.of("results/MSNsR_v6.log")).contains(town.filename));
            assertTrue(Files.isExecutable(Path.of("results/plot_hammer.cmd")));
        } finally {
            town.light = light;
            town.cef.cefspectrumindex = spectrum;
            Files.write(Path.of("results/.gitkeep"), new byte[0]); // the launch empties results/
        }
    }
}
