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

	final Table a;
	final TableViewer b;
	final String[] d;
	final TableEntryList f;
	final boolean[] j;
	final boolean w;
	final boolean x;
	final TableColumn[] z;

	private final CustomEntriesProvider provider;
	private final EditorTypes[] types;
	/** One cell editor of each type, indexed by the type's ordinal. */
	private final CellEditor[] editors;
	private final CustomFilter filter = new CustomFilter();

	public CustomTableComposite(Composite parent, int style, CustomEntriesProvider provider) {
		super(parent, style);
		this.provider = provider;
		d = provider.getTitles();
		types = provider.getTypes();
		w = !provider.isSortDisabled();
		x = (style & SWT.WRAP) != 0;
		setLayout(new GridLayout(1, false));

		a = new Table(this, SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER | SWT.H_SCROLL | SWT.V_SCROLL);
		a.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		a.setHeaderVisible(true);
		a.setLinesVisible(true);
		int[] bounds = provider.getBounds();
		int[] hiddenColumns = provider.getHidden();
		z = new TableColumn[d.length];
		j = new boolean[d.length];
		for (int i = 0; i < d.length; i++) {
			z[i] = new TableColumn(a, SWT.LEFT);
			z[i].setText(d[i]);
			z[i].setWidth(bounds[i]);
			z[i].addSelectionListener(new CustomTableComposite$6(this));
			j[i] = types[i] == EditorTypes.COMBO;
		}
		for (int hidden : hiddenColumns) {
			z[hidden].setWidth(0);
			z[hidden].setResizable(false);
		}

		b = new TableViewer(a);
		f = new TableEntryList(provider.getEntries());
		f.addChangeListener(this);
		b.setContentProvider(ArrayContentProvider.getInstance());
		b.setLabelProvider(new CustomLableProvider(types, b));
		b.setCellModifier(new CustomCellModifier(this));
		b.setColumnProperties(d);
		editors = new CellEditor[] { new TextCellEditor(a), new TextCellEditor(a),
				new ComboBoxCellEditor(a, new String[0], SWT.READ_ONLY), new CheckboxCellEditor(a),
				new TextAndDialogCellEditor(a) };
		editors[EditorTypes.NUMERIC.ordinal()].getControl().addListener(SWT.Verify, new CustomTableComposite$7(this));
		for (CellEditor editor : editors) {
			Control control = editor.getControl();
			if (control instanceof Text || control instanceof CCombo) {
				control.addTraverseListener(new CustomTableComposite$8(this));
			}
		}
		CellEditor[] columnEditors = new CellEditor[d.length];
		for (int i = 0; i < d.length; i++) {
			columnEditors[i] = editors[types[i].ordinal()];
		}
		b.setCellEditors(columnEditors);
		b.addFilter(filter);
		b.setInput(f.getEntries());

		// stands for the combo-cell arrow: no art ships with the library
		ImageData blank = new ImageData(16, 16, 1, new PaletteData(new RGB(255, 255, 255), new RGB(0, 0, 0)));
		blank.transparentPixel = 0;
		Image image = new Image(getDisplay(), blank);
		addDisposeListener(event -> image.dispose());
		CustomTableComposite$4 painter = new CustomTableComposite$4(this, image);
		a.addListener(SWT.MeasureItem, painter);
		a.addListener(SWT.PaintItem, painter);
		a.addListener(SWT.EraseItem, painter);
		a.addKeyListener(new CustomTableComposite$13(this));

		Composite buttons = new Composite(this, SWT.NONE);
		buttons.setLayout(new GridLayout(2, true));
		Button newButton = createButton(buttons, "New");
		if (provider.getNewButtonListener() != null) {
			newButton.addSelectionListener(provider.getNewButtonListener());
		} else if (provider.getCreateEmptyRow()) {
			newButton.addListener(SWT.Selection, event -> f.addEntry(provider.getDefaultEntry()));
		}
		createButton(buttons, "Remove").addSelectionListener(new CustomTableComposite$12(this));

		if (provider.allowShowHiddenColumns() && hiddenColumns.length > 0) {
			Menu menu = new Menu(a);
			for (int hidden : hiddenColumns) {
				MenuItem item = new MenuItem(menu, SWT.CHECK);
				item.setText(d[hidden]);
				item.addListener(SWT.Selection, new CustomTableComposite$18(this, item, z[hidden], bounds[hidden]));
			}
			a.setMenu(menu);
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
		return Arrays.asList(d);
	}

	public EditorTypes getColumnType(int column) {
		return types[column];
	}

	public boolean[] getEditable() {
		return provider.getEditable();
	}

	public TableEntryList getEntryList() {
		return f;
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
		CellEditor[] columnEditors = b.getCellEditors();
		columnEditors[column] = editor;
		b.setCellEditors(columnEditors);
	}

	/** Shows only the rows whose first column holds the text. */
	public void setSearchText(String text) {
		filter.setSearchText(text);
		b.refresh();
	}

	/** Edits the next editable cell after the given one, on into the next row. */
	public void editElementAt(int row, int column) {
		editNext(row, column, 1);
	}

	/** Edits the previous editable cell before the given one. */
	void b(int row, int column) {
		editNext(row, column, -1);
	}

	private void editNext(int row, int column, int step) {
		boolean[] editable = getEditable();
		for (int cell = row * d.length + column + step; cell >= 0 && cell < a.getItemCount() * d.length; cell += step) {
			TableEntry entry = (TableEntry) b.getElementAt(cell / d.length);
			if (editable[cell % d.length] && entry.getCellEnabled(cell % d.length)) {
				b.editElement(entry, cell % d.length);
				return;
			}
		}
	}

	@Override
	public void addEntry(TableEntry entry) {
		b.add(entry);
	}

	@Override
	public void removeEntry(TableEntry entry) {
		b.remove(entry);
	}

	@Override
	public void updateEntry(TableEntry entry, int columnIndex) {
		b.update(entry, null);
	}

	@Override
	public void moveEntryUp(TableEntry entry, int index) {
		b.refresh();
	}

	@Override
	public void moveEntryDown(TableEntry entry, int index) {
		b.refresh();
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
