package zenmeto.com.xhbizlib.model


/**
 * The nickname tags of a group.
 */
class GroupNickNamePojoList : BaseDataPojo<ArrayList<GroupNickNamePojo>>()
