/*
 * Sorts TableEntry rows by the cell at one column index, using a column type fixed when the sorter
 * is made. STRING, COMBO and BOOLEAN cells are compared as text, with blank cells last. NUMERIC
 * cells are compared as integers.
 */
package com.raltetor.svassist.common.ui.table;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;

import com.raltetor.svassist.common.ui.table.CustomTableComposite.EditorTypes;

//*******************************************************************************************
//EntrySorter  to sort the table in each individual column
//*******************************************************************************************
public class CustomEntrySorter extends ViewerSorter
{
  private EditorTypes columnType;
  private int         columnIndex;

  public CustomEntrySorter(int columnIndex, EditorTypes type)
  {
    this.columnType = type;
    this.columnIndex = columnIndex;
  }

  // (non-Javadoc)
  // @see
  // org.eclipse.jface.viewers.ViewerComparator#compare(org.eclipse.jface.viewers
  // .Viewer, java.lang.Object, java.lang.Object)
  public int compare(Viewer viewer, Object e1, Object e2)
  {
    TableEntry entry1 = (TableEntry) e1;
    TableEntry entry2 = (TableEntry) e2;
    int result = 0;
    // PATH and any type not listed give 0, so every row counts as equal.
    switch (columnType)
    {
    case STRING:
    case COMBO:
    case BOOLEAN:
      result = compareText(entry1, entry2);
      break;
    case NUMERIC:
      result = compareNumeric(entry1, entry2);
      break;
    }

    return result;
  }

  //Compares two numeric columns
  private int compareNumeric(TableEntry t1, TableEntry t2)
  {

    int n1 = (Integer) t1.getCellValue(columnIndex);
    int n2 = (Integer) t2.getCellValue(columnIndex);

    // For example, 5 and 12 give -7, so 5 sorts first.
    return n1 - n2;

  }

  //Compares two text columns
  private int compareText(TableEntry t1, TableEntry t2)
  {
    String text1 = t1.getCellValue(columnIndex).toString();
    String text2 = t2.getCellValue(columnIndex).toString();

    // Blank or whitespace-only text sorts after any other text: "" against "abc" gives 1, and two
    // blanks give 0.
    if (text1.trim().isEmpty()) return text2.trim().isEmpty() ? 0 : 1;
    if (text2.trim().isEmpty()) return -1;

    // Cells that are not blank are compared by the inherited comparator, untrimmed.
    return getComparator().compare(text1, text2);
  }
}
