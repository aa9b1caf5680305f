/*
 * Shows in-memory bitmaps as thumbnails in a RecyclerView and reports each tap to the supplied
 * OnItemClickListener with the tapped position. The bitmap list is the one passed to the
 * constructor: addBitmap appends to it and getPhotos hands it back, so caller and adapter share
 * one list.
 */
package cz.tallaria.turistavmobilu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import cz.tallaria.turistavmobilu.R;

import java.util.List;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.PhotoViewHolder> {

    private List<Bitmap> photos;
    private Context context;
    private OnItemClickListener listener;

    public GalleryAdapter(Context context, List<Bitmap> photos, OnItemClickListener listener) {
        this.photos = photos;
        this.context = context;
        this.listener = listener;
    }


    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.row_photo, null);

        return new PhotoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder photoViewHolder, final int position) {
        // The position is captured when the row is bound, and the click reports that value.
        final Bitmap photo = photos.get(position);

        photoViewHolder.imageView.setImageBitmap(photo);

        photoViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.onItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    public void addBitmap(Bitmap bitmap) {
        photos.add(bitmap);
        // Appending refreshes the whole list rather than only the new item.
        notifyDataSetChanged();
    }

    public List<Bitmap> getPhotos() {
        return photos;
    }


    class PhotoViewHolder extends RecyclerView.ViewHolder {
        protected ImageView imageView;

        public PhotoViewHolder(View view) {
            super(view);
            this.imageView = view.findViewById(R.id.thumbnail);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids are simply positions, so they carry no identity of the bitmap itself.
        return position;
    }
}
