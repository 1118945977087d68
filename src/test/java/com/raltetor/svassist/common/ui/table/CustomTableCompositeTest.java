/*
 * Checks CustomTableComposite against a six-column provider whose last column, "Note", is hidden
 * and not editable, with three rows. Each test opens a fresh composite on a new shell. It then
 * calls the cell modifier, sends events to listeners or moves entries through the list, and reads
 * the visible TableItem texts. flush dispatches pending events so that painting and editor
 * activation finish before the assertions.
 */
package com.raltetor.svassist.common.ui.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.raltetor.svassist.common.ui.table.CustomTableComposite.EditorTypes;

class CustomTableCompositeTest {

	private final Display display = Display.getDefault();
	private Shell shell;
	private CustomEntriesProvider provider;

	@BeforeEach
	void setUp() {
		shell = new Shell(display);
		shell.setLayout(new FillLayout());
		provider = new CustomEntriesProvider();
		provider.addTableColumn("Name", EditorTypes.STRING, 100, true);
		provider.addTableColumn("Count", EditorTypes.NUMERIC, 60, true);
		provider.addTableColumn("Colour", EditorTypes.COMBO, 80, true);
		provider.addTableColumn("Active", EditorTypes.BOOLEAN, 50, true);
		provider.addTableColumn("Folder", EditorTypes.PATH, 100, true);
		// false makes Note non-editable, so Tab navigation skips it.
		provider.addTableColumn("Note", EditorTypes.STRING, 90, false);
		provider.hideColumn(5);
		provider.getEntries().add(row("alpha", 3, true));
		provider.getEntries().add(row("beta", 12, false));
		provider.getEntries().add(row("gamma", 7, true));
		provider.setDefaultEntry(row("new", 0, false));
	}

	@AfterEach
	void tearDown() {
		shell.dispose();
	}

	/**
	 * Every row gets the same colour list, and a folder path built from its name.
	 */
	private static List<Object> row(String name, int count, boolean active) {
		return new ArrayList<Object>(Arrays.asList(name, count,
				new ArrayList<Object>(Arrays.asList("red", "green", "blue")), active, "/tmp/" + name, "note"));
	}

	private CustomTableComposite open() {
		CustomTableComposite table = new CustomTableComposite(shell, SWT.NONE, provider);
		shell.setSize(600, 300);
		shell.open();
		flush();
		return table;
	}

	private void flush() {
		// readAndDispatch returns false once the queue is empty, which ends the loop without
		// sleeping.
		while (display.readAndDispatch()) {
		}
	}

	private static List<String> names(CustomTableComposite table) {
		List<String> names = new ArrayList<String>();
		for (TableItem item : table.table.getItems()) {
			names.add(item.getText(0));
		}
		return names;
	}

	private static void click(CustomTableComposite table, String text) {
		// The buttons composite is the second child because the constructor creates the table
		// first.
		for (Control child : ((Composite) table.getChildren()[1]).getChildren()) {
			if (((Button) child).getText().equals(text)) {
				child.notifyListeners(SWT.Selection, new Event());
			}
		}
	}

	@Test
	void showsTheProviderEntries() {
		TableItem item = open().table.getItem(0);
		// The Colour cell shows the first item of its list, and the Active checkbox column shows
		// no text.
		assertEquals(Arrays.asList("alpha", "3", "red", "", "/tmp/alpha"),
				Arrays.asList(item.getText(0), item.getText(1), item.getText(2), item.getText(3), item.getText(4)));
	}

	@Test
	void editsCellsThroughTheCellModifier() {
		CustomTableComposite table = open();
		ICellModifier modifier = table.viewer.getCellModifier();
		TableItem item = table.table.getItem(0);
		TableEntry entry = (TableEntry) item.getData();

		// The name is trimmed to "bob", and an empty count is stored as 0.
		modifier.modify(item, "Name", " bob ");
		modifier.modify(item, "Count", "");
		assertTrue(modifier.canModify(entry, "Colour"));
		// A combo cell's value is the index of its item, so passing 2 selects "blue".
		assertEquals(0, modifier.getValue(entry, "Colour"));
		modifier.modify(item, "Colour", 2);
		modifier.modify(item, "Active", Boolean.FALSE);
		assertEquals(Arrays.asList("bob", 0, "blue", false), entry.getEntry().subList(0, 4));
		assertEquals("bob", item.getText(0));
		assertEquals("blue", item.getText(2));

		Text count = (Text) table.viewer.getCellEditors()[1].getControl();
		count.setText("42");
		// The verify listener rejects "4a", so the text stays "42".
		count.setText("4a");
		assertEquals("42", count.getText());
		modifier.modify(item, "Count", count.getText());
		assertEquals("42", item.getText(1));
	}

