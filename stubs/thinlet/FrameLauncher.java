/*
 * Replacement of the Thinlet toolkit's launcher, written from its callers in this project:
 * shows a Thinlet in a window; closing the window exits.
 */
package thinlet;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class FrameLauncher extends Frame {

	private static final long serialVersionUID = 1L;

	public FrameLauncher(String title, Thinlet content, int width, int height) {
		super(title);
		add(content, BorderLayout.CENTER);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				System.exit(0);
			}
		});
		setSize(width, height);
		setVisible(true);
	}
}
