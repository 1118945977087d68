package com.raltetor.svassist.common.ui.table;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.TextLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

import com.raltetor.svassist.common.ui.table.CustomTableComposite.EditorTypes;

public class CustomLableProvider extends LabelProvider implements ITableLabelProvider
{
  private static final String checkedKey;
  private static final String uncheckedKey;
  private static final String checkedDisabledKey;
  private static final String uncheckedDisabledKey;
  private EditorTypes[]       columnTypes;
  private TableViewer         viewer;
  private static final String   ellipsis;
  private static int            textFlags;
  private static final String[] imageKeys;

  static
  {
    // decodes the string table from two encoded blocks
    String[] array = new String[10];
    int iPos = 0;
    String sTo = "";
    int iKey = "".length();
    char cIncr = '\u000f';
    int iFrom = -1;
    int iMask = 126;
    boolean second = false;

    while (iKey > 0)
    {
      iFrom++;
      array[iPos++] = xorChars(iMask, toCharArrayXor(sTo.substring(iFrom, iFrom + cIncr)));
      iFrom += cIncr;
      if (iFrom < iKey)
      {
        cIncr = sTo.charAt(iFrom);
        continue;
      }
      if (second) break;

      sTo = "";
      iKey = "".length();
      cIncr = '\u0011';
      iFrom = -1;
      iMask = 121;
      second = true;
    }

    imageKeys = array;
    checkedKey = imageKeys[0];
    uncheckedKey = imageKeys[8];
    checkedDisabledKey = imageKeys[5];
    uncheckedDisabledKey = imageKeys[3];
    ellipsis = imageKeys[1];
    textFlags = SWT.DRAW_TRANSPARENT | SWT.DRAW_DELIMITER | SWT.DRAW_TAB | SWT.DRAW_MNEMONIC;
  }

  public CustomLableProvider(EditorTypes[] columnTypes, TableViewer viewer)
  {
    this.columnTypes = columnTypes;
    this.viewer = viewer;
    if (checkedKey != null && JFaceResources.getImageRegistry().getDescriptor(CustomLableProvider.imageKeys[9]) == null)
    {
      JFaceResources.getImageRegistry().put(checkedKey, createImage(viewer.getControl(), true, true));
      JFaceResources.getImageRegistry().put(uncheckedKey, createImage(viewer.getControl(), false, true));
      JFaceResources.getImageRegistry().put(checkedDisabledKey, createImage(viewer.getControl(), true, false));
      JFaceResources.getImageRegistry().put(uncheckedDisabledKey, createImage(viewer.getControl(), false, false));
    }
  }

  //Gets checkbox image
  private Image getRegistryImage(boolean checked, boolean enabled)
  {
    String key = null;
    if (enabled)
    {
      key = !checked ? uncheckedKey : checkedKey;
      if (TableEntry.getMode() == 0) key = checked ? checkedDisabledKey : uncheckedDisabledKey;
    }
    else
    {
      key = checked ? checkedDisabledKey : uncheckedDisabledKey;
    }

    return JFaceResources.getImageRegistry().get(key);
  }

  //Creates checkbox image
  private Image createImage(Control control, boolean selected, boolean enabled)
  {
    Color colBg = new Color(control.getDisplay(), 0xde, 0xdf, 0xe0);
    Shell shell = new Shell(control.getShell(), SWT.NO_TRIM);
    shell.setBackground(colBg);
    Button button = new Button(shell, SWT.CHECK);
    button.setBackground(colBg);
    button.setSelection(selected);
    button.setEnabled(enabled);
    button.setLocation(1, 1);
    Point size = button.computeSize(SWT.DEFAULT, SWT.DEFAULT);
    size.x = Math.max(size.x - 1, size.y - 1);
    size.y = Math.max(size.x - 1, size.y - 1);
    button.setSize(size);
    shell.setSize(size);
    shell.open();
    GC gc = new GC(shell);
    Image image = new Image(control.getDisplay(), size.x, size.y);
    gc.copyArea(image, 0, 0);
    gc.dispose();
    shell.close();
    ImageData imageData = image.getImageData();
    image.dispose();
    imageData.transparentPixel = imageData.palette.getPixel(colBg.getRGB());
    return new Image(control.getDisplay(), imageData);
  }

