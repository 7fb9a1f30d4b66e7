// Stand-in for BGAPhotoPicker's picker (the library is served by no reachable registry): a grid of the
// pictures in the public Pictures folder, shown through the image loader; a tap picks one. The builder's
// options are taken and ignored.
package cn.bingoogolapple.photopicker.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;

import cn.bingoogolapple.photopicker.imageloader.BGAImageLoader;

public class BGAPhotoPickerActivity extends Activity {
    private static final String EXTRA_SELECTED_PHOTOS = "EXTRA_SELECTED_PHOTOS";
    private static final int THUMBNAIL_SIZE = 240;
    private static BGAImageLoader sImageLoader;

    public static void setImageLoader(BGAImageLoader imageLoader) {
        sImageLoader = imageLoader;
    }

    public static ArrayList<String> getSelectedPhotos(Intent intent) {
        return intent.getStringArrayListExtra(EXTRA_SELECTED_PHOTOS);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<String> photos = new ArrayList<>();
        // Lists only the files in the public Pictures folder, whereas the library's picker gathers
        // images through MediaStore.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        for (File file : files == null ? new File[0] : files) {
            photos.add(file.getPath());
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new ArrayAdapter<String>(this, 0, photos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                view.setLayoutParams(new AbsListView.LayoutParams(THUMBNAIL_SIZE, THUMBNAIL_SIZE));
                // A loaded thumbnail is described by its path.
                sImageLoader.display(view, getItem(position), android.R.color.darker_gray, android.R.color.holo_red_dark,
                    THUMBNAIL_SIZE, THUMBNAIL_SIZE, (imageView, path) -> imageView.setContentDescription(path));
                return view;
            }
        });
        grid.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<String> selected = new ArrayList<>();
            selected.add(photos.get(position));
            setResult(RESULT_OK, new Intent().putStringArrayListExtra(EXTRA_SELECTED_PHOTOS, selected));
            finish();
        });
        setContentView(grid);
    }

    public static class IntentBuilder {
        private final Intent mIntent;

        public IntentBuilder(Context context) {
            mIntent = new Intent(context, BGAPhotoPickerActivity.class);
        }

        /**
         * Ignored here, whereas the library's picker limits the number of pictures that can be
         * chosen to this count.
         */
        public IntentBuilder maxChooseCount(int maxChooseCount) {
            return this;
        }

        /**
         * Ignored here, whereas the library's picker opens with these pictures already chosen.
         */
        public IntentBuilder selectedPhotos(ArrayList<String> selectedPhotos) {
            return this;
        }

        public IntentBuilder pauseOnScroll(boolean pauseOnScroll) {
            return this;
        }

        public Intent build() {
            return mIntent;
        }
    }
}
