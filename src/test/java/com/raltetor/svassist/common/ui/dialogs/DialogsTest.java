/*
 * Drives the modal dialogs without a user. A modal open() blocks the test thread, so each answer
 * is arranged before the dialog is opened. For the combo dialog, answer queues work with asyncExec
 * that runs inside the dialog's own event loop. For the file dialog, choose starts a second thread
 * that waits for a Swing JFileChooser window, selects files in it and presses its approve button.
 * Both tests share the default Display.
 */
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
import java.util.function.Predicate;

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

	// once the dialog titled "Question" is open, types the text (if any) in its combo and presses the button,
	// or with no button closes the window as its title bar does
	private void answer(String typed, String label) {
		// asyncExec runs on the UI thread once the dialog's nested event loop dispatches it, which
		// happens after the dialog shell exists.
		display.asyncExec(() -> {
			List<Control> controls = new ArrayList<Control>();
			for (Shell shell : display.getShells()) {
				// Only the shell titled "Question" is searched, so the parent shell's controls are
				// left out.
				if (shell.getText().equals("Question")) {
					collect(shell, controls);
				}
			}
			for (Control control : controls) {
				// With typed null the combo keeps whatever text it starts with.
				if (control instanceof Combo && typed != null) {
					((Combo) control).setText(typed);
				}
			}
			if (label == null) {
				// Closing the shell mimics the title-bar close, not a button press.
				controls.get(0).getShell().close();
				return;
			}
			for (Control control : controls) {
				if (control instanceof Button && ((Button) control).getText().equals(label)) {
					// Notifying Selection runs the button's listeners without a real click.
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
	void askComboReturnsTheComboTextOnOkAndEmptyOnCancelOrClose() {
		Shell parent = new Shell(display);
		String[] items = { "red", "green" };
		answer("purple", IDialogConstants.OK_LABEL);
		assertEquals("purple", AskComboDialog.askCombo(parent, "Question", "Colour:", items, false));
		answer(null, IDialogConstants.OK_LABEL);
		// With nothing typed, OK returns the combo's starting text, which the test expects to be
		// empty.
		assertEquals("", AskComboDialog.askCombo(parent, "Question", "Colour:", items, false));
		answer("blue", null);
		// Closing the window and pressing Cancel both return an empty string, whatever was typed.
		assertEquals("", AskComboDialog.askCombo(parent, "Question", "Colour:", items, false));
		answer("green", IDialogConstants.CANCEL_LABEL);
		assertEquals("", AskComboDialog.askCombo(parent, "Question", "Colour:", items, false));
		parent.dispose();
	}

	/**
	 * Searches the component tree depth-first and returns the first component of the given type
	 * that passes the test, or null.
	 */
	private static <T> T find(Container container, Class<T> type, Predicate<T> test) {
		for (java.awt.Component child : container.getComponents()) {
			if (type.isInstance(child) && test.test(type.cast(child))) {
				return type.cast(child);
			}
			T found = child instanceof Container ? find((Container) child, type, test) : null;
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	// opens the dialog; once its chooser shows, a user selects the files and presses its Open button
	private static void choose(CommonFileDialog dialog, File... files) throws Exception {
		// The helper thread polls every 200 ms, because the chooser only appears after
		// dialog.open() has started blocking this thread.
		Thread user = new Thread(() -> {
			try {
				while (true) {
					Thread.sleep(200);
					for (Window window : Window.getWindows()) {
						JFileChooser chooser = window.isShowing() ? find(window, JFileChooser.class, c -> true) : null;
						if (chooser != null) {
							// Swing components are changed on the event dispatch thread;
							// invokeAndWait keeps the selection and the click in order.
							SwingUtilities.invokeAndWait(() -> {
								if (files.length == 1) {
									chooser.setSelectedFile(files[0]);
								} else {
									chooser.setSelectedFiles(files);
								}
								// The approve button is found by the text the chooser's UI gives
								// it, not by a fixed label.
								String open = chooser.getUI().getApproveButtonText(chooser);
								find(chooser, JButton.class, button -> open.equals(button.getText())).doClick();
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
		// open() blocks until the chooser closes; join then waits for the helper thread to finish.
		dialog.open();
		user.join();
	}

	@Test
	void swingChooserReturnsTheFilesChosenWithItsOpenButton(@TempDir Path folder) throws Exception {
		File first = Files.createFile(folder.resolve("a.txt")).toFile();
		File second = Files.createFile(folder.resolve("b.txt")).toFile();
		Shell parent = new Shell(display);
		CommonFileDialog dialog = new CommonFileDialog(parent, SWT.OPEN | SWT.MULTI);
		dialog.setFilterNames(new String[] { "Text files" });
		dialog.setFilterExtensions(new String[] { "*.txt" });
		dialog.setFilterPath(folder.toString());
		// The paths come back absolute, in the order they were selected.
		choose(dialog, first, second);
		assertArrayEquals(new String[] { first.getAbsolutePath(), second.getAbsolutePath() },
				dialog.getSelectedFiles());

		// a single-selection chooser returns its one file too
		CommonFileDialog single = new CommonFileDialog(parent, SWT.OPEN);
		single.setFilterPath(folder.toString());
		choose(single, second);
		assertArrayEquals(new String[] { second.getAbsolutePath() }, single.getSelectedFiles());
		parent.dispose();
	}
}
