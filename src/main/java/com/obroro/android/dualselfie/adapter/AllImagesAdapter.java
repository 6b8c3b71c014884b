/*
 * Feeds a list of Image records into gallery rows, where each row is a GalleryItemView inflated
 * from a layout. Row clicks, deletes and shares go to a single listener given at construction. The
 * generic share passes a null package, and the three app-specific share buttons each become an
 * onShare call with a fixed package name. The list is kept by reference, so the adapter sees
 * changes the caller makes to it.
 */
package com.obroro.android.dualselfie.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obroro.android.dualselfie.R;
import com.obroro.android.dualselfie.model.Image;
import com.obroro.android.dualselfie.ui.widget.GalleryItemView;

import java.util.ArrayList;
import java.util.List;

public class AllImagesAdapter extends BaseAdapter {

    public interface OnClickItemActionListener {

        public void onDelete(long id);

        public void onShare(Uri uri, String specificPackage);

        public void onClickItem(Uri uri);
    }

    /**
     * The constructor replaces this initial list with its argument, which may be null; getCount
     * then reports zero rows.
     */
    private List<Image> images = new ArrayList<Image>();
    private Context context;
    private OnClickItemActionListener actionInternalListener;

    public AllImagesAdapter(Context context, List<Image> images, OnClickItemActionListener listener) {
        this.context = context;
        this.images = images;
        this.actionInternalListener = listener;
    }

    @Override
    public int getCount() {
        return images != null ? images.size() : 0;
    }

    @Override
    public Image getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the image id is not carried here; getView gives it to the row
        // view through setId instead.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The action listener is attached only when a view is first inflated. Recycled views keep
        // it, which is correct because each callback reads the current field and uses the values
        // the view passes in, not a captured position.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.gallery_item, null, false);
            ((GalleryItemView) convertView).setOnClickActionListener(new GalleryItemView.OnClickActionListener() {
                @Override
                public void onShare(Uri uri) {
                    // Each callback checks for null because the constructor accepts a null
                    // listener; clicks are then dropped.
                    if (actionInternalListener != null) {
                        actionInternalListener.onShare(uri,null);
                    }
                }

                @Override
                public void onDelete(long id) {
                    if (actionInternalListener != null) {
                        actionInternalListener.onDelete(id);
                    }
                }

                @Override
                public void onClickItem(Uri uri) {
                    if (actionInternalListener != null) {
                        actionInternalListener.onClickItem(uri);
                    }
                }

                @Override
                public void onShareInstagram(Uri uri) {
                    if (actionInternalListener != null) {
                        actionInternalListener.onShare(uri, "com.instagram.android");
                    }
                }

                @Override
                public void onShareWhatsapp(Uri uri) {
                    if (actionInternalListener != null) {
                        actionInternalListener.onShare(uri, "com.whatsapp");
                    }
                }

                @Override
                public void onShareFacebook(Uri uri) {
                    if (actionInternalListener != null) {
                        actionInternalListener.onShare(uri, "com.facebook.katana");
                    }
                }
            });
        }

        // Binding runs on every call, new or recycled, because a recycled view still shows the
        // image and id of the position it held before.
        Image image = images.get(position);
        GalleryItemView galleryItemView = ((GalleryItemView) convertView);
        galleryItemView.setId(image.getId());
        // The stored path is parsed as a Uri string, so it must already be in a form Uri.parse
        // accepts.
        galleryItemView.setImage(Uri.parse(image.getPath()));
        return convertView;
    }

}
