package com.raltetor.svassist.common.ui.dialogs;

import com.raltetor.svassist.common.ui.table.CustomTableComposite;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Arrays;
import java.util.Locale;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.WindowConstants;
import javax.swing.filechooser.FileFilter;

import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Shell;

/**
 * The class CommonFileDialog --- Used to Get Selected File.
 * 
 */

public class CommonFileDialog {

    private String[] filterNames = new String[0];
    private String[] filterExtensions = new String[0];
    private String filterPath = ""; //$NON-NLS-1$
    private String text = ""; //$NON-NLS-1$
    private FileDialog swtFileDialog = null;
    private JFileChooser swingFileChooser = null;
    private JDialog swingDialog;
    private Shell hiddenShell;
    private Shell parentShell;
    private int style;
    private static boolean useSwt;
    private boolean accepted = false;
    private static int mode;
    
	/**
	 * Decoded string constants
	 */
    private static final String[] strings;

    static {
        setMode(4);
        String[] decoded = new String[6];
        int count = 0;
        // two packed blocks of length-prefixed segments, each decoded with its own key
        String packed = "";
        char segmentLength = '\u0005';
        int index = -1;
        while (packed.length() > 0) {
            index++;
            decoded[count++] = decode(122, prepare(packed.substring(index, index + segmentLength)));
            index += segmentLength;
            if (index >= packed.length()) {
                break;
            }
            segmentLength = packed.charAt(index);
        }
        packed = "";
        segmentLength = '\u0016';
        index = -1;
        while (packed.length() > 0) {
            index++;
            decoded[count++] = decode(100, prepare(packed.substring(index, index + segmentLength)));
            index += segmentLength;
            if (index >= packed.length()) {
                break;
            }
            segmentLength = packed.charAt(index);
        }
        strings = decoded;
        // SWT dialog is chosen by an environment variable or by the platform
        useSwt = strings[4] != null && System.getenv(strings[4]) != null || Platform.getOS().equals(strings[2]);
    }


    /**
     * Constructor is setting the SWT file dialog style to "SWT.OPEN".
     * 
     * @param parentShell The parent of the dialog.
     */
    public CommonFileDialog(Shell parentShell) {
        this.parentShell = parentShell;
        style = SWT.OPEN;
        init();
    }
    
    /**
     * Sets the SWT FD use to in cases where a JFileChooser appears.
     * 
     * @param useswt boolean indicating if the SWT FD should be used in place of the JFC.
     * 
     */
    public static void setUseSwt(boolean useswt) {
    	useSwt = useswt;
    }

    /**
     * Gets the selected/chosen files when the dialog is closed.
     * 
     * @return - Array of files selected by user, empty if no files were selected.
     * 
     */
    public String[] getSelectedFiles() {
        if (swtFileDialog != null) {        	
            String[] fileNames = swtFileDialog.getFileNames();
            String[] selectedFiles = new String[fileNames.length];

            // user path in a dialog context
            String filterPath = swtFileDialog.getFilterPath();

            // for all file name in dialog
            for (int i = 0; i < fileNames.length; i++) {
                // combine file name and path into an absolute path
                File selectedFile = new File(filterPath, fileNames[i]);
                selectedFiles[i] = selectedFile.getAbsolutePath();
            }
            if (getModeFlag() == 0) {
                return selectedFiles;
            }
        }        
        File[] selectedFiles = swingFileChooser.getSelectedFiles();
        // a single-selection chooser keeps its choice in getSelectedFile() alone
        if (selectedFiles.length == 0 && swingFileChooser.getSelectedFile() != null) {
            selectedFiles = new File[] { swingFileChooser.getSelectedFile() };
        }
        String[] paths = new String[selectedFiles.length];
        for (int i = 0; i < selectedFiles.length; i++) {
            paths[i] = selectedFiles[i].getAbsolutePath();
        }
        return paths;
    }

