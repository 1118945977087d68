package com.raltetor.svassist.common.ui.dialogs;

import com.raltetor.svassist.common.ui.table.CustomTableComposite;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Displays a dialog which allows the user to select a entity value. Also providing
 * an editable text field combo used for searching/selecting input values.
 * This dialog box is typically used to search/allow selection of a value.
 */

public class AskComboDialog extends Dialog {
    
	private String title;
	private String label;
	private String[] items;
	private boolean readOnly;    
	private static String selectedValue; 
    /**
     * Default constructor.
     * 
     * @param title
     *            the dialog title
     * @param label
     *            the dialog combo label
     * @param items
     *            the dialog combo items     
      * @param readOnly
     *            the dialog combo readOnly flag
     *        
     */
    public AskComboDialog(Shell parent, String title, String label, String[] items, boolean readOnly) {
        super(parent);        
        this.title = title;
        this.label = label;
        this.items = items;        
        this.readOnly = readOnly;      
    }   
    /**
     * This method overrides Dialog class's createDialogArea() method.
     * 
     * @param parent
     */
    @Override
    protected Control createDialogArea(Composite parent) {
    	 // Set the window title
      getShell().setText(title); 
      // Create composite
      Composite composite = (Composite) super.createDialogArea(parent);  
      // Set the layout for the dialog area
      GridLayout gridLayout = new GridLayout(1, false);   
      composite.setLayout(gridLayout);
      // Create a label
      Label promptName = new Label(composite, SWT.NONE);
      promptName.setText(label);
      int style = SWT.NONE; 
      if (readOnly) {
    	  style |= SWT.READ_ONLY;    	  
      }
      final Combo combo = new Combo (composite, style);
      combo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false, 1, 1));
      for (String cmbstr : items) {
    	  combo.add(cmbstr);
      }      
      combo.addModifyListener(new ModifyListener() {
          @Override
          public void modifyText(ModifyEvent e){
        	  selectedValue = combo.getText();
          }
      });
      if (CustomTableComposite.getMarker() == null) {
    	  CommonFileDialog.setMode(CommonFileDialog.getModeFlag() + 1);
      }
      return composite;
    }
    /**
     * This method overrides Dialog class's createButtonsForButtonBar() method.
     * 
     * @param parent
     */
    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        createButton(parent, OK, IDialogConstants.OK_LABEL, true);
        createButton(parent, CANCEL, IDialogConstants.CANCEL_LABEL, false);        
    }

    /**
     * This method overrides Dialog class's getInitialSize() method.
     */
    @Override
    protected Point getInitialSize() {
    	 return new Point(450, 200);       
    }

      
    @Override
    protected void cancelPressed() {      
    	selectedValue = "";
    	super.cancelPressed(); 
    }
   
    /**
     * Opens the dialog and waits until it is closed.
     * 
     * @return the last text of the combo, or an empty string when cancelled
     */
    public static String askCombo(Shell parent, String title, String label, String[] items, boolean readOnly) {    	    
    	AskComboDialog aDlg = new AskComboDialog(parent, title, label, items, readOnly);
    	selectedValue = "";
    	return aDlg.open() == OK ? selectedValue : "";
    }
    
}
