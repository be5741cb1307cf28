package com.lanvalor.xhbase.list;

import static org.junit.Assert.assertEquals;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The list base's own edits: rows added at the end are told to the list as inserted there. */
@RunWith(RobolectricTestRunner.class)
public class BaseAdapterTest {

    @Test
    public void addedRowsAreReportedAsInsertedAtTheEnd() {
        BaseAdapter<String> adapter = new BaseAdapter<String>(new ArrayList<>()) {
            @Override
            public void onBindItem(DataViewHolder holder, String data, int pos) {
            }

            @Override
            public int layoutId() {
                return android.R.layout.simple_list_item_1;
            }
        };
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

        assertEquals(Arrays.asList("inserted 0+1", "inserted 1+2"), told);
    }
}