    /**
     * Constructor.
     * 
     * @param parentShell The parent dialog.
     * @param style the style value for the dialog.  Refer SWT documentation for details.
     */
    public CommonFileDialog(Shell parentShell, int style) {
        this.parentShell = parentShell;
        this.style = style;
        init();
    }

    /**
     * Initialize dialog.
     */
    public void init() {
        if (useSwt) {
            swtFileDialog = new FileDialog(parentShell, style);
            if (getMode() != 0) {
                return;
			}
        }
        swingFileChooser = new JFileChooser();
        if ((style & SWT.SAVE) != 0) {
            swingFileChooser.setDialogType(JFileChooser.SAVE_DIALOG);
        }

        swingFileChooser.setAcceptAllFileFilterUsed(false);
        if ((style & SWT.MULTI) != 0) {
            swingFileChooser.setMultiSelectionEnabled(true);
        }
        // action listener for Swing and an SWT proxy closer
        ActionListener actionListener = new ActionListener() {
            private static final String[] commandNames;

            static {
                String[] decoded = new String[2];
                int count = 0;
                String packed = "";
                char segmentLength = '\u0010';
                int index = -1;
                while (packed.length() > 0) {
                    index++;
                    decoded[count++] = decodeCommand(37, prepareCommand(packed.substring(index, index + segmentLength)));
                    index += segmentLength;
                    if (index >= packed.length()) {
                        break;
                    }
                    segmentLength = packed.charAt(index);
                }
                commandNames = decoded;
            }

            @Override
            public void actionPerformed(ActionEvent actionEvent) {
            	String command = actionEvent.getActionCommand();
                File selection = swingFileChooser.getSelectedFile();
                // accepted when OK
                boolean approved = selection != null && command.equals(commandNames[0]);
                if (approved) {
                    setAccepted(true);
                }

                // not accepted when cancel
                if ((!approved || getModeFlag() != 0) && command.equals(commandNames[1]))
                    setAccepted(false);

                // hide a dialog and release it with its owner frame
                swingDialog.setVisible(false);
                swingDialog.getOwner().dispose();

                // close the SWT proxy window
                Display.getDefault().syncExec(new Runnable() {
                    @Override
                    public void run() {
                        hiddenShell.close();
                    }
                });
            }

            private static char[] prepareCommand(String value) {
                char[] chars = value.toCharArray();
                if (chars.length < 2) {
                    chars[0] ^= 0x44;
                }
                return chars;
            }

            private static String decodeCommand(int key, char[] chars) {
                for (int i = 0; i < chars.length; i++) {
                    int mask;
                    switch (i % 7) {
                        case 0:
                            mask = 30;
                            break;
                        case 1:
                            mask = 126;
                            break;
                        case 2:
                            mask = 50;
                            break;
                        case 3:
                            mask = 91;
                            break;
                        case 4:
                            mask = 92;
                            break;
                        case 5:
                            mask = 120;
                            break;
                        default:
                            mask = 68;
                            break;
                    }
                    chars[i] = (char) (chars[i] ^ (key ^ mask));
                }
                return new String(chars).intern();
            }
        };
        swingFileChooser.addActionListener(actionListener);
    }


    /**
     * Sets the text for the dialog.
     * 
     * @param text - string text to set
     * 
     */
    public void setText(final String text) {
    	this.text = text;
        if (swtFileDialog != null) {
            swtFileDialog.setText(this.text);
            if (getModeFlag() == 0) {
                return;
			}
        }        
        if (swingFileChooser != null) {
            swingFileChooser.setDialogTitle(this.text);
        }
    }

    /**
     * Sets the filter extensions.
     * 
     * @param filterExtensions - String array of filter extensions to set
     * 
     */
    public void setFilterExtensions(final String[] filterExtensions) {
    	this.filterExtensions = filterExtensions;
        if (swtFileDialog != null) {
            swtFileDialog.setFilterExtensions(this.filterExtensions);
            if (getMode() != 0) {
                return;
			}
        }

        if (swingFileChooser != null && filterNames != null && filterNames.length > 0) {
            // rebuild the Swing filters once both names and extensions are known
            initSwingDiagFilters();
        }
    }

