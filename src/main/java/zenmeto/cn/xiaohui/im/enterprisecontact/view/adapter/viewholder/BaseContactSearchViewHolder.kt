/*
 * Binds one contact search result row from either a ContactSearchResultBean or a BranchUser,
 * passing the fields each one has (avatar URL, IM user name, name, pinyin, position, mobile) to
 * shared private helpers. Binding first loads the avatar and shows or hides the position and phone
 * views with their plain values. The keyword helpers then replace the name, phone and position
 * texts with spans that colour the first match in the theme colour. These later helpers can hide a
 * view but never make it visible again, so they rely on that first pass having run.
 */
package zenmeto.cn.xiaohui.im.enterprisecontact.view.adapter.viewholder

import android.text.Spannable
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.lanvalor.xhcommonlib.utils.CommonUtils

import java.util.Locale
import java.util.regex.Pattern

import zenmeto.cn.xiaohui.R
import zenmeto.cn.xiaohui.business.search.adapter.MainContactSearchAdapter
import zenmeto.cn.xiaohui.im.ContactSearchResultBean
import zenmeto.cn.xiaohui.im.enterprisecontact.bo.BranchUser
import zenmeto.cn.xiaohui.user.User
import zenmeto.cn.xiaohui.utils.GlideApp
import zenmeto.cn.xiaohui.widget.CircleBitmapTarget

/**
 * Open so that subclasses can override bindData. Views are looked up with findViewById on every
 * bind, and nothing is kept between binds.
 */
open class BaseContactSearchViewHolder(itemView:View):RecyclerView.ViewHolder(itemView){

    /**
     * Both overloads run the same four steps in the same order. They differ only in which fields
     * supply the values, for example mobile versus mobilephone and avarUrl versus avatarUrl.
     */
    open fun bindData(item:ContactSearchResultBean, keyWord:String, currentUser:User,themeColor:String){
        initUserInfo(currentUser,item)
        setNameByKeyWord(item, keyWord,themeColor,itemView.findViewById<AppCompatTextView>(R.id.tvMemberName))
        setPhoneByKeyWord(item.mobile,keyWord,themeColor,itemView.findViewById<AppCompatTextView>(R.id.tvPhone))
        setTextHighlightByKeyWord(item.position,keyWord,themeColor,itemView.findViewById<AppCompatTextView>(R.id.tvPosition))
    }
    open fun bindData(item:BranchUser, keyWord:String, currentUser:User,themeColor:String){
        initUserInfo(currentUser,item)
        setNameByKeyWord(item,keyWord,themeColor,itemView.findViewById<AppCompatTextView>(R.id.tvMemberName))
        setPhoneByKeyWord(item.mobilephone,keyWord,themeColor,itemView.findViewById<AppCompatTextView>(R.id.tvPhone))
        setTextHighlightByKeyWord(item.position,keyWord,themeColor,itemView.findViewById<AppCompatTextView>(R.id.tvPosition))
    }

    private fun initUserInfo(currentUser:User, searchResultBean:ContactSearchResultBean){
        initUserInfo(currentUser,searchResultBean.avarUrl,searchResultBean.imUserName,searchResultBean.position,searchResultBean.mobile)
    }
    private fun initUserInfo(currentUser:User, branchUser:BranchUser){
        initUserInfo(currentUser,branchUser.avatarUrl,branchUser.imUserName,branchUser.position,branchUser.mobilephone)
    }

