package diaspora.game;

/**
 * Receives the progress of a save or load: text lines, a progress range and the current value.
 */
public interface GameProgressDialog
{
	public void appendProgressText(String appendix);

	public void initProgress(int minimum, int maximum);

	public void updateProgress(int progress);

	public void destroy();
}