    /**
     * Sets the filter names.
     * 
     * @param filterNames - string array of filter names to set
     * 
     */
    public void setFilterNames(final String[] filterNames) {
    	this.filterNames = filterNames;
        if (swtFileDialog != null) {
            swtFileDialog.setFilterNames(this.filterNames);
            if (getModeFlag() == 0) {
                return;
			}
        }
        if (swingFileChooser != null && filterExtensions != null && filterExtensions.length > 0) {
        	// rebuild the Swing filters once both names and extensions are known
        	initSwingDiagFilters();
        }
    }


	/**
     * Initialize Swing dialog filters
     */
    public void initSwingDiagFilters() {    	
        // create swing filter(s) from given SWT filter(s)
        if (swingFileChooser != null)
            for (int i = filterNames.length - 1; i > -1; i--) {
                // take values
                String desc = filterNames[i];
                String ext = filterExtensions[i];

                // tokenize SWT all files format
                String[] exts = ext.split(""); //$NON-NLS-1$

                // look for an all-files entry
                boolean hasAllFiles = false;

                for (int j = 0; j < exts.length; j++) {
                    // when filter to all files -- there is no real filter, use swing accept all file filter
                    if (exts[j].equals("") || exts[j].equals(strings[1])) {
						hasAllFiles = true;
                        if (getMode() != 0) {
                            continue;
						}
                    }
                    if (exts[j].length() > 2 && exts[j].startsWith(strings[5]))
                        exts[j] = exts[j].substring(2);
                }

                // all files: use Swing's accept-all filter instead of a custom one
                if (hasAllFiles) {
                    swingFileChooser.setAcceptAllFileFilterUsed(true);
                    if (getMode() != 0) {
                        continue;
					}
                }

                EcFileNameFilter scFilter = new EcFileNameFilter(desc, exts);
                swingFileChooser.setFileFilter(scFilter);
            }
    }

    /**
     * Sets the file path.
     * 
     * @param filterPath - string filter path to set
     * 
     */
    public void setFilterPath(final String filterPath) {
        this.filterPath = filterPath;
        File file = new File(this.filterPath);
        if (file.isFile()) {
			this.filterPath = file.getParent();
		}
        if (this.filterPath == null || this.filterPath == "") { //$NON-NLS-1$
            this.filterPath = ""; //$NON-NLS-1$
		}
        if (swtFileDialog != null) {
            swtFileDialog.setFilterPath(this.filterPath);
            if (getModeFlag() == 0) {
                return;
			}
        }         
        if (swingFileChooser != null)
            swingFileChooser.setCurrentDirectory(new File(this.filterPath));
    }

    /**
     * Launches the actual file dialog.
     * 
     * @return "result". The selected/chosen filename.
     * 
     */
    public String open() {
        String result = null;

        if (swtFileDialog != null) {
            // Using SWT as dialog opener
            result = swtFileDialog.open();
            setAccepted(result != null);
        } else if (swingFileChooser != null) {
            // Using Swing as dialog opener
            if ((style & (SWT.APPLICATION_MODAL | SWT.SAVE | SWT.OPEN)) != 0) {
                openModalJFileChooser();
            }
            if (isOk() && swingFileChooser.getSelectedFile() != null) {
                result = swingFileChooser.getSelectedFile().getAbsolutePath();
            }
        }
        return result;
    }

