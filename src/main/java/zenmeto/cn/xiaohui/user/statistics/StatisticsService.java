/*
 * Fetches chat message statistics from the chat server and turns them into chart entry lists for
 * the statistics screen. Every request sends the current user's token, so a logged-in user must
 * exist when a method is called. A response is parsed only if it holds a "data" object. In that
 * case each named array is converted to entries and the result goes to the caller's Consumer;
 * otherwise the caller gets no callback at all.
 */
package zenmeto.cn.xiaohui.user.statistics;

import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.EntryXComparator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import zenmeto.cn.xiaohui.user.UserService;
import zenmeto.cn.xiaohui.user.statistics.model.DataMessageReal;
import zenmeto.cn.xiaohui.user.statistics.model.DataMessageTotal;
import zenmeto.cn.xiaohui.xhnetlib.deprecated.ChatServerRequest;

import org.json.JSONArray;
import org.json.JSONObject;

public class StatisticsService {
  private static StatisticsService instance;

  /**
   * Creation happens under the class lock, so concurrent first calls still end up sharing one
   * instance.
   */
  public static StatisticsService getInstance() {
    synchronized (StatisticsService.class) {
      if (instance == null) {
        instance = new StatisticsService();
      }
      return instance;
    }
  }

  private StatisticsService() {

  }


  /**
   * Sends a GET request and fills three series: today, the previous day and the same day of the
   * previous week. There is no fail handler, so on error the success callback is simply never
   * called.
   */
  public void getMessageRealTotal(Consumer<DataMessageReal> success) {
    ChatServerRequest.build()
      .url("/business/user/chat/stat/actualTotal")
      .param("token", UserService.getInstance().getCurrentUser().getToken())
      .success(response -> {
        DataMessageReal data = new DataMessageReal();
        JSONObject data2 = response.optJSONObject("data");
        if(data2 != null){
          data.setDataToday(extractPointArray1(data2.optJSONArray("current_day")));
          data.setDataYesterday(extractPointArray1(data2.optJSONArray("pre_day")));
          data.setDataLastWeek(extractPointArray1(data2.optJSONArray("pre_week_day")));
          success.consume(data);
        }
      }).get();
  }

  public void getMessageRealHour(Consumer<DataMessageReal> success) {
    ChatServerRequest.build()
      .url("/business/user/chat/stat/actual")
      .param("token", UserService.getInstance().getCurrentUser().getToken())
      .success(response -> {
        DataMessageReal data = new DataMessageReal();
        JSONObject data2 = response.optJSONObject("data");
        if(data2 != null){
          data.setDataToday(extractPointArray1(data2.optJSONArray("current_day")));
          data.setDataYesterday(extractPointArray1(data2.optJSONArray("pre_day")));
          data.setDataLastWeek(extractPointArray1(data2.optJSONArray("pre_week_day")));
          success.consume(data);
        }
      }).get();
  }

  /**
   * Sends a POST request with search_time as epoch milliseconds. The empty fail handler means
   * callers are never told of a failure.
   */
  public void getMessageTotal(Date time, Consumer<DataMessageTotal> success) {
    ChatServerRequest.build()
      .url("/business/user/chat/stat/getAllByTime")
      .param("token", UserService.getInstance().getCurrentUser().getToken())
      .param("search_time", time.getTime())
      .success(response -> {
        DataMessageTotal data = new DataMessageTotal();
        JSONObject data2 = response.optJSONObject("data");
        if(data2 != null){
          data.setDataMessageTotalDate(extractPointArray2(data2.optJSONArray("day")));
          data.setDataMessageTotalWeek(extractPointArray2(data2.optJSONArray("week")));
          data.setDataMessageTotalMonth(extractPointArray2(data2.optJSONArray("month")));
          data.setDataMessageTotalYear(extractPointArray2(data2.optJSONArray("year")));
          success.consume(data);
        }
      }).fail(response -> {

      }).post();
  }

  /**
   * Turns an array of objects into line entries with x as the array index and y as the object's
   * "count". Non-object elements are skipped but still use up their index, so [{count:3}, 7,
   * {count:5}] gives (0,3) and (2,5). A missing count becomes NaN, and a null array yields an
   * empty list.
   */
  private List<Entry> extractPointArray1(JSONArray xArray){
    List<Entry> data = new ArrayList<>();
    if(xArray != null){
      for (int i = 0; i < xArray.length(); i++){
        JSONObject xObject = xArray.optJSONObject(i);
        if(xObject != null){
          data.add(new Entry(i, Double.valueOf(xObject.optDouble("count")).floatValue()));
        }
      }
      Collections.sort(data, new EntryXComparator());
    }
    return data;
  }

  /**
   * Applies the same index-to-x and count-to-y rules, but builds bar entries for the bar chart.
   */
  private List<BarEntry> extractPointArray2(JSONArray xArray){
    List<BarEntry> data = new ArrayList<>();
    if(xArray != null){
      for (int i = 0; i < xArray.length(); i++){
        JSONObject xObject = xArray.optJSONObject(i);
        if(xObject != null){
          data.add(new BarEntry(i, Double.valueOf(xObject.optDouble("count")).floatValue()));
        }
      }
      Collections.sort(data, new EntryXComparator());
    }
    return data;
  }

  /**
   * Callback used by the fetch methods to hand back the parsed result; it is called at most once
   * per request.
   */
  interface Consumer<T>{
    void consume(T t);
  }
}
