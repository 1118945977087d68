package com.raltetor.svassist.common.ui.table;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

class CustomTableComposite$7 implements Listener {

	final CustomTableComposite composite;

	CustomTableComposite$7(final CustomTableComposite composite) {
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
			if (!('0' <= c && c <= '9') && (c != '.') && (c != ',')) {
				event.doit = false;
				break loop;
			}
		}
	}
}
