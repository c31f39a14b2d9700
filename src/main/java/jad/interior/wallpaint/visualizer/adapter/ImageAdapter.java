/*
 * Shows an array of image names as thumbnails in a RecyclerView and passes taps on a thumbnail to
 * the subclass through onMenuClick. Each image is loaded from the app's assets under interior/ by
 * the shared Universal Image Loader instance. The constructor initializes that shared loader with
 * a default configuration, and binding depends on it. A static helper also opens a file as a
 * read-only descriptor.
 */
package jad.interior.wallpaint.visualizer.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import jad.interior.wallpaint.visualizer.R;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Subclasses supply onMenuClick, which receives the adapter position and the tapped view; the
 * adapter keeps no selection state of its own.
 */
public abstract class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.ViewHolder>{
    Context context;
    ImageLoader imageLoader;
    Activity activity;
    String[] list;

    /**
     * paint_images_array holds file names relative to assets/interior and its length sets the item
     * count, so it must not be null.
     */
    public ImageAdapter(Context context, Activity activity,String[] paint_images_array) {
        this.context = context;
        this.activity = activity;
        this.list = paint_images_array;
        imageLoader = ImageLoader.getInstance();
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).build();
        imageLoader.init(config);
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_image, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // The listener keeps the position the holder had when it was bound. Any exception
            // while loading or wiring is printed, and the thumbnail is left as it was.
            imageLoader.displayImage("assets://interior/"+list[position],holder.img_thumb);
            holder.img_thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMenuClick(position, view);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null instead of throwing when the file cannot be opened, so callers must check the
     * result before using it.
     */
    public static ParcelFileDescriptor openFile(File userChosenFile) {
        try {
            return ParcelFileDescriptor.open(userChosenFile, ParcelFileDescriptor.MODE_READ_ONLY);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return list.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public RoundedImageView img_thumb;

        public ViewHolder(View itemView) {
            super(itemView);
            img_thumb = itemView.findViewById(R.id.img_thumb);
        }
    }

    public abstract void onMenuClick(int pos, View v);
}
