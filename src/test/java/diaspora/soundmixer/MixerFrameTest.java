package diaspora.soundmixer;

import static diaspora.TestGame.button;
import static diaspora.TestGame.find;
import static diaspora.TestGame.onEdt;
import static diaspora.TestGame.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Arrays;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JTextField;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The separate sound editor: open a clip, loop part of it, save the loop and exit. Clips play on
 * a silent test mixer, as test machines have no sound device.
 */
public class MixerFrameTest {

	@ClassRule
	public static final TemporaryFolder folder = new TemporaryFolder();

	private static final AudioFormat FORMAT = new AudioFormat(8000f, 16, 1, true, false);
	/** The status System.exit was last called with, or null. */
	private static volatile Integer exitStatus;

	@BeforeClass
	public static void setUp() {
		TestMixerProvider.enabled = true;
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
				// everything else is allowed
			}

			@Override
			public void checkExit(int status) {
				// frames set to exit on close ask too; only a real exit is stopped
				for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
					if ("java.lang.Runtime".equals(element.getClassName()) && "exit".equals(element.getMethodName())) {
						exitStatus = status;
						throw new SecurityException("exit " + status);
					}
				}
			}
		});
	}

	@AfterClass
	public static void tearDown() {
		System.setSecurityManager(null);
	}

	private static <T> T component(Container container, Class<T> type) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component)) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				final T found = component((Container) component, type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static Object field(MixerFrame frame, String name) throws Exception {
		final Field field = MixerFrame.class.getDeclaredField(name);
		field.setAccessible(true);
		return field.get(frame);
	}

	private static JMenuItem item(MixerFrame frame, String text) {
		final JMenu file = frame.getJMenuBar().getMenu(0);
		for (int i = 0; i < file.getItemCount(); i++) {
			if (file.getItem(i) != null && text.equals(file.getItem(i).getText())) {
				return file.getItem(i);
			}
		}
		throw new AssertionError("no menu item " + text);
	}

	/** Picks the file in the file chooser the menu item opens. */
	private static void chooseWith(MixerFrame frame, String menuItem, File file) throws Exception {
		EventQueue.invokeLater(() -> item(frame, menuItem).doClick());
		final JFileChooser chooser = waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && component((JDialog) window, JFileChooser.class) != null) {
					return component((JDialog) window, JFileChooser.class);
				}
			}
			return null;
		});
		onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
	}

	private static JDialog dialog(String title) throws Exception {
		return waitFor(() -> {
			for (Window window : Window.getWindows()) {
				if (window instanceof JDialog && window.isShowing() && title.equals(((JDialog) window).getTitle())) {
					return (JDialog) window;
				}
			}
			return null;
		});
	}

	@Test(timeout = 120000)
	public void openLoopSaveAndExit() throws Exception {
		// one second of 16 bit samples, each frame holding its own index
		final byte[] samples = new byte[16000];
		for (int i = 0; i < 8000; i++) {
			samples[2 * i] = (byte) i;
			samples[2 * i + 1] = (byte) (i >> 8);
		}
		final File source = folder.newFile("alert.wav");
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(samples), FORMAT, 8000), AudioFileFormat.Type.WAVE, source);
		final File target = new File(folder.getRoot(), "loop.wav");

		EventQueue.invokeAndWait(() -> MixerFrame.main(new String[0]));
		final MixerFrame frame = waitFor(() -> find(MixerFrame.class));
		assertEquals("Sound Editor", frame.getTitle());
		final JButton loop = onEdt(() -> (JButton) button(frame, "Start"));
		assertFalse(loop.isEnabled());
		assertFalse(item(frame, "Save...").isEnabled());

		// open the clip
		chooseWith(frame, "Open...", source);
		waitFor(() -> loop.isEnabled() ? Boolean.TRUE : null);
		assertTrue(item(frame, "Save...").isEnabled());
		assertTrue(((JTextField) field(frame, "fileName")).getText().startsWith(source.getAbsolutePath()));
		assertTrue(((JTextField) field(frame, "length")).getText().contains("(8,000 frames)"));
		assertEquals("0", ((JTextField) field(frame, "loopStart")).getText());
		assertEquals("-1", ((JTextField) field(frame, "loopEnd")).getText());

		// loop frames 1000 to 5000, then stop
		onEdt(() -> {
			((JTextField) field(frame, "loopStart")).setText("1000");
			((JTextField) field(frame, "loopEnd")).setText("5000");
			loop.doClick();
			return null;
		});
		final TestMixerProvider.SilentClip clip = TestMixerProvider.lastClip;
		assertTrue(clip.running);
		assertEquals(1000, clip.loopStart);
		assertEquals(5000, clip.loopEnd);
		assertEquals(1000, clip.position);
		assertEquals("Stop", loop.getText());
		onEdt(() -> { loop.doClick(); return null; });
		assertFalse(clip.running);
		assertEquals("Start", loop.getText());

		// save the loop: the new file holds just those frames and becomes the clip being edited
		chooseWith(frame, "Save...", target);
		waitFor(() -> ((JTextField) field(frame, "fileName")).getText().startsWith(target.getAbsolutePath()) ? Boolean.TRUE : null);
		final AudioInputStream saved = AudioSystem.getAudioInputStream(target);
		assertEquals(4001, saved.getFrameLength());
		final byte[] savedBytes = saved.readAllBytes();
		saved.close();
		assertArrayEquals(Arrays.copyOfRange(samples, 2000, 10002), savedBytes);
		assertTrue(((JTextField) field(frame, "length")).getText().contains("(4,001 frames)"));

		// saving over an existing file asks first; No leaves it alone
		final long size = target.length();
		final long modified = target.lastModified();
		chooseWith(frame, "Save...", target);
		final JDialog confirm = dialog("Confirm Overwrite");
		onEdt(() -> { button(confirm, "No").doClick(); return null; });
		assertEquals(size, target.length());
		assertEquals(modified, target.lastModified());

		// saving the open clip over its own file keeps all of it
		chooseWith(frame, "Open...", source);
		waitFor(() -> ((JTextField) field(frame, "fileName")).getText().startsWith(source.getAbsolutePath()) ? Boolean.TRUE : null);
		chooseWith(frame, "Save...", source);
		final JDialog overwrite = dialog("Confirm Overwrite");
		onEdt(() -> { button(overwrite, "Yes").doClick(); return null; });
		onEdt(() -> null); // the save has ended once the event thread is free again
		final AudioInputStream same = AudioSystem.getAudioInputStream(source);
		assertArrayEquals(samples, same.readAllBytes());
		same.close();

		// a file that is no sound is refused with a message
		final File text = folder.newFile("notes.wav");
		Files.write(text.toPath(), "no sound".getBytes("UTF-8"));
		chooseWith(frame, "Open...", text);
		final JDialog failed = dialog("Failed to load file");
		onEdt(() -> { button(failed, "OK").doClick(); return null; });
		assertFalse(loop.isEnabled());
		assertFalse(item(frame, "Save...").isEnabled());

		exitStatus = null;
		try {
			onEdt(() -> { item(frame, "Exit").doClick(); return null; });
		} catch (SecurityException expected) {
			// the editor asked to end
		}
		assertEquals(Integer.valueOf(0), exitStatus);
	}
}
