package diaspora.swing;

import javax.accessibility.AccessibleContext;
import javax.swing.BoundedRangeModel;
import javax.swing.JProgressBar;

/*
 * a JProgressBar that is not allowed to set the value through assistive technology
 */
public class DProgressBar extends JProgressBar {
	
	public DProgressBar() {
	}
	
	public DProgressBar( BoundedRangeModel model ) {
		super( model );
	}
	
	public DProgressBar( int orientation ) {
		super( orientation );
	}
	
	public DProgressBar( int min, int max ) {
		super( min, max );
	}
	
	public DProgressBar( int orientation, int min, int max ) {
		super( orientation, min, max );
	}
	
	/*
	 * set the AccessibleDescription
	 */
	@Override
	public void setString(String s) {
		super.setString(s);
		// Mirrors the bar's string into the accessible description, so assistive technology reads
		// the text instead of the hidden numeric value.
		putClientProperty("AccessibleDescription", s);
	}
	
	@Override
	public AccessibleContext getAccessibleContext() {
		// Created lazily once and reused, so every caller gets the same context with the value
		// hidden.
		if ( accessibleContext == null ) {
			accessibleContext = new AccessibleDProgressBar();
		}
		return accessibleContext;
	}
	
	protected class AccessibleDProgressBar extends AccessibleJProgressBar {
		
		/*
		 * hide the value from assistive technology
		 */
		@Override
		public Number getCurrentAccessibleValue() {
			// Returning null for current, minimum and maximum keeps assistive technology from
			// reporting any numeric progress.
			return null;
		}
		
		/*
		 * don't allow to set the value
		 */
		@Override
		public boolean setCurrentAccessibleValue( Number number ) {
			// Returning false tells the caller the value was not changed; the bar's model is left
			// untouched.
			return false;
		}
		
		@Override
		public Number getMinimumAccessibleValue() {
			return null;
		}
		
		@Override
		public Number getMaximumAccessibleValue() {
			return null;
		}
	}
}
