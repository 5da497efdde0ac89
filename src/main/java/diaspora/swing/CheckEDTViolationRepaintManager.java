package diaspora.swing;

import javax.swing.JComponent;
import javax.swing.RepaintManager;
import javax.swing.SwingUtilities;

/**
 * A repaint manager that reports, with a stack trace, Swing components being changed off the
 * event dispatch thread. Repaint requests themselves are safe from any thread and pass unchecked;
 * the check is made on invalidation and on dirty regions raised from within a component's own
 * methods.
 */
public class CheckEDTViolationRepaintManager extends RepaintManager {
	
	@Override
	public synchronized void addInvalidComponent(JComponent component) {
		checkThreadViolations(component);
		super.addInvalidComponent(component);
	}
	
	@Override
	public void addDirtyRegion(JComponent component, int x, int y, int w, int h) {
		checkThreadViolations(component);
		super.addDirtyRegion(component, x, y, w, h);
	}
	
	private void checkThreadViolations(JComponent c) {
		if (SwingUtilities.isEventDispatchThread()) {
			return;
		}
		boolean repaint = false;
		boolean fromSwing = false;
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		for (StackTraceElement st : stackTrace) {
			if (repaint && st.getClassName().startsWith("javax.swing.")) {
				fromSwing = true;
			}
			if ("repaint".equals(st.getMethodName())) {
				repaint = true;
				fromSwing = false;
			}
		}
		// A plain repaint call is allowed from any thread.
		if (repaint && !fromSwing) {
			return;
		}
		// Components not yet shown may be built on any thread.
		if (!c.isShowing()) {
			return;
		}
		new Exception("EDT violation: " + c.getClass().getName()).printStackTrace();
	}
}
