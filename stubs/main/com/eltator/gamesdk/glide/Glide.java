package com.eltator.gamesdk.glide;

import android.content.Context;
import android.widget.ImageView;

import com.eltator.gamesdk.glide.load.engine.DiskCacheStrategy;
import com.eltator.gamesdk.net.image.ImageLoader;

/**
 * Stands for Glide (relocated under com.eltator.gamesdk.glide), which is served only as an AAR
 * chain that Maven can't put on a class path: the members the SDK calls. A URL loads through the
 * SDK's own ImageLoader, a resource id is set directly (a GIF shows its first frame).
 */
public class Glide {

    private Object model;

    public static Glide with(Context context) {
        return new Glide();
    }

    public Glide load(String url) {
        model = url;
        return this;
    }

    public Glide load(Integer resourceId) {
        model = resourceId;
        return this;
    }

    public Glide asGif() {
        return this;
    }

    public Glide diskCacheStrategy(DiskCacheStrategy strategy) {
        return this;
    }

    public void into(ImageView view) {
        if (model instanceof Integer) {
            view.setImageResource((Integer) model);
        } else {
            ImageLoader.getInstance(3, ImageLoader.Type.LIFO).loadImage((String) model, view, true);
        }
    }
}
