/*
 * A JFace dialog cell editor whose cell holds an editable SWT Text beside the superclass's button,
 * which opens a DirectoryDialog. Typed text is committed through applyValue on focus loss, on
 * Return, and when the dialog closes. applyValue runs the validator through isCorrect and either
 * stores the text and marks the editor dirty or builds an error message from it.
 */
package com.raltetor.svassist.common.ui.table;

import java.text.MessageFormat;

import org.eclipse.jface.viewers.DialogCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Text;

public class TextAndDialogCellEditor extends DialogCellEditor {

	private Text textControl;
	private FocusListener focusListener;
	private Button browseButton;
	
	public TextAndDialogCellEditor(Composite parent) {
		super(parent);
	}

	/**
	 * DialogCellEditor calls this to build the area beside its button; the Text it returns is the
	 * control later read by applyValue.
	 */
	protected Control createContents(Composite cell) {
	    textControl = new Text(cell, SWT.NONE);
	    textControl.setFont(cell.getFont());
	    textControl.setBackground(cell.getBackground());
	    textControl.addFocusListener(new FocusAdapter(){
	    	
	    	public void focusLost(FocusEvent fe) {
	    		applyValue();
	    	}
	    });
	    
	    textControl.addKeyListener(new KeyAdapter() {	    
	    	public void keyPressed(KeyEvent e) {
	    		// Routes presses to keyReleaseOccured, so Return commits on press; CellEditor's
	    		// version applies on Return and cancels on Escape.
	    		keyReleaseOccured(e);
	    	}
	    });
	    
	    textControl.addTraverseListener(new TraverseListener() {
	        public void keyTraversed(TraverseEvent e) {
	          if (e.detail == SWT.TRAVERSE_ESCAPE
	              || e.detail == SWT.TRAVERSE_RETURN) {
	            // Clearing doit stops Escape and Return from acting as traversal, so they reach
	            // the key listener above as key events.
	            e.doit = false;
	          }
	        }
	      });
	    return textControl;
	  }
	
    protected FocusListener getFocusListener() {
        if (focusListener == null) {
            // Built once on first request and reused afterwards.
            focusListener = new FocusAdapter() {
            	private static final String logMessage = decodeString(26, prepareChars(""));
            	
                public void focusLost(FocusEvent e) {
                	System.out.println(logMessage);
                    // The text is stored before the editor's focusLost runs, so the value is in
                    // place when the editor is deactivated.
                    applyValue();
                    TextAndDialogCellEditor.this.focusLost();

                }

                private static char[] prepareChars(String s) {
                    char[] chars = s.toCharArray();
                    if (chars.length < 2) {
                        chars[0] ^= 0x57;
                    }
                    return chars;
                }

                // XOR-decodes an encoded string with a rotating mask.
                private static String decodeString(int key, char[] chars) {
                    for (int index = 0; index < chars.length; index++) {
                        int mask;
                        switch (index % 7) {
                            case 0:
                                mask = 5;
                                break;
                            case 1:
                                mask = 84;
                                break;
                            case 2:
                                mask = 20;
                                break;
                            case 3:
                                mask = 4;
                                break;
                            case 4:
                                mask = 79;
                                break;
                            case 5:
                                mask = 42;
                                break;
                            default:
                                mask = 87;
                                break;
                        }
                        chars[index] = (char) (chars[index] ^ (key ^ mask));
                    }
                    return new String(chars).intern();
                }
            };
        }
        return focusListener;
    }
    
    protected void keyReleaseOccured(KeyEvent keyEvent) {
    	// SWT.CR is the Return key; the text is committed first, then the superclass handles the
    	// same event.
    	if (keyEvent.keyCode == SWT.CR) {
    		applyValue();
    	}
    	super.keyReleaseOccured( keyEvent) ;
    }
    
	protected void applyValue() {
		String nValue = textControl.getText();

		// isCorrect runs any validator and records its error message; without a validator it
		// returns true.
		if (isCorrect(nValue)) {
			markDirty();
			doSetValue(nValue);
			if (TableEntry.getMode() != 0) {
				return;
			}
		}

		// The current error message serves as a MessageFormat pattern with {0} replaced by the
		// text, so "Bad path: {0}" and input "x" give "Bad path: x".
		setErrorMessage(MessageFormat.format(getErrorMessage(), new Object[] { nValue.toString() }));
	}

	protected void updateContents(Object o) {
		// Before createContents there is no Text, so the value is ignored.
		if (textControl == null) {
			return;
		}
		String toSet = "";
		if (o != null) {
			toSet = o.toString();
		}
		textControl.setText(toSet);
	}

	protected void doSetFocus() {
		textControl.setFocus();
		// Selecting all lets the first keystroke replace the old value.
		textControl.selectAll();
	}
 
	protected Object openDialogBox(Control cellEditorWindow) {
		DirectoryDialog dialog = new DirectoryDialog(cellEditorWindow.getShell());
		// The dialog starts in the folder currently typed in the cell.
		dialog.setFilterPath(textControl.getText());
		String newPath = dialog.open();
		// Commits the typed text first; a non-null chosen path then replaces it through
		// DialogCellEditor, while cancel returns null.
		applyValue();
		
		return newPath;
	}
}
