/*
 * Shows the undecorated start window with one column of three buttons: New Game, Load Game and
 * Exit. New Game and Load Game hide the window first and dispose of it only when the game factory
 * succeeds; otherwise display(true) brings it back. Exit ends the program at once. display
 * repacks, centres and raises the window each time it is shown.
 */
package diaspora;

import diaspora.game.GameFactory;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.border.TitledBorder;

public class StartMenu extends JFrame {

    public StartMenu() {
        super("Diaspora");
        setUndecorated(true);
        setIconImage(IconLoader.getImage("diaspora/icons/starfield.png"));
        // Closing the frame by any means ends the JVM, not just this window.
        setDefaultCloseOperation(EXIT_ON_CLOSE);
        setLayout(new BorderLayout());

        // Three rows in one column, one per button, each row the same height.
        JPanel jpSouth = new JPanel(new GridLayout(3, 1));
        jpSouth.setBorder(new CompoundBorder(new LineBorder(Color.BLACK),
                new TitledBorder("Diaspora")));

        JButton jbSinglePlayer = new JButton("New Game");
        jbSinglePlayer.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                try {
                    // The menu is hidden before the game is created and disposed only if creation
                    // returns normally. If it throws, the stack trace is printed and the menu
                    // is shown again.
                    StartMenu.this.setVisible(false);
                    GameFactory.createNewGame();
                    StartMenu.this.dispose();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    StartMenu.this.display(true);
                }
            }

        });

        jpSouth.add(jbSinglePlayer);

        JButton jbMultiPlayer = new JButton("Load Game");
        jbMultiPlayer.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                StartMenu.this.setVisible(false);
                // Cancel shows the menu again; a chosen file that fails to load shows it again
                // after the "Load Failed" message.
                if (GameFactory.load(StartMenu.this, null)) {
                    StartMenu.this.dispose();
                } else {
                    StartMenu.this.display(true);
                }
            }

        });

        jpSouth.add(jbMultiPlayer);

        JButton jbSettings = new JButton("Exit");
        jbSettings.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Ends the JVM straight away without disposing of the frame; any open game windows
                // close with it.
                System.exit(0);
            }

        });

        jpSouth.add(jbSettings);

        add(jpSouth, BorderLayout.CENTER);
    }

    /**
     * False only hides the frame, keeping it for reuse; true rebuilds its size and position before
     * showing it.
     */
    public void display(boolean display) {
        if (!display) {
            setVisible(false);
        } else {
            // Packing first gives the frame its final size, so the null-relative placement that
            // follows centres it on screen correctly.
            pack();
            setLocationRelativeTo(null);
            setVisible(true);
            // Raises the window above others, which matters when it reappears after a failed new
            // game or load.
            toFront();
        }
    }

}
