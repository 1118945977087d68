package com.raltetor.svassist.common.ui.table;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableEntry {
	private List<Object> cellValues = new ArrayList<Object>();
	private List<Boolean> cellEnabled = new ArrayList<Boolean>();
	private Map<Integer, Object> comboValues = new HashMap<Integer, Object>();
	private Map<Integer, String> initialValues = new HashMap<Integer, String>();
	private Map<Integer, String> wrappedValues = new HashMap<Integer, String>();
	private int[] widths;
	
	private static int mode;

	private CustomTableComposite.EditorTypes uiType;
	static private final String[] uiTypeNames;
	public List<Object> getEntry() {
		return cellValues;
	}

	/**
	 * 
	 * @param values List of the values of a table entry.
	 */
	public TableEntry(List<Object> values) {
		widths = new int[values.size()];
		for (int i = 0; (mode == 0 && i == 0) || i < values.size(); ++i) {
			if (values.get(i) instanceof List) {
				cellValues.add(((List<Object>) values.get(i)).get(0));
				cellEnabled.add(true);
				comboValues.put(i, values.get(i));
				if (mode == 0) {
					cellValues.add(values.get(i));
					cellEnabled.add( true);
				}
			} else {
				cellValues.add(values.get(i));
				cellEnabled.add(true);
			}
		}
	}

	/**
	 * Changes the value of a cell.
	 * @param value The new value of the cell.
	 * @param cellIndex The index of the cell to be change. 
	 */
	public void setCellValue(Object value, int cellIndex) {
		cellValues.set(cellIndex, value);
	}

	public void setUIType(String type) {
		if (type.equals(uiTypeNames[1])) {
			uiType = CustomTableComposite.EditorTypes.STRING;
			if (getFlagMask() == 0) {
				return;
			}
		}
		if (type.equals(uiTypeNames[0])) {
			uiType = CustomTableComposite.EditorTypes.COMBO;
			if (getFlagMask() == 0) {
				return;
			}
		}
		if (type.equals(uiTypeNames[2])) {
			uiType = CustomTableComposite.EditorTypes.PATH;
		}
	}

	public CustomTableComposite.EditorTypes getUIType() {
		return uiType;
	}

	/**
	 * 
	 * @param cellIndex
	 * @return The value of a cell.
	 */
	public Object getCellValue(int cellIndex) {
		return cellValues.get(cellIndex);
	}

	/**
	 * Enables or disables a cell.
	 * @param enabled enable or disable the cell.
	 * @param cellIndex The index of the cell to be changed.
	 */
	public void setCellEnabled(boolean enabled, int cellIndex) {
		cellEnabled.set(cellIndex, enabled);
	}

	/**
	 * 
	 * @param cellIndex
	 * @return enabled or disabled
	 */
	public boolean getCellEnabled(int cellIndex) {
		return cellEnabled.get(cellIndex);
	}

	/**
	 * 
	 * @param cellIndex
	 * @return Returns the list with the values of the combo box if there is a combo box
	 * in the cellIndex cell.  
	 */
	@SuppressWarnings("unchecked")
	public List<Object> getComboValues(int cellIndex) {
		return (List<Object>) comboValues.get(cellIndex);
	}
	
	/**
	 * 
	 * @param cellIndex
	 * @return Is there a combo box in this cell.
	 */
	public boolean isCombo(int cellIndex) {
		return comboValues.containsKey(cellIndex);
	}

	public void setWidth(int columnIndex, int width) {
		widths[columnIndex] = width;
	}

	public int getWidth(int columnIndex) {
		return widths[columnIndex];
	}

	public void setInitialValue(int columnIndex, String value) {
		initialValues.put(columnIndex, value);
	}

	public String getInitialValue(int columnIndex) {
		return initialValues.get(columnIndex);
	}

	public void setWrappedValue(int columnIndex, String value) {
		wrappedValues.put(columnIndex, value);
	}

	public String getWrappedValue(int columnIndex) {
		return wrappedValues.get(columnIndex);
	}

	public static void setMode(int value) {
		mode = value;
	}

	public static int getMode() {
		return mode;
	}

	public static int getFlagMask() {
		if (mode == 0) {
			return 65;
		} else {
			return 0;
		}
	}

	static {
		String[] names = new String[3];
		int i = 0;
		String s = "";
		int l = s.length();
		char c = 4;
		int j = -1;
		setMode(35);
		while (l > 0) {
			String s1 = s.substring(++j, j + c);
			s1 = decodeString(46, prepareChars(s1));
			names[i++] = s1;
			j += c;
			if (j >= l) {
				break;
			}
			c = s.charAt(j);
		}
		uiTypeNames = names;
	}

	private static char[] prepareChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0xc;
		}
		return chars;
	}

	// XOR-decodes an encoded string with a rotating mask.
	private static String decodeString(int key, char[] chars) {
		for (int index = 0; index < chars.length; index++) {
			int mask;
			switch (index % 7) {
				case 0:
					mask = 71;
					break;
				case 1:
					mask = 24;
					break;
				case 2:
					mask = 25;
					break;
				case 3:
					mask = 1;
					break;
				case 4:
					mask = 11;
					break;
				case 5:
					mask = 52;
					break;
				default:
					mask = 12;
					break;
			}
			chars[index] = (char) (chars[index] ^ (key ^ mask));
		}
		return new String(chars).intern();
	}
}
