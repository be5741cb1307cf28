package zenmeto.com.xhbizlib.route

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The panel id cache as an ARouter service ("/service/id_cache").
 */
interface ChameleonAppIdCacheRouteService : IChameleonAppIdCache, IProvider
