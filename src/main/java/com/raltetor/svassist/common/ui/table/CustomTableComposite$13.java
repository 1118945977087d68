package com.raltetor.svassist.common.ui.table;

import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;

class CustomTableComposite$13 extends KeyAdapter {

	final CustomTableComposite composite;

	CustomTableComposite$13(final CustomTableComposite composite) {
		super();
		this.composite = composite;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.events.KeyAdapter#keyPressed(org.eclipse.swt.events.KeyEvent)
	 */
	@Override
	public void keyPressed(final KeyEvent event) {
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
