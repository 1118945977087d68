/*
 * Callbacks through which a TableEntryList reports each added, removed, updated or moved entry to
 * the listeners registered with it.
 */
package com.raltetor.svassist.common.ui.table;

/**
 * Listener of a {@link TableEntryList}: told of each change made to the list.
 */
public interface IEntryListViewer {

	void addEntry(TableEntry entry);

	void removeEntry(TableEntry entry);

	void updateEntry(TableEntry entry, int columnIndex);

	void moveEntryUp(TableEntry entry, int index);

	void moveEntryDown(TableEntry entry, int index);
}
