package com.raltetor.svassist.common.ui.table;

import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CustomTableComposite$12 extends SelectionAdapter {

	final CustomTableComposite composite;

	CustomTableComposite$12(final CustomTableComposite composite) {
		super();
		this.composite = composite;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.SelectionAdapter#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	@Override
	public void widgetSelected(final SelectionEvent event) {
		final Iterator<?> iterator = ((IStructuredSelection) composite.viewer.getSelection()).iterator();
		while (iterator.hasNext()) {
			TableEntry entry = (TableEntry) iterator.next();
			if (entry != null)
				composite.entryList.removeEntry(entry);
		}
	}
}
