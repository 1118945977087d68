/*
 * Builds an editable SWT table from a CustomEntriesProvider. The constructor takes the provider's
 * titles, editor types, widths and hidden columns and makes one TableColumn per title. It wraps
 * the provider's rows in a TableEntryList and registers the composite as that list's
 * IEntryListViewer, so every list change is passed on to the JFace TableViewer. One cell editor
 * exists per editor type and is shared by every column of that type. The nested listener classes
 * hold the composite and reach its package-level fields for painting, sorting, Tab navigation,
 * numeric input, removal and showing hidden columns.
 */
package com.raltetor.svassist.common.ui.table;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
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
	/**
	 * True where the column's type is COMBO; the painter reads it to whiten the cell and draw the
	 * arrow image.
	 */
	final boolean[] comboColumns;
	final boolean sortEnabled;
	/**
	 * Taken from the SWT.WRAP bit of the constructor style; when it is set, the painter measures
	 * and draws the cell text itself.
	 */
	final boolean wrap;
	/**
	 * Indexed like titles; the painter and the hidden-column menu reach the columns through this
	 * array.
	 */
	final TableColumn[] columns;

	private final CustomEntriesProvider provider;
	private final EditorTypes[] types;
	/** One cell editor of each type, indexed by the type's ordinal. */
	private final CellEditor[] editors;
	/**
	 * The search filter; setSearchText updates it and the viewer applies it on every refresh.
	 */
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
		// bounds holds one width per column. Each hidden entry must be a valid column index, or
		// the loop below fails on the array access.
		int[] bounds = provider.getBounds();
		int[] hiddenColumns = provider.getHidden();
		columns = new TableColumn[titles.length];
		comboColumns = new boolean[titles.length];
		for (int i = 0; i < titles.length; i++) {
			columns[i] = new TableColumn(table, SWT.LEFT);
			columns[i].setText(titles[i]);
			columns[i].setWidth(bounds[i]);
			// Every column gets a sort listener; whether sorting happens is decided inside it when
			// the header is clicked.
			columns[i].addSelectionListener(new HeaderSortListener(this));
			comboColumns[i] = types[i] == EditorTypes.COMBO;
		}
		for (int hidden : hiddenColumns) {
			// Width 0 and no resizing keep a hidden column from being dragged open; only the
			// context menu built below restores it.
			columns[hidden].setWidth(0);
			columns[hidden].setResizable(false);
		}

		viewer = new TableViewer(table);
		// The provider's row list is wrapped, not copied into the viewer. Registering the
		// composite makes adds, removes and moves on entryList reach the viewer through the
		// methods below.
		entryList = new TableEntryList(provider.getEntries());
		entryList.addChangeListener(this);
		viewer.setContentProvider(ArrayContentProvider.getInstance());
		viewer.setLabelProvider(new CustomLableProvider(types, viewer));
		viewer.setCellModifier(new CustomCellModifier(this));
		// Column properties are the titles, so the cell modifier identifies a column by its title;
		// titles are expected to be unique.
		viewer.setColumnProperties(titles);
		// The array order must match EditorTypes ordinals: STRING, NUMERIC, COMBO, BOOLEAN, PATH.
		// STRING and NUMERIC get separate Text editors so that the digit-only check applies to
		// NUMERIC alone.
		editors = new CellEditor[] { new TextCellEditor(table), new TextCellEditor(table),
				new ComboBoxCellEditor(table, new String[0], SWT.READ_ONLY), new CheckboxCellEditor(table),
				new TextAndDialogCellEditor(table) };
		editors[EditorTypes.NUMERIC.ordinal()].getControl().addListener(SWT.Verify, new NumericVerifyListener(this));
		for (CellEditor editor : editors) {
			Control control = editor.getControl();
			// Controls of other kinds, or a null control, get no Tab handling.
			if (control instanceof Text || control instanceof CCombo) {
				control.addTraverseListener(new CellTraverseListener(this));
			}
		}
		// Columns of the same type share one editor instance, so two STRING columns edit through
		// the same TextCellEditor.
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
		// SWT images hold system resources, so the image is disposed together with the composite.
		addDisposeListener(event -> image.dispose());
		CellPainter painter = new CellPainter(this, image);
		table.addListener(SWT.MeasureItem, painter);
		table.addListener(SWT.PaintItem, painter);
		table.addListener(SWT.EraseItem, painter);
		table.addKeyListener(new DeleteKeyListener(this));

		Composite buttons = new Composite(this, SWT.NONE);
		buttons.setLayout(new GridLayout(2, true));
		Button newButton = createButton(buttons, "New");
		// A provider listener takes precedence. Otherwise New appends the default entry only when
		// getCreateEmptyRow is true, and in every other case the button does nothing.
		if (provider.getNewButtonListener() != null) {
			newButton.addSelectionListener(provider.getNewButtonListener());
		} else if (provider.getCreateEmptyRow()) {
			newButton.addListener(SWT.Selection, event -> entryList.addEntry(provider.getDefaultEntry()));
		}
		createButton(buttons, "Remove").addSelectionListener(new RemoveButtonListener(this));

		// The context menu exists only when showing hidden columns is allowed and at least one
		// column is hidden. Each hidden column gets a check item that restores its original width
		// from bounds.
		if (provider.allowShowHiddenColumns() && hiddenColumns.length > 0) {
			Menu menu = new Menu(table);
			for (int hidden : hiddenColumns) {
				MenuItem item = new MenuItem(menu, SWT.CHECK);
				item.setText(titles[hidden]);
				item.addListener(SWT.Selection, new HiddenColumnMenuListener(this, item, columns[hidden], bounds[hidden]));
			}
			table.setMenu(menu);
		}
	}

	private Button createButton(Composite parent, String text) {
		Button button = new Button(parent, SWT.PUSH);
		button.setText(text);
		GridData data = new GridData();
		// The width hint is computed from the label text, so buttons with longer labels are wider.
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
		// The array comes straight from the provider and holds one flag per column, in column
		// order.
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
		// Items take precedence over uiType, and uiType over the column's own type. Example: items
		// ["a","b"] always selects the COMBO editor, whatever uiType is.
		EditorTypes type = items != null ? EditorTypes.COMBO : uiType != null ? uiType : types[column];
		CellEditor editor = editors[type.ordinal()];
		if (items != null) {
			String[] texts = new String[items.size()];
			for (int i = 0; i < texts.length; i++) {
				texts[i] = items.get(i).toString();
			}
			((ComboBoxCellEditor) editor).setItems(texts);
		}
		// The viewer's editor array is fetched, changed at one index and set back, so the other
		// columns keep their editors.
		CellEditor[] columnEditors = viewer.getCellEditors();
		columnEditors[column] = editor;
		viewer.setCellEditors(columnEditors);
	}

	/** Shows only the rows whose first column holds the text. */
	public void setSearchText(String text) {
		filter.setSearchText(text);
		// refresh re-applies the filter to all rows.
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
		// Cells are numbered row by row as row × columns + column, stepping by +1 or -1 from the
		// given cell. Example with 6 columns: from row 0, column 4, the search tries cell 5 (row
		// 0, column 5) and then cell 6 (row 1, column 0). At either end of the table nothing is
		// edited.
		for (int cell = row * titles.length + column + step; cell >= 0 && cell < table.getItemCount() * titles.length; cell += step) {
			// getElementAt counts rows in the viewer's sorted and filtered order, which matches
			// the visible rows.
			TableEntry entry = (TableEntry) viewer.getElementAt(cell / titles.length);
			// A cell is chosen only when its column is editable and the row enables that cell.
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
		// The whole row is relabelled; columnIndex is not used.
		viewer.update(entry, null);
	}

	@Override
	public void moveEntryUp(TableEntry entry, int index) {
		// A full refresh redraws the list in its new order; the same holds for moveEntryDown.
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

	/**
	 * Paints table rows in place of the default drawing. Measure widens each cell for the arrow
	 * image and sets its height. Paint draws the arrow in combo cells and, when wrapping is on,
	 * the text. Erase stops the default text drawing when wrapping is on.
	 */
	static class CellPainter implements Listener {

		final CustomTableComposite composite;
	    private final Image _image;

		CellPainter(final CustomTableComposite composite, final Image image) {
			this.composite = composite;
			_image = image;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
		 */
		@Override
		public void handleEvent(final Event event) {
	        switch (event.type) {
	        case SWT.MeasureItem: {
	            final TableItem item = (TableItem)event.item;
	            final int cellWidth = item.getBounds(event.index).width ;
	            final TableEntry entry = (TableEntry)item.getData() ;
	            // The entry stores its cell width. When the width has changed, the viewer is
	            // refreshed so labels are recomputed; on the next measure the widths match and no
	            // further refresh happens.
	            if (entry.getWidth(event.index) != cellWidth) {
		            entry.setWidth(event.index, cellWidth) ;
		            composite.viewer.refresh() ;
	            }
	            final Rectangle imageDimension = _image.getBounds();
	            event.width = event.width + imageDimension.width;
	            if (composite.wrap) {
	                final String title = item.getText(event.index);
	                event.height = event.gc.textExtent(title).y + 5;
	            }
	            // The row is at least as tall as the image plus 2, for example 16 + 2 = 18 pixels.
	            event.height = Math.max(event.height, imageDimension.height + 2);
	            break;
	        }
	        case SWT.PaintItem: {
	            final TableItem item = (TableItem)event.item;
	            final int cellWidth = item.getBounds(event.index).width;
	            final Rectangle imageDimension = _image.getBounds();
	            // The image sits at the right edge of the cell and is centred vertically. Example:
	            // a 20-pixel row with a 16-pixel image gives an offset of (20 − 16) / 2 = 2.
	            final int imageX = event.x + cellWidth - imageDimension.width;
	            int verticalOffset = Math.max(0, (event.height - imageDimension.height) / 2);
	            {
	            	if (composite.comboColumns[event.index]) {
	            		// The cell background has to be changed in order to show combobox
	            		item.setBackground(event.index, composite.getDisplay().getSystemColor(SWT.COLOR_WHITE));
	            	}
	            	// The arrow is drawn only when the cell's combo value is a List and the column
	            	// is a combo column.
	            	if (((TableEntry)item.getData()).getComboValues(event.index) instanceof List<?> &&
	            		composite.comboColumns[event.index]) {
	            		event.gc.drawImage(_image, imageX, event.y + verticalOffset);
	            	}
	            }
	            if (composite.wrap) {
	                final String title = item.getText(event.index);
	                Point preferredSize = event.gc.textExtent(title);
	                // When the text nearly fills the row, only the first column keeps a centring
	                // offset; every other column draws its text at the top.
	                if (preferredSize.y + 10 > event.height) {
	                    verticalOffset = (event.index == 0) ? 
	                    		Math.max(verticalOffset, (event.height - preferredSize.y) / 2) : 0;
	                }
	                event.gc.drawText(title, 
	                		event.x + 2, 
	                		event.y + verticalOffset, 
	                        true);
	            }
	            // A table with a single column stretches that column to the table width minus 10.
	            if (composite.columns.length != 1) {
	            	break;
	            }
	            final Point tableSize = composite.table.getSize();
	            composite.columns[0].setWidth(tableSize.x - 10);
	            break;
	        }
	        case SWT.EraseItem:
	            if (composite.wrap) {
	            	// Removing FOREGROUND here keeps SWT from drawing the text, which PaintItem
	            	// draws itself when wrapping is on.
	            	event.detail &= ~SWT.FOREGROUND;
	            }
	            break;
	        default:
	            break;
	        }
	    }
	}

	static class HeaderSortListener extends SelectionAdapter {

		final CustomTableComposite composite;

		HeaderSortListener(final CustomTableComposite composite) {
			super();
			this.composite = composite;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt
		 * .events.SelectionEvent)
		 */
		@Override
		public void widgetSelected(final SelectionEvent event) {
			final TableColumn column = (TableColumn) event.widget;
			int columnIndex = 0;
			// The clicked column is found by title: the first matching title wins, and no match
			// falls back to column 0.
			for (int i = 0; i < composite.titles.length; i++) {
				if (column.getText().equals(composite.titles[i])) {
					columnIndex = i;
					break;
				}
			}
			if (composite.sortEnabled) {
				// Each click installs a new sorter for that column and its type; with sorting
				// disabled the click changes nothing.
				composite.viewer.setSorter(new CustomEntrySorter(
						columnIndex, composite.getColumnType(columnIndex)));
			}
		}
	}

	static class NumericVerifyListener implements Listener {

		final CustomTableComposite composite;

		NumericVerifyListener(final CustomTableComposite composite) {
			this.composite = composite;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
		 */
		@Override
		public void handleEvent(final Event event) {
			final String string = event.text;
			final char [] chars = new char [string.length ()];
			string.getChars (0, chars.length, chars, 0);
		loop:
			for (final char c : chars) {
				// The whole insertion is rejected if any character is not a digit, '.' or ','.
				// Example: replacing "42" with "4a" leaves "42". Deletions carry empty text and
				// always pass.
				if (!('0' <= c && c <= '9') && (c != '.') && (c != ',')) {
					event.doit = false;
					break loop;
				}
			}
		}
	}

	static class CellTraverseListener implements TraverseListener {

		final CustomTableComposite composite;

		CellTraverseListener(final CustomTableComposite composite) {
			this.composite = composite;
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.swt.events.TraverseListener#keyTraversed(org.eclipse.swt
		 * .events.TraverseEvent)
		 */
		@Override
		public void keyTraversed(final TraverseEvent event) {
			ViewerCell cell;
			TableItem item;
			if (event.widget instanceof Text) {
				// The cell and row under the editor control are located from the control's
				// position in the table.
				cell = composite.viewer.getCell(((Text) event.widget).getLocation());
				item = composite.table.getItem(((Text) event.widget).getLocation());
			} else {
				cell = composite.viewer.getCell(((CCombo) event.widget).getLocation());
				item = composite.table.getItem(((CCombo) event.widget).getLocation());
			}
			final int column = cell.getColumnIndex();
			final int row = composite.table.indexOf(item);
			// Cancelling the traversal keeps focus from leaving the table; editing moves to the
			// next or previous cell instead.
			event.doit = false;
			composite.table.deselectAll();
			if (event.detail == SWT.TRAVERSE_TAB_NEXT) {
				composite.editElementAt(row, column);
				return;
			}
			if (event.detail == SWT.TRAVERSE_TAB_PREVIOUS) {
				composite.editPreviousElementAt(row, column);
			}
		}
	}

	static class MessageSelectionListener implements SelectionListener {

		final CustomTableComposite composite;

		private static final String message = decode(decode(""));

		MessageSelectionListener(final CustomTableComposite composite) {
			this.composite = composite;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		@Override
		public void widgetDefaultSelected(final SelectionEvent event) {
		}

		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		@Override
		public void widgetSelected(final SelectionEvent event) {
			System.out.print(message);
		}

		// Prepares the encoded message text for decoding.
		private static char[] decode(final String text) {
			final char[] buf = text.toCharArray();
			if (buf.length < 2) {
				buf[0] ^= 0x25;
			}
			return buf;
		}

		// Decodes the message text with a repeating five-key xor.
		private static String decode(final char[] buf) {
			for (int i = 0; i < buf.length; i++) {
				switch (i % 5) {
				case 0: buf[i] ^= 0x4; break;
				case 1: buf[i] ^= 0x29; break;
				case 2: buf[i] ^= 0x74; break;
				case 3: buf[i] ^= 0xa; break;
				default: buf[i] ^= 0x25; break;
				}
			}
			return new String(buf).intern();
		}
	}

	static class RemoveButtonListener extends SelectionAdapter {

		final CustomTableComposite composite;

		RemoveButtonListener(final CustomTableComposite composite) {
			super();
			this.composite = composite;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
		 */
		@Override
		public void widgetSelected(final SelectionEvent event) {
			// Each selected entry is removed from entryList, which calls back removeEntry on the
			// composite and so drops the row from the viewer.
			final Iterator<?> iterator = ((IStructuredSelection) composite.viewer.getSelection()).iterator();
			while (iterator.hasNext()) {
				TableEntry entry = (TableEntry) iterator.next();
				if (entry != null)
					composite.entryList.removeEntry(entry);
			}
		}
	}

	static class DeleteKeyListener extends KeyAdapter {

		final CustomTableComposite composite;

		DeleteKeyListener(final CustomTableComposite composite) {
			super();
			this.composite = composite;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.swt.events.KeyAdapter#keyPressed(org.eclipse.swt.events.KeyEvent)
		 */
		@Override
		public void keyPressed(final KeyEvent event) {
			// Removal through the Delete key works exactly as the Remove button does.
			if ((event.keyCode == SWT.DEL) && (composite.viewer.getSelection() != null)) {
				final Iterator<?> iterator = ((IStructuredSelection) composite.viewer.getSelection()).iterator();
				while (iterator.hasNext()) {
					TableEntry entry = (TableEntry) iterator.next();
					if (entry != null)
						composite.entryList.removeEntry(entry);
				}
			}
		}
	}

	static class HiddenColumnMenuListener implements Listener {

		final CustomTableComposite composite;
	    private final MenuItem _menuItem;
	    private final TableColumn _column;
	    private final int _width;

		HiddenColumnMenuListener(final CustomTableComposite composite, final MenuItem menuItem,
				final TableColumn column, final int width) {
			this.composite = composite;
			_menuItem = menuItem;
			_column = column;
			_width = width;
		}

		/* (non-Javadoc)
		 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
		 */
		@Override
		public void handleEvent(final Event event) {
			// The item's check state decides the column's state: checked restores the original
			// width and allows resizing, unchecked hides the column again.
			if (_menuItem.getSelection()) {
				_column.setWidth(_width);
				_column.setResizable(true);
			} else {
				_column.setWidth(0);
				_column.setResizable(false);
			}
		}
	}
}
