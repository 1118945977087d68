package com.raltetor.svassist.common.ui.table;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.TableColumn;

class CustomTableComposite$18 implements Listener {

	final CustomTableComposite composite;
    private final MenuItem _itemName;
    private final TableColumn _column;
    private final int _width;

	CustomTableComposite$18(final CustomTableComposite composite, final MenuItem itemName,
			final TableColumn column, final int width) {
		this.composite = composite;
		_itemName = itemName;
		_column = column;
		_width = width;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	@Override
	public void handleEvent(final Event event) {
		if (_itemName.getSelection()) {
			_column.setWidth(_width);
			_column.setResizable(true);
		} else {
			_column.setWidth(0);
			_column.setResizable(false);
		}
	}
}
