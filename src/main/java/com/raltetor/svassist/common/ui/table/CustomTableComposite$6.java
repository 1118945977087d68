package com.raltetor.svassist.common.ui.table;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.TableColumn;

class CustomTableComposite$6 extends SelectionAdapter {

	final CustomTableComposite composite;

	CustomTableComposite$6(final CustomTableComposite composite) {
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
		for (int i = 0; i < composite.titles.length; i++) {
			if (column.getText().equals(composite.titles[i])) {
				columnIndex = i;
				break;
			}
		}
		if (composite.sortEnabled) {
			composite.viewer.setSorter(new CustomEntrySorter(
					columnIndex, composite.getColumnType(columnIndex)));
		}
	}
}
