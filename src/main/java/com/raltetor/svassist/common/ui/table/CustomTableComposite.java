package com.raltetor.svassist.common.ui.table;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.Text;

import com.raltetor.svassist.common.ui.utilities.UiUtils;

/**
 * Editable table of {@link TableEntry} rows, with New and Remove buttons, fed by a
 * {@link CustomEntriesProvider}.
 */
public class CustomTableComposite extends Composite implements IEntryListViewer {

	public enum EditorTypes {
		STRING, NUMERIC, COMBO, BOOLEAN, PATH
	}

	private static String marker;
	private static String cachedString;

	final Table table;
	final TableViewer viewer;
	final String[] titles;
	final TableEntryList entryList;
	final boolean[] comboColumns;
	final boolean sortEnabled;
	final boolean wrap;
	final TableColumn[] columns;

	private final CustomEntriesProvider provider;
	private final EditorTypes[] types;
	/** One cell editor of each type, indexed by the type's ordinal. */
	private final CellEditor[] editors;
	private final CustomFilter filter = new CustomFilter();

	public CustomTableComposite(Composite parent, int style, CustomEntriesProvider provider) {
		super(parent, style);
		this.provider = provider;
		titles = provider.getTitles();
		types = provider.getTypes();
		sortEnabled = !provider.isSortDisabled();
		wrap = (style & SWT.WRAP) != 0;
		setLayout(new GridLayout(1, false));

		table = new Table(this, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		table.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		table.setHeaderVisible(true);
		table.setLinesVisible(true);
		int[] bounds = provider.getBounds();
		int[] hiddenColumns = provider.getHidden();
		columns = new TableColumn[titles.length];
		comboColumns = new boolean[titles.length];
		for (int i = 0; i < titles.length; i++) {
			columns[i] = new TableColumn(table, SWT.LEFT);
			columns[i].setText(titles[i]);
			columns[i].setWidth(bounds[i]);
			columns[i].addSelectionListener(new CustomTableComposite$6(this));
			comboColumns[i] = types[i] == EditorTypes.COMBO;
		}
		for (int hidden : hiddenColumns) {
			columns[hidden].setWidth(0);
			columns[hidden].setResizable(false);
		}

		viewer = new TableViewer(table);
		entryList = new TableEntryList(provider.getEntries());
		entryList.addChangeListener(this);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new CustomLableProvider(types, viewer));
		viewer.setCellModifier(new CustomCellModifier(this));
		viewer.setColumnProperties(titles);
		editors = new CellEditor[] { new TextCellEditor(table), new TextCellEditor(table),
				new ComboBoxCellEditor(table, new String[0], SWT.READ_ONLY), new CheckboxCellEditor(table),
				new TextAndDialogCellEditor(table) };
		editors[EditorTypes.NUMERIC.ordinal()].getControl().addListener(SWT.Verify, new CustomTableComposite$7(this));
		for (CellEditor editor : editors) {
			Control control = editor.getControl();
			if (control instanceof Text || control instanceof CCombo) {
				control.addTraverseListener(new CustomTableComposite$8(this));
			}
		}
		CellEditor[] columnEditors = new CellEditor[titles.length];
		for (int i = 0; i < titles.length; i++) {
			columnEditors[i] = editors[types[i].ordinal()];
		}
		viewer.setCellEditors(columnEditors);
		viewer.addFilter(filter);
		viewer.setInput(entryList.getEntries());

		// stands for the combo-cell arrow: no art ships with the library
		ImageData blank = new ImageData(16, 16, 1, new PaletteData(new RGB(255, 255, 255), new RGB(0, 0, 0)));
		blank.transparentPixel = 0;
		Image image = new Image(getDisplay(), blank);
		addDisposeListener(event -> image.dispose());
		CustomTableComposite$4 painter = new CustomTableComposite$4(this, image);
		table.addListener(SWT.MeasureItem, painter);
		table.addListener(SWT.PaintItem, painter);
		table.addListener(SWT.EraseItem, painter);
		table.addKeyListener(new CustomTableComposite$13(this));

		Composite buttons = new Composite(this, SWT.NONE);
		buttons.setLayout(new GridLayout(2, true));
		Button newButton = createButton(buttons, "New");
		if (provider.getNewButtonListener() != null) {
			newButton.addSelectionListener(provider.getNewButtonListener());
		} else if (provider.getCreateEmptyRow()) {
			newButton.addListener(SWT.Selection, event -> entryList.addEntry(provider.getDefaultEntry()));
		}
		createButton(buttons, "Remove").addSelectionListener(new CustomTableComposite$12(this));

		if (provider.allowShowHiddenColumns() && hiddenColumns.length > 0) {
			Menu menu = new Menu(table);
			for (int hidden : hiddenColumns) {
				MenuItem item = new MenuItem(menu, SWT.CHECK);
				item.setText(titles[hidden]);
				item.addListener(SWT.Selection, new CustomTableComposite$18(this, item, columns[hidden], bounds[hidden]));
			}
			table.setMenu(menu);
		}
	}

