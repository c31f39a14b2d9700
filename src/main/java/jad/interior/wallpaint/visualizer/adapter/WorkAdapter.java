/*
 * Shows saved image paths as a grid of square thumbnails and opens SaveActivity for the one
 * tapped. Each path is loaded through Universal Image Loader, with a placeholder shown while
 * loading, for an empty URI and on failure, and results are cached in memory and on disk. A tap
 * does not put the selection in the Intent. It leaves the chosen path and index in static fields
 * of AppHelper and sets MyCreationActivity.item_click, all before SaveActivity is started. The
 * zoom transition is applied after the launch call.
 */
package jad.interior.wallpaint.visualizer.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import jad.interior.wallpaint.visualizer.AppHelper;
import jad.interior.wallpaint.visualizer.MyCreationActivity;
import jad.interior.wallpaint.visualizer.R;
import jad.interior.wallpaint.visualizer.SaveActivity;

import java.util.ArrayList;

import spencerstudios.com.bungeelib.Bungee;

public class WorkAdapter extends RecyclerView.Adapter<WorkAdapter.ItemViewHolder> {

    /**
     * The initial empty list is replaced by the caller's list. The adapter keeps that same list,
     * so later changes to it appear only after the caller notifies the adapter.
     */
    ArrayList<String> array_mywork = new ArrayList<>();
    Context context;
    ImageLoader imageLoader;
    DisplayImageOptions image_loader_options;
    /**
     * Set once in the constructor, so a later change in screen width, such as rotation, does not
     * resize cells built by this adapter.
     */
    int cell_size;

    public WorkAdapter(Context context, ArrayList<String> array_mywork) {
        this.context = context;
        this.array_mywork = array_mywork;
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        // RGB_565 uses two bytes per pixel instead of four for ARGB_8888 and gives up
        // transparency. One loader drawable stands in for the loading, empty and failed states.
        image_loader_options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loader)
                .showImageForEmptyUri(R.drawable.img_loader)
                .showImageOnFail(R.drawable.img_loader)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        imageLoader.init(config);
        // One third of the screen width, e.g. 1080 px gives 360 px cells.
        cell_size = context.getResources().getDisplayMetrics().widthPixels / 3;
    }

    @Override
    public int getItemCount() {
        return array_mywork.size();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_mycreation, parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, final int position) {
        // Each entry is treated as a file path and turned into a file URI for the loader.
        imageLoader.displayImage("file:///" + array_mywork.get(position), holder.img_mywork_image, image_loader_options);
        holder.img_mywork_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The Intent carries no extras, so the path, the item_click flag and the index
                // stored by SavedImageScreen stay in static fields for the next screen.
                AppHelper.saved_image_path = array_mywork.get(position);
                MyCreationActivity.item_click = true;
                SavedImageScreen(position);
                Bungee.zoom(context);
            }
        });
    }

    /**
     * Not static so it can read cell_size. Each cell is a square of that size.
     */
    public class ItemViewHolder extends RecyclerView.ViewHolder {
        ImageView img_mywork_image;

        public ItemViewHolder(View itemView) {
            super(itemView);
            img_mywork_image = itemView.findViewById(R.id.img_mywork_image);
            // The layout params from the inflated item_mycreation layout are changed in place, so
            // every thumbnail becomes cell_size by cell_size. For example, a 1080 px screen gives
            // 360 by 360 cells.
            ViewGroup.LayoutParams params = img_mywork_image.getLayoutParams();
            params.height = cell_size;
            params.width = cell_size;
        }
    }

    /**
     * Records pos in AppHelper.click_pos, then starts SaveActivity from the adapter's context with
     * a plain Intent.
     */
    public void SavedImageScreen(int pos) {
        AppHelper.click_pos = pos;
        Intent img_intent = new Intent(context, SaveActivity.class);
        context.startActivity(img_intent);
    }
}
