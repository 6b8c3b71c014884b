/*
 * Storage contract for saved images: store a path, list everything, delete by row id.
 */
package com.obroro.android.dualselfie.db;

import com.obroro.android.dualselfie.model.Image;

import java.util.List;

public interface DataProvider {

    void saveImage(String uri);

    List<Image> getAllImages();

    void deleteImage(long id);
}
