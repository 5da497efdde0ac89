/*
 * Loads an audio file into a looping Clip, lets the user pick loop start and end frames, shows the
 * live playback frame, and saves the chosen frame range as a WAV file. Opening a file calls load,
 * which opens the file twice: one stream fills the Clip, and the other is kept in
 * workingAudioInputStream as the source for a later save. Both streams are converted to 16-bit
 * signed PCM when the Clip line cannot play the original format. The loop button, the progress
 * timer and the save action all read the shared frameStart and frameEnd, where an end of -1 means
 * the last frame. Saving writes a temp file, moves it over the target and then reloads it; the
 * source and target directories are kept in user Preferences.
 */
package diaspora.soundmixer;

import diaspora.swing.DProgressBar;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.prefs.Preferences;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.UnsupportedAudioFileException;
import javax.swing.Box;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;

public class MixerFrame extends JFrame {
	private static final NumberFormat nf=new DecimalFormat("#,###");
	private File sourceDirectory;
	private File targetDirectory;
	private Preferences prefs = Preferences.userNodeForPackage(MixerFrame.class);
	private JTextField fileName;
	private JTextField originalFormat;
	private JTextField workFormat;
	private JTextField length;
	private JButton loopAction;
	private JTextField loopStart;
	private JTextField loopEnd;
/**
 * Enabled only at the end of a successful load, and disabled again when Open tears down the
 * current clip.
 */
JMenuItem miSave;
	private int frameStart;
	/**
	 * A value of -1 stands for the clip's last frame and is resolved to getFrameLength()-1 where
	 * it is needed.
	 */
	private int frameEnd;
	private DefaultBoundedRangeModel progressModel;
	private JProgressBar progressBar;
	private Timer timer;

	/**
	 * A second stream over the same file that the Clip never reads, so save can write from it;
	 * save closes it, and the reload that follows replaces it.
	 */
	private AudioInputStream workingAudioInputStream;
	private AudioFormat workingFormat;
	private Clip workingClip;
	
