package zenmeto.cn.xiaohui.powerone;

import androidx.fragment.app.Fragment;

/**
 * The PowerONE tab of the main screen; MainActivity tells it from the other tabs to count its
 * clicks.
 */
public class PoweroneFragment extends Fragment {
}
