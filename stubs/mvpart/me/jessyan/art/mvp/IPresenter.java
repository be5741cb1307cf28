// Stand-in for MVPArt (me.jessyan.art): a presenter of the MVP layers.
package me.jessyan.art.mvp;

public interface IPresenter {
    void onStart();

    void onDestroy();
}
