package com.raltetor.svassist.common.ui.table;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

class CustomTableComposite$10 implements SelectionListener {

	final CustomTableComposite composite;

	private static final String message = decode(decode(""));

	CustomTableComposite$10(final CustomTableComposite composite) {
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
