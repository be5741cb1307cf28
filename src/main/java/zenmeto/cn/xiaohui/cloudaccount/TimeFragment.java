/*
 * Hosts a 24-hour TimePicker that opens at the current hour and minute and lets the caller set or
 * read the time through the setters and getTimePicker. These methods use the picker found in
 * initView, so they work only after onCreateView has run.
 */
package zenmeto.cn.xiaohui.cloudaccount;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import zenmeto.cn.xiaohui.R;
import zenmeto.cn.xiaohui.utils.DateUtil;

public class TimeFragment extends Fragment {

    TimePicker timePicker;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root layout parameters in the layout file are not
        // applied from a container.
        View view = inflater.inflate(R.layout.fragment_time,null,false);
        initView(view);
        return view;
    }


    private void initView(View view) {
        timePicker = view.findViewById(R.id.timePicker);
        timePicker.setIs24HourView(true);
        setCurrentHours();
        setCurrentMis();
    }

    public void setHour(int hours){
        timePicker.setCurrentHour(hours);
    }

    public void setMis(int mis){
        timePicker.setCurrentMinute(mis);
    }

    public void setCurrentHours(){
        // Any exception from the clock lookup or the picker is swallowed, and the picker keeps
        // whatever time it already showed.
        try{
            timePicker.setCurrentHour(DateUtil.getInstance().getCurrentHours());
        }catch (Exception e){}
    }
    public void setCurrentMis(){
        try{
            timePicker.setCurrentMinute(DateUtil.getInstance().getCurrentMinute());
        }catch (Exception e){}
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    public TimePicker getTimePicker() {
        return timePicker;
    }
}
