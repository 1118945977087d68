package com.raltetor.svassist.common.ui.dialogs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DialogsTest {

	private final Display display = Display.getDefault();

	// once the dialog titled "Question" is open, types the text in its combo and presses the button
	private void answer(String typed, String label) {
		display.asyncExec(() -> {
			List<Control> controls = new ArrayList<Control>();
			for (Shell shell : display.getShells()) {
				if (shell.getText().equals("Question")) {
					collect(shell, controls);
				}
			}
			for (Control control : controls) {
				if (control instanceof Combo) {
					((Combo) control).setText(typed);
				}
			}
			for (Control control : controls) {
				if (control instanceof Button && ((Button) control).getText().equals(label)) {
					control.notifyListeners(SWT.Selection, new Event());
					return;
				}
			}
		});
	}

	private static void collect(Control control, List<Control> controls) {
		controls.add(control);
		if (control instanceof Composite) {
			for (Control child : ((Composite) control).getChildren()) {
				collect(child, controls);
			}
		}
	}

	@Test
	void askComboReturnsTheTypedTextOnOkAndEmptyOnCancel() {
		Shell parent = new Shell(display);
		String[] items = { "red", "green" };
		answer("purple", IDialogConstants.OK_LABEL);
		assertEquals("purple", AskComboDialog.askCombo(parent, "Question", "Colour:", items, false));
		answer("green", IDialogConstants.CANCEL_LABEL);
		assertEquals("", AskComboDialog.askCombo(parent, "Question", "Colour:", items, false));
		parent.dispose();
	}

	private static JButton findButton(Container container, String text) {
		for (java.awt.Component child : container.getComponents()) {
			if (child instanceof JButton && text.equals(((JButton) child).getText())) {
				return (JButton) child;
			}
			if (child instanceof Container) {
				JButton found = findButton((Container) child, text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static JFileChooser findChooser(Container container) {
		for (java.awt.Component child : container.getComponents()) {
			if (child instanceof JFileChooser) {
				return (JFileChooser) child;
			}
			if (child instanceof Container) {
				JFileChooser found = findChooser((Container) child);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	void swingChooserReturnsTheFilesChosenWithItsOpenButton(@TempDir Path folder) throws Exception {
		File first = Files.createFile(folder.resolve("a.txt")).toFile();
		File second = Files.createFile(folder.resolve("b.txt")).toFile();
		Shell parent = new Shell(display);
		CommonFileDialog dialog = new CommonFileDialog(parent, SWT.OPEN | SWT.MULTI);
		dialog.setFilterPath(folder.toString());

		Thread user = new Thread(() -> {
			try {
				while (true) {
					Thread.sleep(200);
					for (Window window : Window.getWindows()) {
						JFileChooser chooser = window.isShowing() ? findChooser(window) : null;
						if (chooser != null) {
							SwingUtilities.invokeAndWait(() -> {
								chooser.setSelectedFiles(new File[] { first, second });
								findButton(chooser, chooser.getUI().getApproveButtonText(chooser)).doClick();
							});
							return;
						}
					}
				}
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		user.start();
		dialog.open();
		user.join();
		assertArrayEquals(new String[] { first.getAbsolutePath(), second.getAbsolutePath() },
				dialog.getSelectedFiles());
		parent.dispose();
	}
}