  //Method that return the text depending on row and column 
  @Override
  public String getColumnText(Object element, int columnIndex)
  {
    TableEntry e = (TableEntry) element;

    if (columnTypes[columnIndex] == EditorTypes.BOOLEAN) return "";
    return e.getCellValue(columnIndex).toString();
  }

  @Override
  public Image getColumnImage(Object element, int columnIndex)
  {
    TableEntry e = (TableEntry) element;

    if (columnTypes[columnIndex] == EditorTypes.BOOLEAN) return getRegistryImage((Boolean) e.getCellValue(columnIndex),
        e.getCellEnabled(columnIndex));
    else
      return null;
  }

  public void setSearchText(String text)
  {

  }

  //Shortens the text length
  protected String shortenText(GC gc, String text, int width)
  {
    if (text == null) return null;
    int w = gc.textExtent(imageKeys[7], textFlags).x;
    if (width <= w) return text;
    int l = text.length();
    int max = l / 2;
    int min = 0;
    int mid = (max + min) / 2 - 1;
    if (mid <= 0) return text;
    TextLayout layout = new TextLayout(viewer.getControl().getDisplay());
    layout.setText(text);
    int end = findBoundary(layout, mid);
    // a non-zero mask measures once before the bound is checked
    boolean first = TableEntry.getFlagMask() != 0;
    while (first || (min < end && end < max))
    {
      first = false;
      String s1 = text.substring(0, end);
      String s2 = text.substring(findBoundary(layout, l - end), l);
      int l1 = gc.textExtent(s1, textFlags).x;
      int l2 = gc.textExtent(s2, textFlags).x;
      if ((l1 + w + l2 > width))
      {
        max = end;
        end = findBoundary(layout, (max + min) / 2);
        if (TableEntry.getFlagMask() == 0) continue;
      }
      if ((l1 + w + l2 < width))
      {
        min = end;
        end = findBoundary(layout, (max + min) / 2);
        if (TableEntry.getFlagMask() == 0) continue;
      }
      min = max;

    }
    String result = end == 0 ? text
        : text.substring(0, end) + ellipsis + text.substring(findBoundary(layout, l - end), l);
    layout.dispose();
    return result;
  }

  // If text contain combining character sequences or surrogate pairs, align the specified index to the character boundary
  int findBoundary(TextLayout layout, int p)
  {

    int np = layout.getNextOffset(p, SWT.MOVEMENT_CLUSTER);
    if (np != p)
      return layout.getPreviousOffset(np, SWT.MOVEMENT_CLUSTER);
    else
      return p;
  }

  private static char[] toCharArrayXor(String sText)
  {
    char[] sArray = sText.toCharArray();
    if (sArray.length < 2) sArray[0] = (char) (116 ^ sArray[0]);
    return sArray;
  }

  private static String xorChars(int iKey, char[] cChars)
  {
    char c = 'x';
    char[] ret = cChars;
    int len = ret.length;
    int i = 0;
    int k = iKey;
    while ((i < len))
    {
      int idx = i % 7;

      switch (idx)
      {
      case 0:
        c = 8;
        break;
      case 1:
        c = 47;
        break;
      case 2:
        c = 70;
        break;
      case 3:
        c = 4;
        break;
      case 4:
        c = 84;
        break;
      case 5:
        c = 53;
        break;
      default:
        c = 116;
        break;
      }

      ret[i] = (char) (ret[i] ^ (k ^ c));
      i++;
    }
    char[] newArray = ret;
    return new String(newArray).intern();
  }
}
