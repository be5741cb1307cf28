/*
 * Turns a PanelPojo into a clickable image tile for FastAdapter. The constructor copies the pojo's
 * first image address and its route. The nested ViewHolder loads that image with rounded corners
 * through Glide on each bind and opens the route when the image is tapped. transform does nothing,
 * since both values are fixed at construction.
 */
package zenmeto.com.slot;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.example.xh_resource_slot.R;
import com.mikepenz.fastadapter.FastAdapter;

import java.util.List;

import zenmeto.com.pojo.PanelPojo;
import zenmeto.com.xhbizlib.DensityUtils;
import zenmeto.com.xhbizlib.route.RouteProxy;
import zenmeto.com.xhbizlib.utils.glide.RoundCornerOption;
import zenmeto.com.xhbizlib.utils.glide.RoundedCornersTransformation;

import org.jetbrains.annotations.NotNull;

public class ImageListViewModel extends MultiAdapterModelWrapper<PanelPojo, ImageListViewModel,ImageListViewModel.ViewHolder> {

    private static final String TAG = "ImageListViewModel";
    private String image;
    private String route;


    public ImageListViewModel(PanelPojo pojo) {
        super(pojo);
        image = getPojo().getImage1();
        route = getPojo().getRoute();
    }

    @Override
    public void transform() {

    }

    @NotNull
    @Override
    public ViewHolder getViewHolder(@NotNull View v) {
        return new ViewHolder(v);
    }

    @Override
    public int getType() {
        return R.id.fastadapter_panel_image_list_id;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.item_panel_image_list_item;
    }


    public class ViewHolder extends FastAdapter.ViewHolder<ImageListViewModel>{


        /**
         * Field initialisers run after super(itemView) returns, so itemView is already set when
         * this runs.
         */
        private Context context = itemView.getContext();
        private ImageView ivImage;

        public ViewHolder(View itemView) {
            super(itemView);

            ivImage = itemView.findViewById(R.id.ivImage);

        }

        @Override
        public void bindView(@NotNull ImageListViewModel item, @NotNull List<Object> payloads) {

            // The corner radius is 5 dp turned into pixels for the current screen, so all four
            // corners round by the same visible amount on any density.
            int roundRadius = DensityUtils.dp2px(context,5);
            RoundCornerOption roundCornerOption = new RoundCornerOption(roundRadius, RoundedCornersTransformation.CornerType.ALL, ImageView.ScaleType.FIT_XY);
            roundCornerOption.skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL);
            Glide.with(context).load(item.image).apply(roundCornerOption).skipMemoryCache(false).into(ivImage);

            // Binding replaces the listener each time, so a recycled holder navigates to the route
            // of the item it now shows, not an earlier one.
            ivImage.setOnClickListener(v -> {
                RouteProxy.navigate(item.route,context);
            });

        }

        @Override
        public void unbindView(@NotNull ImageListViewModel item) {

        }

    }

}
