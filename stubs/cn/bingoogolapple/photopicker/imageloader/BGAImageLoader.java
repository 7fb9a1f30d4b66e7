// Stand-in for BGAPhotoPicker's image loader (the library is served by no reachable registry).
package cn.bingoogolapple.photopicker.imageloader;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

public abstract class BGAImageLoader {
    public interface DisplayDelegate {
        void onSuccess(ImageView view, String path);
    }

    public abstract void display(ImageView imageView, String path, int placeholder, int errorResId, int imageWidth, int imageHeight, DisplayDelegate delegate);

    /** A plain file path becomes a file URI; other paths stay as given. */
    protected String getPath(String path) {
        return path.startsWith("/") ? "file://" + path : path;
    }

    protected Activity getActivity(View view) {
        return (Activity) view.getContext();
    }
}
