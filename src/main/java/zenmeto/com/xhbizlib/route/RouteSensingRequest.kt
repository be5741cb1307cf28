package zenmeto.com.xhbizlib.route

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * The remote sensing landing requests as an ARouter service
 * ("/app_kt_repository_api/RemoteSensingLandingDataSourceImpl").
 */
interface RouteSensingRequest : IProvider
