package zenmeto.com.xhbizlib.model

import java.io.Serializable

/**
 * The answer to starting today's inspection; the presenter reads only that it succeeded.
 */
class UserInspectionStartInfoPojo : Serializable