    /**
     * Shared path for both item types: a null or empty position or phone hides that view, and
     * otherwise the view is shown with the plain value, which the keyword helpers may later
     * replace with a span.
     */
    private fun initUserInfo(currentUser:User, avatarUrl:String?,imUserName:String?,position:String?,phoneNum:String?){
        initAvatar(currentUser, avatarUrl, imUserName)
        // Each branch sets both the name's width limit and the position's visibility, because a
        // recycled holder would otherwise keep the previous row's settings; when a position is
        // present, the name is capped at 14 ems.
        if (position.isNullOrEmpty()){
            itemView.findViewById<AppCompatTextView>(R.id.tvMemberName).maxWidth=Int.MAX_VALUE
            itemView.findViewById<AppCompatTextView>(R.id.tvPosition).visibility=View.GONE
        }else{
            itemView.findViewById<AppCompatTextView>(R.id.tvMemberName).maxEms=14
            itemView.findViewById<AppCompatTextView>(R.id.tvPosition).visibility=View.VISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.tvPosition).text=position
        }
        if (phoneNum.isNullOrEmpty()){
            itemView.findViewById<AppCompatTextView>(R.id.tvPhone).visibility=View.GONE
        }else{
            itemView.findViewById<AppCompatTextView>(R.id.tvPhone).visibility=View.VISIBLE
            itemView.findViewById<AppCompatTextView>(R.id.tvPhone).text=phoneNum
        }

    }

    private fun initAvatar(currentUser:User,avatarUrl: String?, imUserName: String?) {
        // Rows for the current user's IM robot get the bundled assistant image instead of a remote
        // avatar.
        if (imUserName == currentUser.imRobotName) {
            val requestBuilderAssistance = GlideApp
                .with(itemView.findViewById<AppCompatImageView>(R.id.ivAvatar))
                .load(R.drawable.xiaohui_assistant)
            requestBuilderAssistance.into(itemView.findViewById<AppCompatImageView>(R.id.ivAvatar))
        } else {
            // Other rows load the URL as a bitmap, and the default avatar is shown while loading,
            // on failure, and as the fallback when the URL is null. CircleBitmapTarget receives
            // the user's isUserHeadShape setting.
            GlideApp
                .with(itemView.findViewById<AppCompatImageView>(R.id.ivAvatar).context)
                .asBitmap()
                .load(avatarUrl)
                .error(R.drawable.default_normal_avator)
                .placeholder(R.drawable.default_normal_avator)
                .fallback(R.drawable.default_normal_avator)
                .into(CircleBitmapTarget(itemView.findViewById(R.id.ivAvatar),currentUser.isUserHeadShape))

        }
    }

    private fun setNameByKeyWord(resultBean: ContactSearchResultBean, key: String,color:String,textView: TextView) {
        return setNameByKeyWord(resultBean.conTitle, resultBean.nicknamePy,key,color,textView)
    }
    private fun setNameByKeyWord(branchUser: BranchUser, key: String,color:String,textView: TextView) {
        return setNameByKeyWord(branchUser.nickname, branchUser.nickNamePy,key,color,textView)
    }

    /**
     * A null or empty title shows as an empty string. If the lowercased title does not contain the
     * lowercased key, the plain title is shown; otherwise the first case-insensitive match of key
     * in the title is coloured.
     */
    private fun setNameByKeyWord(conTitle: String?, nicknamePy:String?, key: String,color:String,textView: TextView) {
        if (TextUtils.isEmpty(conTitle)) {
            textView.text = ""
        } else {
            val nameToLowerCase = conTitle!!.lowercase(Locale.getDefault())
            val searchKeyWord = key.lowercase(Locale.getDefault())
            if (!nameToLowerCase.contains(searchKeyWord)) {
                textView.text = conTitle
            } else {
                // Quoting makes the key match literally, so characters such as '.' or '+' are not
                // read as regex syntax.
                val regex = Pattern.quote(key)
                val pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE)
                val matcher = pattern.matcher(conTitle)
                val span = Spannable.Factory.getInstance().newSpannable(conTitle)
                if (matcher.find()) {
                    val start = matcher.start()
                    val end = matcher.end()
                    span.setSpan(ForegroundColorSpan(CommonUtils.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    textView.text = span
                } else {
                    // This branch runs when the lowercase check passed but the regex found
                    // nothing. CASE_INSENSITIVE without UNICODE_CASE folds only US-ASCII, so this
                    // happens when key and title differ only in the case of non-ASCII letters, and
                    // the pinyin string is searched instead.
                    if (TextUtils.isEmpty(nicknamePy)) {
                        textView.text = span
                    } else {
                        val matcherPY = pattern.matcher(nicknamePy)
                        if (matcherPY.find()) {
                            // pinyin segments are separated by form feed characters
                            val pinyins = Pattern.compile("\\f").split(nicknamePy)
                            // The first segment that contains the key decides the highlight. Its
                            // offsets within that segment are applied directly to the title, and
                            // the method returns right after, so later segments are ignored.
                            for (pinyin in pinyins) {
                                val spPyMatcher = pattern.matcher(pinyin)
                                if (spPyMatcher.find()) {
                                    val start = spPyMatcher.start()
                                    val end = spPyMatcher.end()
                                    // Guards setSpan, which throws when end lies beyond the text,
                                    // because a pinyin segment can be longer than the title.
                                    if (end <= span.length) {
                                        span.setSpan(ForegroundColorSpan(CommonUtils.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                                    }
                                    textView.text = span
                                    return
                                }
                            }
                            textView.text = span
                        } else {
                            textView.text = span
                        }
                    }
                }
            }
        }
    }

    /**
     * Unlike the name, a missing value hides the view. If the key is absent, the plain text is
     * set; if it is found, the first occurrence is coloured; in the non-ASCII case-mismatch case,
     * the text set by initUserInfo stays.
     */
    private fun setTextHighlightByKeyWord(highlightWord: String?, key: String, color: String, textView: TextView) {
        if (highlightWord.isNullOrEmpty()) {
            textView.visibility = View.GONE
            return
        } else {
            val highlightWordToLowerCase = highlightWord.lowercase(Locale.getDefault())
            val searchKeyWord = key.lowercase(Locale.getDefault())
            if (!highlightWordToLowerCase.contains(searchKeyWord)) {
                textView.text = highlightWord
            } else {
                val regex = Pattern.quote(key);
                val pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
                val matcher = pattern.matcher(highlightWord);
                val span = Spannable.Factory.getInstance().newSpannable(highlightWord);
                if (matcher.find()) {
                    val start = matcher.start();
                    val end = matcher.end();
                    span.setSpan(ForegroundColorSpan(CommonUtils.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.text = span;
                    return;
                }
            }
        }
    }
    /**
     * Replaces the plain number set by initUserInfo with the span built by getSpan.
     */
    private fun setPhoneByKeyWord(phoneNum: CharSequence?, key:String, color:String, textView: TextView) {
        if (phoneNum.isNullOrEmpty()) {
            textView.visibility = View.GONE
            return
        } else {
            textView.text = getSpan(phoneNum, key, color)
        }
    }

    // An 11-digit number is shown as "xxx xxxx xxxx"; match offsets are shifted past the inserted blanks
    fun getSpan( phoneNum: CharSequence, key:String, color:String): Spannable{
        // The blanks go after original indexes 2 and 6, giving blocks of 3, 4 and 4 digits, so
        // INDEX_BLANK_SECEND is the first index of the last block.
        val LENGTH_PHONE: Int = 11
        val INDEX_BLANK_FIRST: Int = 2
        val INDEX_BLANK_SECEND: Int = 7
        val regex = Pattern.quote(key)
        // Unlike the name and position helpers, matching here is case-sensitive.
        val pattern = Pattern.compile(regex);
        val matcher = pattern.matcher(phoneNum);
        val mList = mutableListOf<MainContactSearchAdapter.MatchBean>()
        // A number of any other length is returned unformatted and without highlight.
        if (phoneNum.length != LENGTH_PHONE) {
            return Spannable.Factory.getInstance().newSpannable(phoneNum)
        }
        while (matcher.find()) {
            var start = matcher.start()
            var end = matcher.end()
            // Original index i maps to i for 0-2, to i+1 for 3-6 and to i+2 for 7-10. The end
            // offset is exclusive, so it shifts only when it is strictly past a blank. For
            // example, 13812345678 with key 3456 matches 5..9, which becomes 6..11 in "138 1234
            // 5678" and covers "34 56", blank included.
            start = if (start >= INDEX_BLANK_SECEND) {
                start + 2
            } else if (start > INDEX_BLANK_FIRST) {
                start + 1
            } else {
                start
            }
            end = if (end > INDEX_BLANK_SECEND) {
                end + 2
            } else if (end > INDEX_BLANK_FIRST) {
                end + 1
            } else {
                end
            }
            mList.add(MainContactSearchAdapter.MatchBean(start, end))
        }
        // The grouped form is built only when there is a match, so an 11-digit number with no
        // match is shown without blanks.
        if (mList.size > 0) {
            val stringBuilderPhone = StringBuilder()
            stringBuilderPhone.append(phoneNum.subSequence(0, INDEX_BLANK_FIRST + 1).toString())
            stringBuilderPhone.append(" ")
            stringBuilderPhone.append(phoneNum.subSequence(INDEX_BLANK_FIRST + 1, INDEX_BLANK_SECEND).toString())
            stringBuilderPhone.append(" ")
            stringBuilderPhone.append(phoneNum.subSequence(INDEX_BLANK_SECEND, LENGTH_PHONE).toString())

            val span = Spannable.Factory.getInstance().newSpannable(stringBuilderPhone)
            // Every match is collected, but only the first one is coloured.
            mList.firstOrNull()?.let {
                val start = it.start
                val end = it.end
                span.setSpan(ForegroundColorSpan(CommonUtils.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return span
        } else {
            return Spannable.Factory.getInstance().newSpannable(phoneNum)
        }
    }
}
