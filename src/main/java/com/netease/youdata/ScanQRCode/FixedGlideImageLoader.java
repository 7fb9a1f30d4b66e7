/*
 * Displays photo-picker images through Glide, replacing the display method of the picker's default
 * Glide loader. It resolves the path with the inherited getPath and loads it at the requested
 * size, with placeholder and error drawables and no animation. Once the image is ready, it reports
 * the resolved path to the picker's delegate; a failed load does not notify the delegate.
 */
package com.netease.youdata.ScanQRCode;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.bingoogolapple.photopicker.imageloader.BGAGlideImageLoader;
import cn.bingoogolapple.photopicker.imageloader.BGAImageLoader;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class FixedGlideImageLoader extends BGAGlideImageLoader {
    @Override
    public void display(final ImageView imageView, final String path, int placeholder, int errorResId, int imageWidth, int imageHeight, final BGAImageLoader.DisplayDelegate delegate) {
        String finalPath = getPath(path);
        Glide.with(getActivity(imageView))
            .load(finalPath)
            .placeholder(placeholder)
            .error(errorResId)
            .override(imageWidth, imageHeight)
            .dontAnimate()
            .listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (delegate != null) {
                        // The delegate receives finalPath, the resolved path, not the path that
                        // was passed in.
                        delegate.onSuccess(imageView, finalPath);
                    }
                    // Returning false lets Glide go on to put the drawable into the ImageView;
                    // returning true would leave the view unset.
                    return false;
                }
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                            boolean isFirstResource) {
                    // False here lets Glide show the errorResId drawable as usual.
                    return false;
                }
            })
            .into(imageView);
    }
}
