/*
 * Starts the program: it installs a repaint manager that checks UI work runs on the event dispatch
 * thread, then applies an optional look and feel named by a system property. Next it prints the
 * look and feel in use and the sorted installed names, lengthens tooltip display, prints the
 * version, and queues the start menu on the event dispatch thread.
 */
package diaspora;

import diaspora.properties.DiasporaProperties;
import diaspora.swing.CheckEDTViolationRepaintManager;

import java.util.TreeSet;

import javax.swing.LookAndFeel;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;

public class Main {

    public static void main(String[] args) {
        // Make sure all operations on the UI are on EDT
        RepaintManager.setCurrentManager(new CheckEDTViolationRepaintManager());

        // Null leaves the default look and feel; "native" picks the platform one; any other value
        // must equal an installed name exactly, including case, and an unmatched name is ignored
        // silently.
        String laf = System.getProperty("diaspora.Main.LAF");
        if (laf != null) {
            if ("native".equals(laf)) {
                try {
                    UIManager.setLookAndFeel(UIManager
                            .getSystemLookAndFeelClassName());
                } catch (Exception e) {
                    System.err
                            .println("Unable to load native look and feel");
                }
            } else {
                try {
                    // The loop does not stop at the first match, so if two installed entries share
                    // the name, the last one applied stays in effect.
                    for (UIManager.LookAndFeelInfo lf2 : UIManager
                            .getInstalledLookAndFeels()) {
                        if (laf.equals(lf2.getName())) {
                            UIManager.setLookAndFeel(lf2.getClassName());
                        }
                    }
                } catch (Exception e) {
                    System.err.println("Unable to load look and feel \"" + laf
                            + "\"");
                }
            }
        }

        // Output look and feel in use
        LookAndFeel lookAndFeel = UIManager.getLookAndFeel();
        System.out.println("Using " + lookAndFeel.getName() + ": "
                + lookAndFeel.getDescription());

        // Dump available look and feels
        TreeSet<String> lafNames = new TreeSet<String>();
        // The TreeSet sorts the names and drops duplicates before they are printed.
        for (UIManager.LookAndFeelInfo lf2 : UIManager.getInstalledLookAndFeels()) {
            lafNames.add(lf2.getName());
        }
        System.out.println(lafNames);

        // 60 * 1000 milliseconds keeps a tooltip up for 60 seconds.
        ToolTipManager.sharedInstance().setDismissDelay(60 * 1000);

        System.out.println("Version " + DiasporaProperties.getVersion());
        // Building the menu inside invokeLater keeps its creation on the event dispatch thread,
        // which the repaint manager installed above expects.
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                try {
                    new StartMenu().display(true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
