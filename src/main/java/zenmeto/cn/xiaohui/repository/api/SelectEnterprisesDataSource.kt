package zenmeto.cn.xiaohui.repository.api

/**
 * The data source of the enterprise selection after login. The selection is built from the login
 * answer, so it asks the server nothing of its own.
 */
interface SelectEnterprisesDataSource
