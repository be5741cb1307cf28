package zenmeto.cn.xiaohui.videomeeting.fragment.meetingshow

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import kotlin.jvm.JvmStatic

import zenmeto.cn.xiaohui.videomeeting.R

/**
 * newInstance writes and onCreate reads the arguments bundle under these keys, so both must match.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * A simple [Fragment] subclass.
 * Use the [MeetingWebViewFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class MeetingWebViewFragment : Fragment() {
    private var param1: String? = null
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When no arguments are set, both params keep their null default.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_metting_web_view, container, false)
    }

    companion object {
        /**
         * Use this factory method to create a new instance of this fragment using the provided
         * parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment MeetingWebViewFragment.
         */
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
                MeetingWebViewFragment().apply {
                    // Held in the arguments bundle so they survive recreation of the fragment.
                    arguments = Bundle().apply {
                        putString(ARG_PARAM1, param1)
                        putString(ARG_PARAM2, param2)
                    }
                }
    }
}
