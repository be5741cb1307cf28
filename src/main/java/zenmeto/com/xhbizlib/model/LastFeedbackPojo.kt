package zenmeto.com.xhbizlib.model

import java.io.Serializable

/**
 * The latest recharge feedback the user gave for an order: its text and its screenshots' paths,
 * which ChargeQuestionDialog puts back into its form.
 */
class LastFeedbackPojo : Serializable {
    var description: String? = null
    var attachments: Array<String>? = null
}
