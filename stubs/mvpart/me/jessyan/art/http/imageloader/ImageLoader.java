// Stand-in for MVPArt (me.jessyan.art): its image loader. The project only keeps references of
// this type and calls none of its members.
package me.jessyan.art.http.imageloader;

public final class ImageLoader {
    private ImageLoader() {
    }
}
