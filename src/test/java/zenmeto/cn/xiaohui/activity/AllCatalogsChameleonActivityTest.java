/*
 * Robolectric tests for the screen listing all apps of a workbench catalog. Both tests build the
 * same panel tree: a root holding the catalog (pid 100), which holds a group, which holds one app
 * item (pid 901). The tree is passed with the panel id and a properties map as extras. Each test
 * then polls the list with LoginRule.await until catalog rows appear. One test reads each
 * CatalogViewModel's column count. The other rebinds a shown row to a model without margins and
 * checks them.
 */
package zenmeto.cn.xiaohui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.mikepenz.fastadapter.FastAdapter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.main.LoginRule;
import zenmeto.com.pojo.PanelPojo;
import zenmeto.com.slot.CatalogViewModel;

/**
 * All of a workbench catalog's apps (/chameleon/catalogs), as its "更多" opens them: the often-used
 * and the other apps, laid out as the catalog's properties say (a reused row keeps no margins of
 * the catalog it showed before).
 */
@RunWith(RobolectricTestRunner.class)
public class AllCatalogsChameleonActivityTest {
    /**
     * Gives the screen a logged-in state; each test calls logIn before building it.
     */
    @Rule
    public final LoginRule login = new LoginRule();

    @Test
    public void theAppsAreLaidOutInTheCatalogsColumns() throws Exception {
        login.logIn();
        PanelPojo todo = new PanelPojo("CATALOG_ITEM");
        todo.setPid(901L);
        todo.setTitle("待办");
        todo.setInt1(1);
        PanelPojo office = new PanelPojo("");
        office.setTitle("办公");
        office.setChildren(List.of(todo));
        PanelPojo catalog = new PanelPojo("CLASSIFIED_CATELOG");
        catalog.setPid(100L);
        catalog.setChildren(List.of(office));
        // The outer panel only wraps the catalog; the screen is opened with the catalog's pid as
        // KEY_OF_PANEL_ID.
        PanelPojo more = new PanelPojo("");
        more.setChildren(List.of(catalog));
        // As ChameleonFragment's goActivityForResult puts them; the properties are the catalog's own map.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllCatalogsChameleonActivity.class)
                .putExtra("KEY_SPECIFIC_DATA", more).putExtra("KEY_OF_PANEL_ID", 100L)
                .putExtra("KEY_OF_PROPS", new TreeMap<>(Map.of("grid_module_column_number", "5")));

        AllCatalogsChameleonActivity screen = Robolectric.buildActivity(AllCatalogsChameleonActivity.class, intent).setup().get();

        // The adapter is a FastAdapter, so items are read by position and filtered by type.
        FastAdapter<?> list = (FastAdapter<?>) ((RecyclerView) screen.findViewById(R.id.rvList)).getAdapter();
        List<Integer> columns = new ArrayList<>();
        // columns is not cleared between polls, which does not matter: the first pass that adds
        // anything also ends the wait.
        LoginRule.await(() -> {
            for (int i = 0; i < list.getItemCount(); i++) {
                if (list.getItem(i) instanceof CatalogViewModel) {
                    columns.add(((CatalogViewModel) list.getItem(i)).getNumberOfColumn());
                }
            }
            return !columns.isEmpty();
        });
        // Two catalog models, each taking 5 columns from the string property
        // grid_module_column_number.
        assertEquals(List.of(5, 5), columns);
    }

    @Test
    public void aRowReusedForACatalogWithoutMarginsKeepsNoneOfTheLastOnes() throws Exception {
        login.logIn();
        PanelPojo todo = new PanelPojo("CATALOG_ITEM");
        todo.setPid(901L);
        todo.setTitle("待办");
        PanelPojo office = new PanelPojo("");
        office.setTitle("办公");
        office.setChildren(List.of(todo));
        PanelPojo catalog = new PanelPojo("CLASSIFIED_CATELOG");
        catalog.setPid(100L);
        catalog.setChildren(List.of(office));
        PanelPojo more = new PanelPojo("");
        more.setChildren(List.of(catalog));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllCatalogsChameleonActivity.class)
                .putExtra("KEY_SPECIFIC_DATA", more).putExtra("KEY_OF_PANEL_ID", 100L)
                .putExtra("KEY_OF_PROPS", new TreeMap<>(Map.of("common_module_outside", "8,8,8,8")));
        AllCatalogsChameleonActivity screen = Robolectric.buildActivity(AllCatalogsChameleonActivity.class, intent).setup().get();
        RecyclerView rows = screen.findViewById(R.id.rvList);
        List<CatalogViewModel.ViewHolder> holders = new ArrayList<>();
        LoginRule.await(() -> {
            for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
                // findViewHolderForAdapterPosition returns null for positions not laid out, so
                // only bound catalog rows are collected.
                if (rows.findViewHolderForAdapterPosition(i) instanceof CatalogViewModel.ViewHolder) {
                    holders.add((CatalogViewModel.ViewHolder) rows.findViewHolderForAdapterPosition(i));
                }
            }
            return !holders.isEmpty();
        });
        // Margins of the content view in the first catalog row found.
        ViewGroup.MarginLayoutParams content = (ViewGroup.MarginLayoutParams) holders.get(0).itemView.findViewById(R.id.clContent).getLayoutParams();
        // A top margin above 0 shows the property's margins were applied on the first bind.
        assertTrue(content.topMargin > 0);

        // The row is reused, as the list does, for a catalog with no margins of its own.
        holders.get(0).bindView(new CatalogViewModel(office, null), List.of());

        // All four margins are back to 0, not left at the values from the earlier bind.
        assertEquals(List.of(0, 0, 0, 0), List.of(content.leftMargin, content.topMargin, content.rightMargin, content.bottomMargin));
    }
}
