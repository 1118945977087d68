/*
 * Checks the static helpers in UiUtils: string validity, indent repetition, space-based word
 * wrapping and text-driven button sizing. The first three tests are pure string checks, while the
 * last builds a real SWT Shell and disposes of it when done.
 */
package com.raltetor.svassist.common.ui.utilities;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

class UiUtilsTest {

	@Test
	void validStringsAndNonWhiteStrings() {
		assertFalse(UiUtils.isValidString(null));
		assertFalse(UiUtils.isValidString(""));
		// Whitespace-only text passes isValidString but fails isValidNonWhiteString.
		assertTrue(UiUtils.isValidString("  "));
		assertTrue(UiUtils.isValidString("a"));
		assertFalse(UiUtils.isValidNonWhiteString(null));
		assertFalse(UiUtils.isValidNonWhiteString(""));
		assertFalse(UiUtils.isValidNonWhiteString("  "));
		assertTrue(UiUtils.isValidNonWhiteString("a"));
	}

	@Test
	void indentRepeatsTheToken() {
		assertEquals("->->->", UiUtils.indent("->", 3));
		assertEquals("", UiUtils.indent("->", 0));
		// A negative count behaves like zero and yields an empty string.
		assertEquals("", UiUtils.indent("->", -2));
		assertEquals("", UiUtils.indent("", 3));
	}

	@Test
	void wrapTextBreaksAtSpaces() {
		assertNull(UiUtils.wrapText(null, 10));
		assertEquals("short", UiUtils.wrapText("short", 10));
		String wrapped = UiUtils.wrapText("the quick brown fox jumps over a remarkably lazy dog", 12);
		// Each break keeps its trailing space: "the quick " is 10 characters, and adding "brown"
		// would pass 12.
		assertEquals("the quick \nbrown fox \njumps over \na \nremarkably \nlazy dog", wrapped);
		// A word wider than the limit stays whole on its own line.
		assertEquals("tiny \nextraordinarily \nlong", UiUtils.wrapText("tiny extraordinarily long", 6));
	}

	@Test
	void longerTextGivesAWiderButton() {
		Shell shell = new Shell(Display.getDefault());
		int narrow = UiUtils.computeButtonWidthFromString(shell, SWT.PUSH, "OK");
		int wide = UiUtils.computeButtonWidthFromString(shell, SWT.PUSH, "A much longer button label");
		// Only relative widths are asserted, because pixel sizes depend on the platform font.
		assertTrue(wide > narrow);
		shell.dispose();
	}
}
