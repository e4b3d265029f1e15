/*
 * Base RecyclerView adapter that shows the rows of a database Cursor, which subclasses bind in
 * bindCursorViewHolder. swapCursor installs a new cursor, moves a DataSetObserver from the old
 * cursor to the new one, looks up the _id column and notifies the list. The inner observer then
 * sets dataValid on cursor changes or invalidation and refreshes the list again. getItemCount and
 * getItemId report nothing while dataValid is false or no cursor is set.
 */
package com.sylerel.medical.app.ui.common.cursor;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CursorRecyclerAdapter<ViewHolder extends RecyclerView.ViewHolder>
        extends RecyclerView.Adapter<ViewHolder> {

    protected Context context;

    protected Cursor cursor;
    /**
     * False until a cursor is swapped in, and again whenever the cursor reports invalidation; item
     * count and ids read as zero meanwhile.
     */
    protected boolean dataValid;

    /**
     * Index of the _id column in the current cursor, or -1 when no cursor is set.
     */
    private int idColumn;
    private final DataSetObserver changeObserver;

    public CursorRecyclerAdapter(Context context) {
        this.context = context;
        this.cursor = null;
        this.dataValid = false;
        this.idColumn = -1;
        this.changeObserver = new CursorObserver();
        if (this.cursor != null) {
            this.cursor.registerDataSetObserver(changeObserver);
        }
    }

    @Override
    public int getItemCount() {
        if (dataValid && cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }
    }

    @Override
    public long getItemId(int position) {
        if (dataValid && cursor != null && cursor.moveToPosition(position)) {
            return cursor.getLong(idColumn);
        } else {
            return 0;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return (cursor == null || cursor.getColumnCount() <= 1) ? 0 : 1;
    }

    @Override
    public void setHasStableIds(boolean hasStableIds) {
        // Ignores the argument, so stable ids stay on, matching the ids read from the _id column.
        super.setHasStableIds(true);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        bindCursorViewHolder(holder, position);
    }

    public abstract void bindCursorViewHolder(ViewHolder holder, int position);

    /**
     * Unlike swapCursor, this closes the replaced cursor; nothing is closed when the same cursor
     * is passed again, because swapCursor then returns null.
     */
    public void changeCursor(Cursor cursor) {
        final Cursor c = swapCursor(cursor);
        if (c != null) {
            c.close();
        }
    }

    public final Cursor swapCursor(Cursor newCursor) {
        if (newCursor == cursor) {
            return null;
        }
        final Cursor oldCursor = cursor;
        if (oldCursor != null && changeObserver != null) {
            oldCursor.unregisterDataSetObserver(changeObserver);
        }
        cursor = newCursor;
        if (cursor != null) {
            if (changeObserver != null) {
                cursor.registerDataSetObserver(changeObserver);
            }
            // Throws IllegalArgumentException if the new cursor lacks an _id column, after the
            // cursor field has already been replaced.
            idColumn = newCursor.getColumnIndexOrThrow("_id");
            dataValid = true;
            notifyDataSetChanged();
        } else {
            idColumn = -1;
            dataValid = false;
            notifyDataSetChanged();
        }
        return oldCursor;
    }

    final class CursorObserver extends DataSetObserver {

        private CursorObserver() {
        }

        @Override
        public final void onChanged() {
            super.onChanged();
            dataValid = true;
            notifyDataSetChanged();
        }

        @Override
        public final void onInvalidated() {
            super.onInvalidated();
            dataValid = false;
            notifyDataSetChanged();
        }
    }
}