	private Button createButton(Composite parent, String text) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		GridData data = new GridData();
		data.widthHint = UiUtils.computeButtonWidthFromString(parent, SWT.PUSH, text);
		button.setLayoutData(data);
		return button;
	}

	public List<String> getColumnNames() {
		return Arrays.asList(titles);
	}

	public EditorTypes getColumnType(int column) {
		return types[column];
	}

	public boolean[] getEditable() {
		return provider.getEditable();
	}

	public TableEntryList getEntryList() {
		return entryList;
	}

	/**
	 * Sets the editor of a column: a combo of the given items, or without items the
	 * editor of uiType, or of the column's own type where uiType is null.
	 */
	public void setEditor(int column, List items, EditorTypes uiType) {
		EditorTypes type = items != null ? EditorTypes.COMBO : uiType != null ? uiType : types[column];
		CellEditor editor = editors[type.ordinal()];
		if (items != null) {
			String[] texts = new String[items.size()];
			for (int i = 0; i < texts.length; i++) {
				texts[i] = items.get(i).toString();
			}
			((ComboBoxCellEditor) editor).setItems(texts);
		}
		CellEditor[] columnEditors = viewer.getCellEditors();
		columnEditors[column] = editor;
		viewer.setCellEditors(columnEditors);
	}

	/** Shows only the rows whose first column holds the text. */
	public void setSearchText(String text) {
		filter.setSearchText(text);
		viewer.refresh();
	}

	/** Edits the next editable cell after the given one, on into the next row. */
	public void editElementAt(int row, int column) {
		editNext(row, column, 1);
	}

	/** Edits the previous editable cell before the given one. */
	void editPreviousElementAt(int row, int column) {
		editNext(row, column, -1);
	}

	private void editNext(int row, int column, int step) {
		boolean[] editable = getEditable();
		for (int cell = row * titles.length + column + step; cell >= 0 && cell < table.getItemCount() * titles.length; cell += step) {
			TableEntry entry = (TableEntry) viewer.getElementAt(cell / titles.length);
			if (editable[cell % titles.length] && entry.getCellEnabled(cell % titles.length)) {
				viewer.editElement(entry, cell % titles.length);
				return;
			}
		}
	}

	@Override
	public void addEntry(TableEntry entry) {
		viewer.add(entry);
	}

	@Override
	public void removeEntry(TableEntry entry) {
		viewer.remove(entry);
	}

	@Override
	public void updateEntry(TableEntry entry, int columnIndex) {
		viewer.update(entry, null);
	}

	@Override
	public void moveEntryUp(TableEntry entry, int index) {
		viewer.refresh();
	}

	@Override
	public void moveEntryDown(TableEntry entry, int index) {
		viewer.refresh();
	}

	public static String getMarker() {
		return marker;
	}

	public static void setMarker(String value) {
		marker = value;
	}

	public static String getCachedStrings() {
		return cachedString;
	}

	public static void setCachedString(String value) {
		cachedString = value;
	}
}
