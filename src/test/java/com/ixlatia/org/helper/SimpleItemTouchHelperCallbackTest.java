/*
 * Drives SimpleItemTouchHelperCallback by hand on a laid-out three-row RecyclerView. Every adapter
 * and view-holder hook it calls is recorded in one shared list, which shows the call order. The
 * test checks three things. A move between rows of different view types is refused and no hook is
 * called. A drag select, move, swipe and clear reach the hooks in sequence. Clearing restores the
 * row's alpha to ALPHA_FULL.
 */
package com.ixlatia.org.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SimpleItemTouchHelperCallbackTest {
    /**
     * Both the adapter and the row holders append to this list, so it holds the combined order of
     * their calls.
     */
    private final List<String> events = new ArrayList<>();

    /** Rows 0 and 1 share a view type, row 2 has another. */
    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements ItemTouchHelperAdapter {
        public int getItemCount() { return 3; }
        public int getItemViewType(int position) { return position == 2 ? 1 : 0; }
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View row = new View(parent.getContext());
            // Each row is 50 pixels tall, so all three fit in the 300-pixel list laid out below.
            row.setLayoutParams(new RecyclerView.LayoutParams(100, 50));
            return new Row(row);
        }
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
        public void onItemMove(int from, int to) { events.add("move " + from + ">" + to); }
        public void onItemDismiss(int position) { events.add("dismiss " + position); }
        public void onItemMoveCompleted() { events.add("completed"); }
    }

    private class Row extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        Row(View view) { super(view); }
        public void onItemSelected() { events.add("selected"); }
        public void onItemClear() { events.add("clear"); }
    }

    @Test
    public void passesMoveSwipeAndEndToAdapterButNotMovesAcrossViewTypes() {
        RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        RowAdapter adapter = new RowAdapter();
        list.setAdapter(adapter);
        // A measure and layout at 100 by 300 pixels binds every position, so
        // findViewHolderForAdapterPosition returns a holder for rows 0, 1 and 2.
        list.measure(MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY));
        list.layout(0, 0, 100, 300);
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        RecyclerView.ViewHolder second = list.findViewHolderForAdapterPosition(1);
        RecyclerView.ViewHolder other = list.findViewHolderForAdapterPosition(2);
        SimpleItemTouchHelperCallback callback = new SimpleItemTouchHelperCallback(adapter);

        // Rows 1 and 2 have view types 0 and 1, so this move is rejected before the adapter is
        // told.
        assertFalse(callback.onMove(list, second, other));
        assertTrue(events.isEmpty());

        callback.onSelectedChanged(first, ItemTouchHelper.ACTION_STATE_DRAG);
        assertTrue(callback.onMove(list, first, second));
        // The swiped holder's adapter position, 1, is what reaches onItemDismiss.
        callback.onSwiped(second, ItemTouchHelper.START);
        // The alpha is changed first so that the check below proves clearView put it back.
        first.itemView.setAlpha(0.25f);
        callback.clearView(list, first);

        assertEquals(Arrays.asList("selected", "move 0>1", "dismiss 1", "completed", "clear"), events);
        assertEquals(SimpleItemTouchHelperCallback.ALPHA_FULL, first.itemView.getAlpha(), 0f);
    }
}