	public MixerFrame(){
		super("Sound Editor");
		fileName=new JTextField(50);
		fileName.setEditable(false);
		originalFormat=new JTextField(50);
		originalFormat.setEditable(false);
		workFormat=new JTextField(50);
		workFormat.setEditable(false);
		length=new JTextField(50);
		length.setEditable(false);
		loopAction=new JButton("Start");
		loopAction.setEnabled(false);
		loopStart=new JTextField(10);
		loopEnd=new JTextField(10);
miSave=new JMenuItem("Save...");
		frameStart=0;
		frameEnd=-1;
		// The maximum starts at zero and is set to the clip's frame length in load.
		progressModel=new DefaultBoundedRangeModel(0,0,0,0);
		progressBar=new DProgressBar(progressModel);
		progressBar.setStringPainted(true);
		progressBar.setString("");
		// Fires every 50 ms on the Swing event thread, and runs only between the loop button's
		// Start and Stop.
		timer=new Timer(50,new ActionListener(){

			@Override
			public void actionPerformed(ActionEvent e){
				if(null!=workingClip){
					int pos=workingClip.getFramePosition();
					// This writes the resolved end back into the shared field, so a later save
					// sees the real last frame rather than -1.
					if(frameEnd<0)frameEnd=workingClip.getFrameLength()-1;
					int loopLength=frameEnd-frameStart;
					int loopPosition=pos;
					// map positions past the loop end back into the loop
					if(pos>frameEnd&&loopLength>0){
						// With frameStart 100 and frameEnd 500 the loop length is 400, so position
						// 650 maps to 100+(550%400)=250.
						loopPosition=frameStart+(pos-frameStart)%loopLength;
					}
					progressModel.setValue(loopPosition);
					progressBar.setString(Integer.toString(loopPosition));
				} else {
					progressModel.setValue(0);
				}
			}
			
		});
		// These fallback paths apply only when no directory has been stored yet.
		sourceDirectory=new File(prefs.get("source.directory","s:\\example\\live\\config\\alertSounds\\raw"));
		targetDirectory=new File(prefs.get("target.directory","s:\\example\\live\\config\\alertSounds\\processed"));
		JMenu fileMenu=new JMenu("File");
		fileMenu.setMnemonic('F');
		JMenuItem miOpen=new JMenuItem("Open...");
		miOpen.setMnemonic('O');
		miOpen.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_O,KeyEvent.CTRL_DOWN_MASK));
		miOpen.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				// The old clip is torn down before the chooser appears, so cancelling the dialog
				// leaves nothing loaded and Start and Save disabled.
				if(null!=workingClip){
					if(workingClip.isRunning())workingClip.stop();
					fileName.setText("");
					workFormat.setText("");
					originalFormat.setText("");
					length.setText("");
					workingClip.close();
					workingClip=null;
					try{
						workingAudioInputStream.close();
					} catch(Exception ok){}
					workingAudioInputStream=null;
					workingFormat=null;
					loopAction.setText("Start");
					loopAction.setEnabled(false);
miSave.setEnabled(false);				}
				JFileChooser freak;
				if(sourceDirectory.exists())freak=new JFileChooser(sourceDirectory);
				else freak=new JFileChooser();
				if(JFileChooser.APPROVE_OPTION==freak.showOpenDialog(MixerFrame.this)){
					File file=freak.getSelectedFile();
					sourceDirectory=freak.getCurrentDirectory();
					prefs.put("source.directory",sourceDirectory.getAbsolutePath());
					try{
						load(file);
					} catch(Exception ex){
						JOptionPane.showMessageDialog(
							MixerFrame.this,
							ex.getMessage(),
							"Failed to load file",
							JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		});
		fileMenu.add(miOpen);
miSave.setMnemonic('S');
miSave.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_S,KeyEvent.CTRL_DOWN_MASK));
miSave.addActionListener(new ActionListener(){
	@Override
	public void actionPerformed(ActionEvent e){
		JFileChooser freak;
		if(targetDirectory.exists())freak=new JFileChooser(targetDirectory);
		else freak=new JFileChooser();
		if(JFileChooser.APPROVE_OPTION==freak.showSaveDialog(MixerFrame.this)){
			File file=freak.getSelectedFile();
			// Only an explicit Yes continues; No, Cancel or closing the dialog abandons the save.
			if(
				file.exists()
				&&(
					JOptionPane.showConfirmDialog(
						MixerFrame.this,
						file.getName()+" exists. Confirm overwrite?",
						"Confirm Overwrite",
						JOptionPane.YES_NO_CANCEL_OPTION
					)
					!=JOptionPane.YES_OPTION
				)
			){
				return;
			}
			targetDirectory=freak.getCurrentDirectory();
			prefs.put("target.directory",targetDirectory.getAbsolutePath());
			// This is a local copy, so resolving -1 here leaves frameEnd unchanged.
			int endFrame=frameEnd;
			if(endFrame<0)endFrame=workingClip.getFrameLength()-1;
			try{
				// The temp file sits in the target's own directory, so the move stays on one
				// filesystem; after a successful move the delete in finally finds nothing, and
				// after a failure it removes the partial file.
				File tmp=File.createTempFile("mix",".wav",file.getAbsoluteFile().getParentFile());
				try{
					// Start and end are passed as byte offsets, frame index times frame size; with
					// 4-byte frames (16-bit stereo), frames 100 and 500 become bytes 400 and 2000.
					AudioSystem.write(
						new WrappedAudioInputStream(
							workingAudioInputStream,
							workingFormat,
							frameStart*workingFormat.getFrameSize(),
							endFrame*workingFormat.getFrameSize()
						),
						AudioFileFormat.Type.WAVE,
						tmp
					);
					workingAudioInputStream.close();
					Files.move(tmp.toPath(),file.toPath(),StandardCopyOption.REPLACE_EXISTING);
				} finally {
					tmp.delete();
				}
				// Reloading shows the saved result and rebuilds both streams, because the working
				// stream was consumed and closed by the save.
				load(file);
			} catch(Exception ex){
				JOptionPane.showMessageDialog(
					MixerFrame.this,
					ex.getMessage(),
					"Failed to save file",
					JOptionPane.ERROR_MESSAGE);
			}
		}
	}
});
fileMenu.add(miSave);
miSave.setEnabled(false);
		fileMenu.addSeparator();
		JMenuItem miExit=new JMenuItem("Exit");
		miExit.setMnemonic('x');
		miExit.setAccelerator(KeyStroke.getKeyStroke(KeyEvent.VK_X, KeyEvent.CTRL_DOWN_MASK));
		miExit.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				System.exit(0);
			}
		});
		fileMenu.add(miExit);
		JMenuBar menuBar=new JMenuBar();
		menuBar.add(fileMenu);
		setJMenuBar(menuBar);
		setLayout(new BorderLayout());
		Box b=Box.createVerticalBox();
		b.add(entitle(fileName,"File"));
		b.add(entitle(originalFormat,"Original Format"));
		b.add(entitle(workFormat,"Working Format"));
		b.add(entitle(length,"Length"));
		JPanel p=new JPanel(new BorderLayout());
		Box b1=Box.createHorizontalBox();
		b1.add(entitle(loopStart,"Start"));
		b1.add(entitle(loopEnd,"End"));
		p.add(b1,BorderLayout.CENTER);
		loopAction.addActionListener(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){
				// The button is enabled only after load, so a clip is always present here; stop
				// plus drain ends playback before the timer halts.
				if(workingClip.isRunning()){
					workingClip.stop();
					workingClip.drain();
					loopAction.setText("Start");
					timer.stop();
				} else {
					frameStart=Integer.parseInt(loopStart.getText());
					frameEnd=Integer.parseInt(loopEnd.getText());
					// Clip treats an end point of -1 as the last frame, so the default text from
					// load loops the whole clip.
					workingClip.setLoopPoints(frameStart,frameEnd);
					workingClip.setFramePosition(frameStart);
					workingClip.loop(Clip.LOOP_CONTINUOUSLY);
					loopAction.setText("Stop");
					timer.start();
				}
			}
		});
		p.add(loopAction,BorderLayout.SOUTH);
		b.add(entitle(p,"Loop"));
		b.add(entitle(progressBar,"Progress"));
		add(b,BorderLayout.NORTH);
		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
	}

	/**
	 * Wraps a component in a panel with a titled border so each field is labelled.
	 */
	private Component entitle(Component c, String title){
		JPanel p=new JPanel(new BorderLayout());
		p.add(c,BorderLayout.CENTER);
		p.setBorder(new TitledBorder(title));
		return p;
	}
	
	/**
	 * Throws if the file cannot be read as audio or no Clip line is available; the on-screen
	 * fields may already show the new name at that point.
	 */
	private void load(File f) throws IOException, UnsupportedAudioFileException, LineUnavailableException{
		fileName.setText(f.getAbsolutePath()+" ("+nf.format(f.length()/1024)+"k)");
		AudioInputStream audioInputStream=AudioSystem.getAudioInputStream(f);
		if(null!=workingAudioInputStream){
			try{
				workingAudioInputStream.close();
			} catch(IOException ok){}
		}
		// This is a separate stream from the one above, because the Clip fully consumes its own
		// stream.
		workingAudioInputStream=AudioSystem.getAudioInputStream(f);
		DataLine.Info info=new DataLine.Info(Clip.class,audioInputStream.getFormat());
		originalFormat.setText(audioInputStream.getFormat().toString());
		if(!AudioSystem.isLineSupported(info)){
			// convert to 16-bit signed PCM when the clip line can't play the original format
			AudioFormat inputFormat = audioInputStream.getFormat();
			// Each frame is channels times 2 bytes because each sample is 16 bits, so mono uses 2
			// bytes per frame and stereo 4; false selects little-endian byte order.
			AudioFormat outputFormat = new AudioFormat(
				AudioFormat.Encoding.PCM_SIGNED,
				inputFormat.getSampleRate(),
				16,
				inputFormat.getChannels(),
				inputFormat.getChannels() * 2,
				inputFormat.getFrameRate(),
				false
			);
			audioInputStream=AudioSystem.getAudioInputStream(outputFormat,audioInputStream);
			// The save stream is converted to the same format, so save's byte offsets match the
			// frames the Clip plays.
			workingAudioInputStream=AudioSystem.getAudioInputStream(outputFormat,workingAudioInputStream);
			info=new DataLine.Info(Clip.class,audioInputStream.getFormat());
			workingFormat=outputFormat;
		} else {
			workingFormat=audioInputStream.getFormat();
		}
		workFormat.setText(workingFormat.toString());
		if(null!=workingClip)workingClip.close();
		try{
			workingClip=(Clip)AudioSystem.getLine(info);
			workingClip.open(audioInputStream);
		} finally {
			// The Clip has already read the data into its own buffer, so the stream can be closed
			// even when open fails.
			audioInputStream.close();
		}
		length.setText(nf.format(workingClip.getMicrosecondLength())+"µs ("+nf.format(workingClip.getFrameLength())+" frames)");
		loopStart.setText("0");
		loopEnd.setText("-1");
		// Resets the loop to the whole clip, matching the 0 and -1 written into the text fields.
		frameStart=0;
		frameEnd=-1;
		progressModel.setMaximum(workingClip.getFrameLength());
		loopAction.setText("Start");
		loopAction.setEnabled(true);
		miSave.setEnabled(true);
	}
	
	public static void main(String[] args){
		// Reads the system property nativeLAF, which is set by launching the program with
		// -DnativeLAF=true.
		if(Boolean.getBoolean("nativeLAF")){
			try{
				UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
			} catch(Exception e){
				System.err.println("Unable to load native look and feel");
			}
		}
		MixerFrame mf=new MixerFrame();
		mf.pack();
		mf.setVisible(true);
	}

}
