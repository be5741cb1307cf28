/*
 * Two Robolectric tests of BaseAdapter's notifications. The first records observer calls for
 * addItem and then addAllItem, and expects two inserts, at positions 0 and 1. The second assigns a
 * three-item list and then, after a pause, a two-item list. It drains the main looper until the
 * adapter holds the second list, then checks that the insert and remove notifications bring a
 * running count from 1 to 2.
 */
package com.lanvalor.xhbase.list;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The list base's own edits: rows added at the end are told to the list as inserted there; a list
 * assigned twice ends as the second, told as such.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseAdapterTest {

    @Test
    public void addedRowsAreReportedAsInsertedAtTheEnd() {
        // An anonymous subclass with an empty bind and a stock layout is enough, because only the
        // data and the notifications are checked.
        BaseAdapter<String> adapter = new BaseAdapter<String>(new ArrayList<>()) {
            @Override
            public void onBindItem(DataViewHolder holder, String data, int pos) {
            }

            @Override
            public int layoutId() {
                return android.R.layout.simple_list_item_1;
            }
        };
        // Only range-changed and range-inserted calls are recorded; a full onChanged call would
        // leave this list empty and fail the assertion.
        List<String> told = new ArrayList<>();
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                told.add("changed " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told.add("inserted " + positionStart + "+" + itemCount);
            }
        });

        adapter.addItem("a");
        adapter.addAllItem(Arrays.asList("b", "c"));

        // "a" is inserted at 0 with count 1, then "b" and "c" at 1 with count 2, so each insert
        // starts at the size the list had before the call.
        assertEquals(Arrays.asList("inserted 0+1", "inserted 1+2"), told);
    }

    @Test
    public void aListAssignedTwiceInQuickSuccessionEndsAsTheSecond() throws Exception {
        BaseAdapter<String> adapter = new BaseAdapter<String>(new ArrayList<>(Arrays.asList("a"))) {
            @Override
            public void onBindItem(DataViewHolder holder, String data, int pos) {
            }

            @Override
            public int layoutId() {
                return android.R.layout.simple_list_item_1;
            }
        };
        // Starts from the current size of 1 and is adjusted by each insert and removal, so it ends
        // at 2 only if 1 plus the inserted rows minus the removed rows matches the final data.
        int[] told = {adapter.getItemCount()};
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                told[0] += itemCount;
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                told[0] -= itemCount;
            }
        });

        adapter.setDatas(new ArrayList<>(Arrays.asList("x", "y", "z")));
        // Its diff is done and waits for the main thread when the second list comes.
        Thread.sleep(300);
        adapter.setDatas(new ArrayList<>(Arrays.asList("c", "d")));
        // Polls for up to ten seconds, idling the main looper every 10 ms so that posted results
        // are applied; the loop stops as soon as the data equals the second list, and the
        // assertions run either way.
        for (long end = System.currentTimeMillis() + 10_000; !adapter.getDatas().equals(Arrays.asList("c", "d"))
                && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(Arrays.asList("c", "d"), adapter.getDatas());
        // For example, 3 inserted and 1 removed for the first list, then 1 inserted and 2 removed
        // for the second, gives 1 + 3 − 1 + 1 − 2 = 2.
        assertEquals(2, told[0]);
    }
}
