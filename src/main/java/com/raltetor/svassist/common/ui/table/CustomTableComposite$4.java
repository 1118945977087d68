package com.raltetor.svassist.common.ui.table;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.TableItem;

class CustomTableComposite$4 implements Listener {

	final CustomTableComposite composite;
    private final Image _image;

	CustomTableComposite$4(final CustomTableComposite composite, final Image image) {
		this.composite = composite;
		_image = image;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
	 */
	@Override
	public void handleEvent(final Event event) {
        switch (event.type) {
        case SWT.MeasureItem: {
            final TableItem item = (TableItem)event.item;
            final int imageWidth = item.getBounds(event.index).width ;
            final TableEntry entry = (TableEntry)item.getData() ;
            if (entry.getWidth(event.index) != imageWidth) {
	            entry.setWidth(event.index, imageWidth) ;
	            composite.viewer.refresh() ;
            }
            final Rectangle imageDimension = _image.getBounds();
            event.width = event.width + imageDimension.width;
            if (composite.wrap) {
                final String title = item.getText(event.index);
                event.height = event.gc.textExtent(title).y + 5;
            }
            event.height = Math.max(event.height, imageDimension.height + 2);
            break;
        }
        case SWT.PaintItem: {
            final TableItem item = (TableItem)event.item;
            final int imageWidth = item.getBounds(event.index).width;
            final Rectangle imageDimension = _image.getBounds();
            final int offset = event.x + imageWidth - imageDimension.width;
            int _offset = Math.max(0, (event.height - imageDimension.height) / 2);
            {
            	if (composite.comboColumns[event.index]) {
            		// The cell background has to be changed in order to show combobox
            		item.setBackground(event.index, composite.getDisplay().getSystemColor(SWT.COLOR_WHITE));
            	}
            	if (((TableEntry)item.getData()).getComboValues(event.index) instanceof List<?> &&
            		composite.comboColumns[event.index]) {
            		event.gc.drawImage(_image, offset, event.y + _offset);
            	}
            }
            if (composite.wrap) {
                final String title = item.getText(event.index);
                Point preferredSize = event.gc.textExtent(title);
                if (preferredSize.y + 10 > event.height) {
                    _offset = (event.index == 0) ? 
                    		Math.max(_offset, (event.height - preferredSize.y) / 2) : 0;
                }
                event.gc.drawText(title, 
                		event.x + 2, 
                		event.y + _offset, 
                        true);
            }
            if (composite.columns.length != 1) {
            	break;
            }
            final Point tableSize = composite.table.getSize();
            composite.columns[0].setWidth(tableSize.x - 10);
            break;
        }
        case SWT.EraseItem:
            if (composite.wrap) {
            	event.detail &= ~SWT.FOREGROUND;
            }
            break;
        default:
            break;
        }
    }
}
