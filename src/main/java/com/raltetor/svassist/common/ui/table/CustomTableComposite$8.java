package com.raltetor.svassist.common.ui.table;

import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

class CustomTableComposite$8 implements TraverseListener {

	final CustomTableComposite composite;

	CustomTableComposite$8(final CustomTableComposite composite) {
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
			cell = composite.viewer.getCell(((Text) event.widget).getLocation());
			item = composite.table.getItem(((Text) event.widget).getLocation());
		} else {
			cell = composite.viewer.getCell(((CCombo) event.widget).getLocation());
			item = composite.table.getItem(((CCombo) event.widget).getLocation());
		}
		final int column = cell.getColumnIndex();
		final int row = composite.table.indexOf(item);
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
