import java.awt.Window;
import java.io.File;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

// Starts the program once for all tests, from the repository root as the README does, and
// answers its dialogs.
class TestSupport {

    static SkyGlow program() {
        if (SkyGlow.okno == null) {
            System.setProperty("java.class.path", new File("SkyGlow.jar").getAbsolutePath());
            SkyGlow.main(new String[0]);
            try { // the resize events of the new window reset the mouse mode: let them pass first
                Thread.sleep(1000);
                SwingUtilities.invokeAndWait(() -> {});
            } catch (Exception e) { throw new RuntimeException(e); }
        }
        return SkyGlow.okno;
    }

    // Runs an action that opens a modal dialog, on a thread of its own
    static Thread async(Runnable action) {
        Thread t = new Thread(action);
        t.start();
        return t;
    }

    // The dialog that is showing, waited for up to ten seconds
    static JDialog dialog() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (Window w : Window.getWindows())
                if (w instanceof JDialog && w.isShowing()) return (JDialog) w;
            Thread.sleep(50);
        }
        throw new AssertionError("no dialog shown");
    }

    // Presses OK (JOptionPane.OK_OPTION) or Cancel on the option pane of a dialog, on the event thread
    static void answer(JDialog d, int option) throws Exception {
        SwingUtilities.invokeAndWait(() -> ((JOptionPane) d.getContentPane().getComponent(0)).setValue(option));
    }
}
