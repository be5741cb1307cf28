// Stand-in for MVPArt (me.jessyan.art): a model (repository) of the MVP layers.
package me.jessyan.art.mvp;

public interface IModel {
    void onDestroy();
}
