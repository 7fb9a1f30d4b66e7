// Stand-in for BGAPhotoPicker's Glide loader (the library is served by no reachable registry): the base
// of the app's FixedGlideImageLoader, which does the loading.
package cn.bingoogolapple.photopicker.imageloader;

/**
 * Abstract and empty here, whereas the library's class loads images with Glide itself.
 */
public abstract class BGAGlideImageLoader extends BGAImageLoader {
}
