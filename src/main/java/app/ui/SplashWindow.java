/*
 * Background thread that shows an image from a file in an always-on-top frame centred on screen,
 * then disposes it after five seconds. A mouse listener lets the user close it sooner. Any failure
 * while loading the image or building the frame is logged and no frame is shown.
 */
package app.ui;

import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JFrame;

/** A Splash window, removed from the screen after 5 seconds */
class SplashWindow extends Thread {
	
	private final File file;
	private final GraphicsConfiguration graphicsConfig;
	
	SplashWindow(File file, GraphicsConfiguration graphicsConfig) {
		this.file = file;
		this.graphicsConfig = graphicsConfig;
	}
	
	@Override
	public void run() {
		JFrame frame;
		try {
			Image image = new ImageIcon(file.getPath()).getImage();
			ImagePanel panel = new ImagePanel(image);
			frame = new JFrame(graphicsConfig);
			frame.add(panel);
		} catch (Throwable th) {
			DebugLog.logValue(th);
			return;
		}
		frame.setIconImage(EditionInfo.getLogoImage());
		frame.setAlwaysOnTop(true);
		frame.pack();
		Strings.centerOnScreen(frame);
		frame.setVisible(true);
		frame.addMouseListener(new FrameCloser(this, frame));
		// An interrupt cuts the wait short and the frame is disposed at once.
		try {
			Thread.sleep(5000L);
		} catch (InterruptedException iex) {
			// ignore
		}
		frame.dispose();
	}	
}
