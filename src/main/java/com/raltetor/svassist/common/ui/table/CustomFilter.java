/*
 * Hides rows whose first cell does not contain the search text. A null matcher lets every row
 * through.
 */
package com.raltetor.svassist.common.ui.table;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.ui.internal.misc.StringMatcher;

//*******************************************************************************************
//Filter used for searching
//*******************************************************************************************
public class CustomFilter extends ViewerFilter
{

  private StringMatcher matcher;

  public void setSearchText(String s)
  {
    // Search must be a substring of the existing value

    if (s == null || s.isEmpty())
    {
      matcher = null;
      if (TableEntry.getFlagMask() == 0) return;
    }
    // Stars on both sides let the text match anywhere, so "ab" matches "xaby"; case is ignored,
    // and any * or ? typed by the user works as a wildcard.
    String text = "*" + s + "*";
    matcher = new StringMatcher(text, true, false);
  }

  @Override
  public boolean select(Viewer viewer, Object parentElement, Object element)
  {
    if (matcher == null) return true;
    TableEntry e = (TableEntry) element;
    // Only column 0 is searched.
    Object o = e.getCellValue(0);


    String text = o.toString();

    return matcher.match(text);
  }
}
