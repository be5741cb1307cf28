/*
 * Keeps the repository manager it is given and does nothing when the framework destroys it.
 */
package zenmeto.cn.powerbabe.mail.model;

import me.jessyan.art.mvp.IModel;
import me.jessyan.art.mvp.IRepositoryManager;

public class AdvRepository implements IModel {
    private IRepositoryManager mManager;

    public AdvRepository(IRepositoryManager manager){
        this.mManager = manager;
    }

    @Override
    public void onDestroy() {

    }
}
