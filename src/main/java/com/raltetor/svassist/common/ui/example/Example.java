/*
 * Runs one demonstration of the dialogs and table library, chosen by the first program argument.
 * "ask" prints the answer of a combo question. "file" opens a multi-select file dialog, switched
 * to its SWT variant when "swt" follows, and prints the result of open() and the selected paths.
 * Any other argument, or none, builds a six-column provider with one hidden column and three rows,
 * shows it in a CustomTableComposite until the window is closed, and then prints every row of the
 * entry list. Each path ends by disposing the display and exiting.
 */
package com.raltetor.svassist.common.ui.example;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

import com.raltetor.svassist.common.ui.dialogs.AskComboDialog;
import com.raltetor.svassist.common.ui.dialogs.CommonFileDialog;
import com.raltetor.svassist.common.ui.table.CustomEntriesProvider;
import com.raltetor.svassist.common.ui.table.CustomTableComposite;
import com.raltetor.svassist.common.ui.table.CustomTableComposite.EditorTypes;
import com.raltetor.svassist.common.ui.table.TableEntry;

/**
 * The library's caller, doing the host's part: no argument shows the table and prints
 * its rows when the window closes; "ask" asks a combo question; "file" (or "file swt")
 * opens the file dialog.
 */
public class Example {

	public static void main(String[] args) {
		// the Eclipse platform that hosts the library sets this
		System.setProperty("osgi.os", "linux");
		Display display = new Display();
		Shell shell = new Shell(display);
		// With no arguments the job is empty, so the table branch runs.
		String job = args.length > 0 ? args[0] : "";
		if (job.equals("ask")) {
			System.out.println(AskComboDialog.askCombo(shell, "Question", "Pick a colour:",
					new String[] { "red", "green", "blue" }, false));
		} else if (job.equals("file")) {
			if (args.length > 1 && args[1].equals("swt")) {
				// The flag is static, so it must be set before the dialog is built and opened.
				CommonFileDialog.setUseSwt(true);
			}
			CommonFileDialog dialog = new CommonFileDialog(shell, SWT.OPEN | SWT.MULTI);
			dialog.setText("Open files");
			dialog.setFilterNames(new String[] { "Text files" });
			dialog.setFilterExtensions(new String[] { "*.txt" });
			dialog.setFilterPath(System.getProperty("user.dir"));
			// open() blocks until the dialog closes; getSelectedFiles is read afterwards, so the
			// same object serves both calls.
			System.out.println(dialog.open());
			System.out.println(Arrays.toString(dialog.getSelectedFiles()));
		} else {
			CustomEntriesProvider provider = new CustomEntriesProvider();
			provider.addTableColumn("Name", EditorTypes.STRING, 120, true);
			provider.addTableColumn("Count", EditorTypes.NUMERIC, 70, true);
			provider.addTableColumn("Colour", EditorTypes.COMBO, 100, true);
			provider.addTableColumn("Active", EditorTypes.BOOLEAN, 60, true);
			provider.addTableColumn("Folder", EditorTypes.PATH, 160, true);
			provider.addTableColumn("Note", EditorTypes.STRING, 120, true);
			// Column indexes start at 0, so index 5 is "Note", the sixth column; its width drops
			// to 0 and it can be shown again from the table's context menu.
			provider.hideColumn(5);
			provider.getEntries().add(row("alpha", 3, "red", true, "/tmp", "first"));
			provider.getEntries().add(row("beta", 12, "green", false, "/usr", "second"));
			provider.getEntries().add(row("gamma", 7, "blue", true, "/var", "third"));
			// The composite adds this row when New is pressed, provided the provider has no
			// New-button listener of its own.
			provider.setDefaultEntry(row("new", 0, "red", false, "", ""));
			shell.setText("Table");
			shell.setLayout(new FillLayout());
			CustomTableComposite table = new CustomTableComposite(shell, SWT.NONE, provider);
			shell.setSize(720, 300);
			shell.open();
			// The event loop runs until the user closes the window and the shell is disposed.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch()) {
					display.sleep();
				}
			}
			// The entry list is a model object, so its rows can still be read after the widgets
			// are gone.
			for (TableEntry entry : table.getEntryList().getEntries()) {
				System.out.println(entry.getEntry());
			}
		}
		// The display is released before the forced exit.
		display.dispose();
		// the Swing chooser's windows keep AWT running
		System.exit(0);
	}

	// a row whose combo cell offers the three colours, the given one first
	private static List<Object> row(String name, int count, String colour, boolean active, String folder,
			String note) {
		// Example: colour "green" gives ["green", "red", "blue"]. remove takes out the first equal
		// element, so a colour outside the three is removed from nothing and ends up as a fourth
		// item.
		List<Object> colours = new ArrayList<Object>(Arrays.asList("red", "green", "blue"));
		colours.remove(colour);
		colours.add(0, colour);
		// The values are in column order: Name, Count, Colour (the list), Active, Folder, Note.
		return new ArrayList<Object>(Arrays.asList(name, count, colours, active, folder, note));
	}
}