	@Test
	void headerClickSortsUnlessAutoSortIsDisabled() {
		CustomTableComposite table = open();
		table.columns[1].notifyListeners(SWT.Selection, new Event());
		// Sorting Count compares numbers: 3 < 7 < 12 puts gamma before beta.
		assertEquals(Arrays.asList("alpha", "gamma", "beta"), names(table));

		shell.dispose();
		// The shell is rebuilt so the second half starts from a provider with auto-sort disabled.
		setUp();
		provider.disableAutoSort();
		table = open();
		table.columns[1].notifyListeners(SWT.Selection, new Event());
		assertEquals(Arrays.asList("alpha", "beta", "gamma"), names(table));
	}

	@Test
	void textSortPutsBlankCellsLastAndKeepsThemEqual() {
		provider.getEntries().add(0, row(" ", 1, true));
		provider.getEntries().add(row("", 2, true));
		CustomTableComposite table = open();
		table.columns[0].notifyListeners(SWT.Selection, new Event());
		// Blank names sort after real ones. " " was added first and "" last, and they keep that
		// order because they compare equal.
		assertEquals(Arrays.asList("alpha", "beta", "gamma", " ", ""), names(table));
		assertEquals(0, table.viewer.getComparator().compare(table.viewer, table.viewer.getElementAt(3), table.viewer.getElementAt(4)));
	}

	@Test
	void searchTextFiltersOnTheFirstColumn() {
		CustomTableComposite table = open();
		// The filter matches a substring of the first column, so "amm" keeps only gamma.
		table.setSearchText("amm");
		assertEquals(Arrays.asList("gamma"), names(table));
		table.setSearchText("");
		assertEquals(3, table.table.getItemCount());
	}

	@Test
	void newButtonAddsTheDefaultEntryOrCallsTheProviderListener() {
		CustomTableComposite table = open();
		click(table, "New");
		assertEquals(Arrays.asList("alpha", "beta", "gamma", "new"), names(table));
		assertEquals(4, table.getEntryList().getSize());

		shell.dispose();
		setUp();
		int[] calls = new int[1];
		// With a listener set, New calls it and adds no row, so the count stays at 3.
		provider.setNewButtonListener(SelectionListener.widgetSelectedAdapter(event -> calls[0]++));
		table = open();
		click(table, "New");
		assertEquals(1, calls[0]);
		assertEquals(3, table.table.getItemCount());
	}

	@Test
	void removeButtonAndDeleteKeyRemoveTheSelection() {
		CustomTableComposite table = open();
		table.table.setSelection(0);
		click(table, "Remove");
		assertEquals(Arrays.asList("beta", "gamma"), names(table));

		// After alpha is removed the rows are beta and gamma, so index 1 selects gamma.
		table.table.setSelection(1);
		Event del = new Event();
		del.keyCode = SWT.DEL;
		table.table.notifyListeners(SWT.KeyDown, del);
		assertEquals(Arrays.asList("beta"), names(table));
		assertEquals(1, table.getEntryList().getSize());
	}

	@Test
	void movesReorderTheTable() {
		CustomTableComposite table = open();
		TableEntryList list = table.getEntryList();
		// Moving the entry at index 0 down swaps it with the entry below.
		list.moveEntryDown(list.getEntryAt(0), 0);
		assertEquals(Arrays.asList("beta", "alpha", "gamma"), names(table));
		list.moveEntryUp(list.getEntryAt(2), 2);
		assertEquals(Arrays.asList("beta", "gamma", "alpha"), names(table));
	}

	@Test
	void hiddenColumnIsShownFromTheMenu() {
		CustomTableComposite table = open();
		assertEquals(0, table.columns[5].getWidth());
		MenuItem item = table.table.getMenu().getItem(0);
		assertEquals("Note", item.getText());
		// The menu listener reads the item's check state, so the selection is set before the event
		// is sent.
		item.setSelection(true);
		item.notifyListeners(SWT.Selection, new Event());
		// 90 is the width that addTableColumn gave to Note.
		assertEquals(90, table.columns[5].getWidth());
	}

	@Test
	void tabMovesEditingToTheNextEditableCell() {
		CustomTableComposite table = open();
		table.viewer.editElement(table.viewer.getElementAt(0), 0);
		flush();
		Event tab = new Event();
		tab.detail = SWT.TRAVERSE_TAB_NEXT;
		// Tab from Name, column 0, opens the Count editor in column 1.
		table.viewer.getCellEditors()[0].getControl().notifyListeners(SWT.Traverse, tab);
		flush();
		assertTrue(table.viewer.getCellEditors()[1].getControl().isVisible());
		assertFalse(table.viewer.getCellEditors()[0].getControl().isVisible());

		Event back = new Event();
		back.detail = SWT.TRAVERSE_TAB_PREVIOUS;
		table.viewer.getCellEditors()[1].getControl().notifyListeners(SWT.Traverse, back);
		flush();
		assertTrue(table.viewer.getCellEditors()[0].getControl().isVisible());

		// past the last editable cell of a row, editing goes on in the next row
		table.editElementAt(0, 4);
		flush();
		assertTrue(table.viewer.getCellEditors()[0].getControl().isVisible());
		assertEquals(table.table.getItem(1).getBounds(0).y, table.viewer.getCellEditors()[0].getControl().getLocation().y);
	}
}
