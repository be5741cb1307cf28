/*
 * Lets a plugin supply the view for a panel row that the host layout does not build itself.
 * transform reads two integers from the pojo's properties. createView passes them to
 * HostModuleService to obtain a plugin ViewHolder, which it keeps in a field until getViewHolder
 * collects it for the view just created. When no plugin holder comes back, a blank View is shown
 * and wrapped in the inner ViewHolder, whose bind and unbind do nothing.
 */
package zenmeto.com.slot;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.example.xh_resource_slot.R;
import com.mikepenz.fastadapter.FastAdapter;
import com.mikepenz.fastadapter.IItem;
import com.lanvalor.xhcommonlib.utils.GsonUtil;
import com.orhanobut.logger.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zenmeto.cn.xiaohui.xhpluginlib.impl.HostModuleService;
import zenmeto.com.pojo.PanelPojo;

public class PluginViewModel extends MultiAdapterModelWrapper<PanelPojo, PluginViewModel,FastAdapter.ViewHolder<IItem>> {

    private static final String TAG = "PluginViewModel";
    private static final String PLUGIN_VIEW_HOLDER_TYPE = "plugin_view_holder_type";
    private static final String PLUGIN_VIEW_HOLDER_SUBTYPE = "plugin_view_holder_subtype";

    private int type,subType;

    private FastAdapter.ViewHolder viewHolder;


    public PluginViewModel(PanelPojo pojo) {

        super(pojo);

    }

    @Override
    public void transform() {

        if (getPojo()!=null&&getPojo().getProperties()!=null) {

            try {

                String stype = getPojo().getProperties().get(PLUGIN_VIEW_HOLDER_TYPE);
                // A missing or blank value leaves the field at its default of 0.
                if (null!=stype&&stype.trim().length()>0) {

                    type = Integer.valueOf(stype.trim());

                }

                String subtype = getPojo().getProperties().get(PLUGIN_VIEW_HOLDER_SUBTYPE);
                if (null!=subtype&&subtype.trim().length()>0) {

                    subType = Integer.valueOf(subtype.trim());

                }

            } catch (Exception e) {

                // A non-numeric value throws NumberFormatException and ends up here; if only the
                // subtype is bad, type keeps the value already parsed.
                Logger.e(TAG,e.toString());

            }

        }

    }

    @Override
    public FastAdapter.ViewHolder<IItem> getViewHolder(View v) {

        // Matching by identity ties the cached holder to the view createView just returned; any
        // other view gets the do-nothing inner holder.
        if (viewHolder!=null&&viewHolder.itemView==v) {

            FastAdapter.ViewHolder<IItem> vh = viewHolder;
            viewHolder = null;
            return vh;

        }

        return new ViewHolder(v);

    }

    @Override
    public int getType() {
        return R.id.fastadapter_plugin_id;
    }

    @Override
    public int getLayoutRes() {

        // No layout id is given because the view is built in createView.
        return 0;

    }

    @Override
    public View createView(Context ctx, @Nullable ViewGroup parent) {

        // The plugin is asked again once getViewHolder has taken the previous holder.
        if (viewHolder==null) {

            Map<String,Object> extras = new HashMap<>();
            extras.put("parent",parent);
            // The plugin receives the parent ViewGroup as it is, and the pojo serialised to a JSON
            // string.
            extras.put("pojo",GsonUtil.objToJsonStr(getPojo()));
            Object vh = HostModuleService.call(type,subType,ctx,extras,null);
            if (vh instanceof FastAdapter.ViewHolder) {

                viewHolder = (FastAdapter.ViewHolder)vh;

            }

        }

        if (viewHolder!=null) {

            return viewHolder.itemView;

        }

        return new View(ctx);

    }

    public class ViewHolder extends FastAdapter.ViewHolder<IItem>{


        public ViewHolder(View itemView) {
            super(itemView);

        }

        @Override
        public void bindView(IItem item, List<Object> payloads) {

        }

        @Override
        public void unbindView(IItem item) {

        }

    }
}