    /**
     * Helper routine to display the actual dialog.
     */
    public void openModalJFileChooser() {
        // The Swing chooser is shown in a non-modal JDialog. A zero-sized proxy SWT shell
        // is opened and the SWT event loop runs until the chooser's action listener
        // closes that shell, which blocks the SWT side while the chooser is open.
        String title = swingFileChooser.getDialogTitle();
        // title can be null for all file chooser 
        if (title == null)
            title = swingFileChooser.getUI().getDialogTitle(swingFileChooser);

        // create a JDialog
        swingDialog = new JDialog(new Frame(), title, false);
        
        swingDialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        Container container = swingDialog.getContentPane();
        container.setLayout(new BorderLayout());
        container.add(swingFileChooser, strings[3]);
        swingDialog.setTitle(title);
        swingDialog.pack();
        swingDialog.setLocationRelativeTo(container);
        swingDialog.setVisible(true);

        // create an invisible proxy SWT shell
        hiddenShell = new Shell((Shell) null, SWT.APPLICATION_MODAL | SWT.ON_TOP | SWT.NO_TRIM);
        hiddenShell.setText(""); //$NON-NLS-1$
        hiddenShell.setSize(0, 0);
       
        if (!Platform.getOS().equals(strings[0])) {
			hiddenShell.moveBelow(null);
		}
        Display.getDefault().syncExec(new Runnable() {
            @Override
            public void run() {
                hiddenShell.open();
            }
        });
        // wait for user input -- main loop
        Display display = Display.getDefault();
        if (getMode() == 0) {
			CustomTableComposite.setMarker(""); //$NON-NLS-1$
		}
        while (!hiddenShell.isDisposed()) {
        	if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    /**
     * Set whether dialog chosen with some overt action.
     * 
     * @param accepted The boolean value set as accepted. 
     */
    private void setAccepted(boolean accepted) {
        this.accepted = accepted;
    }

    /**
     * Returns whether dialog chosen with some overt action.
     * 
     * @return The accepted boolean value.
     */
    public boolean isOk() {
        return accepted;
    }

    /**
     * Sets the internal mode value.
     * 
     * @param value - internal mode value to set
     * 
     */
    public static void setMode(int value) {
        mode = value;
    }

    /**
     * Returns the internal mode value.
     * 
     * @return The integer internal mode value.
     */    
    public static int getMode() {
        return mode;
    }

    /**
     * Returns a flag value depending upon the internal mode value.
     * 
     * @return 52 when the internal mode is 0, otherwise 0.
     */
    public static int getModeFlag() {
        return getMode() == 0 ? 52 : 0;
    }

    private static char[] prepare(String value) {
        char[] chars = value.toCharArray();
        if (chars.length < 2) {
            chars[0] ^= 0x66;
        }
        return chars;
    }

    private static String decode(int key, char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            int mask;
            switch (i % 7) {
                case 0:
                    mask = 77;
                    break;
                case 1:
                    mask = 103;
                    break;
                case 2:
                    mask = 111;
                    break;
                case 3:
                    mask = 94;
                    break;
                case 4:
                    mask = 76;
                    break;
                case 5:
                    mask = 79;
                    break;
                default:
                    mask = 102;
                    break;
            }
            chars[i] = (char) (chars[i] ^ (key ^ mask));
        }
        return new String(chars).intern();
    }
    
    /**
     * Swing file filter built from SWT-style extensions.
     */    
	private static class EcFileNameFilter extends FileFilter {
	    private final String description;
	    private final String[] extensions;
	    private final String[] lowerExtensions;
	    
	    /**
	     * Decoded message and separator strings
	     */
	    private static final String[] filterStrings;

	    static {
	        String[] decoded = new String[4];
	        int count = 0;
	        // two packed blocks of length-prefixed segments, each decoded with its own key
	        String packed = "";
	        char segmentLength = ')';
	        int index = -1;
	        while (packed.length() > 0) {
	            index++;
	            decoded[count++] = decodeMessage(53, prepareMessage(packed.substring(index, index + segmentLength)));
	            index += segmentLength;
	            if (index >= packed.length()) {
	                break;
	            }
	            segmentLength = packed.charAt(index);
	        }
	        packed = "";
	        segmentLength = '\r';
	        index = -1;
	        while (packed.length() > 0) {
	            index++;
	            decoded[count++] = decodeMessage(35, prepareMessage(packed.substring(index, index + segmentLength)));
	            index += segmentLength;
	            if (index >= packed.length()) {
	                break;
	            }
	            segmentLength = packed.charAt(index);
	        }
	        filterStrings = decoded;
	    }
	
	    /**
	     * Constructor.
	     * 
	     * @param description
	     * @param extensions
	     * 
	     */
	    public EcFileNameFilter(final String description, final String... extensions) {
	        super();
	        if (extensions == null || extensions.length == 0)
	            throw new IllegalArgumentException(filterStrings[0]);
	        this.description = description;
	        this.extensions = new String[extensions.length];
	        this.lowerExtensions = new String[extensions.length];
	        for (int i = 0; i < extensions.length; i++) {
	            // every extension must be non-empty
	            if (extensions[i] == null)
	                throw new IllegalArgumentException(filterStrings[3]);
	            if (extensions[i].length() == 0)
	                throw new IllegalArgumentException(filterStrings[3]);
	            
	            this.extensions[i] = extensions[i];
	            this.lowerExtensions[i] = extensions[i].toLowerCase(Locale.ENGLISH);
	        }
	    }
	
	    /**
	     * Filter file names.
	     * 
	     * @param file
	     * 
	     */
	    @Override
	    public boolean accept(File file) {
	        if (file == null)
	            return false;
	        if (file.isDirectory())
	            return true;
	        
	        String fileName = file.getName();
	        
	        int extensionSeparator = fileName.lastIndexOf('.');
	        if (extensionSeparator > 0 && extensionSeparator < fileName.length() - 1) {
	            String extension = fileName.substring(extensionSeparator + 1).toLowerCase(Locale.ENGLISH);
	           for (String lowerExtension : lowerExtensions) {
	                if (extension.equals(lowerExtension))
	                    return true;
	            }
	            
	        }
	        else if (extensionSeparator < 1) {
	        	// a name without an extension matches when it equals a filter entry
	        	for (String lowerExtension : lowerExtensions) {
	                if (fileName.toLowerCase(Locale.ENGLISH).equals(lowerExtension))
	                    return true;
	          }
	            
	        }
	        
	        
	        return false;
	    }
	
	    /**
	     * Returns the description
	     * 
	     * @return description
	     * 
	     */
	    @Override
	    public String getDescription() {
	        return description;
	    }
	
	    /**
	     * Returns a copy of the extensions
	     * 
	     * @return extension
	     * 
	     */
	    public String[] getExtensions() {
	        String[] array = new String[extensions.length];
	        System.arraycopy(extensions, 0, array, 0, extensions.length);
	        return array;
	    }
	
	    /**
	     * Returns description and extension
	     * 
	     * @return descDOTfileandExt
	     * 
	     */
	    @Override
	    public String toString() {
	        return super.toString() + filterStrings[2] + getDescription() + filterStrings[1]
	                + Arrays.asList(getExtensions()) + "";
	    }

	    private static char[] prepareMessage(String value) {
	        char[] chars = value.toCharArray();
	        if (chars.length < 2) {
	            chars[0] ^= 0x6f;
	        }
	        return chars;
	    }

	    private static String decodeMessage(int key, char[] chars) {
	        for (int i = 0; i < chars.length; i++) {
	            int mask;
	            switch (i % 7) {
	                case 0:
	                    mask = 70;
	                    break;
	                case 1:
	                    mask = 85;
	                    break;
	                case 2:
	                    mask = 11;
	                    break;
	                case 3:
	                    mask = 115;
	                    break;
	                case 4:
	                    mask = 2;
	                    break;
	                case 5:
	                    mask = 65;
	                    break;
	                default:
	                    mask = 111;
	                    break;
	            }
	            chars[i] = (char) (chars[i] ^ (key ^ mask));
	        }
	        return new String(chars).intern();
	    }
    }
    
}
