/*
 * Performs the scan login for a business item. It checks that a token exists, then sends key,
 * business type, id and, in one case, the sub-type to authPdLogin. It maps the reply onto the
 * inherited success and failure handlers. doPost returns true on every path, where the base
 * returns false.
 */
package zenmeto.cn.xiaohui.scan.deallogin

import android.text.TextUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import zenmeto.cn.xiaohui.repository.api.PersonalCardDataSourceImpl
import zenmeto.cn.xiaohui.scan.ScanLoginLoadingActivity
import zenmeto.cn.xiaohui.user.UserService
import zenmeto.com.xhbizlib.network.RxRetrofitEnhancer

class AuthPdDealLoginResult(var key:String,var businessType:String,var pId:String,var businessSubType:String,context: ScanLoginLoadingActivity): CommonDealLoginResult(context) {

    override fun doPost() :Boolean{
        val userService = UserService.getInstance()
        // Without a token no request is made, and the base failure handler finishes the activity
        // with result 10.
        if(TextUtils.isEmpty(userService.currentUserToken)){
            doLoginFail("登录失败,请稍后再试")
            return true
        }
        val loginParams = HashMap<String,String>()
        loginParams["token"] = UserService.getInstance().getCurrentUserToken()
        loginParams["key"] = key
        loginParams["business_type"] = businessType
        // Only a sub-type of exactly "37" is sent; any other value, such as "12", leaves
        // business_sub_type out of the request.
        if("37" == businessSubType){
            loginParams["business_sub_type"] = businessSubType
        }
        loginParams["business_id"] = pId
        val compositeDisposable = attachActivity.compositeDisposable
        compositeDisposable.add(RxRetrofitEnhancer.Builder.newBuilder(attachActivity).onlyReadNetwork()
                .dontWriteCache().errorToastShown(true)
                .build()
                .load(PersonalCardDataSourceImpl().authPdLogin(loginParams))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onTerminateDetach()
                .subscribe({ value ->
                    if(value.code == 0){
                        doLoginSuccess()
                    }else{
                        doLoginFail(value.message)
                    }
                },{
                    // Any thrown error gets this fixed message, while a server failure forwards
                    // value.message.
                    doLoginFail("登录失败,请稍后再试")
                }))
        return true
    }

}
