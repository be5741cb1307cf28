/*
 * Holds the state of an ActionBar tab: text, icon, content description, tag, listener, custom view
 * and position. Setters return the tab so that calls can be chained. Setters that take a resource
 * id resolve it through the context, then delegate to the setters that take values.
 */
package zenmeto.cn.xiaohui.widget.leftnavbar.view

import android.app.ActionBar
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View

abstract class AbstractTabImpl(private val mContext: Context) : ActionBar.Tab() {
    private var mCustomView: View? = null
    /**
     * The icon, text, tag and callback are lateinit, so their getters throw until the matching
     * setter has run.
     */
    lateinit var mIcon: Drawable
    lateinit var mText: CharSequence
    private var mContentDescription: CharSequence? = null
    lateinit var callback: ActionBar.TabListener
        private set
    /**
     * The position stays 0 until setPosition is called.
     */
    private var mPosition = 0
    lateinit var mTag: Any

    override fun getTag(): Any {
        return mTag
    }

    override fun setTag(tag: Any): ActionBar.Tab {
        mTag = tag
        return this
    }

    override fun setTabListener(callback: ActionBar.TabListener): ActionBar.Tab {
        this.callback = callback
        return this
    }

    /**
     * This throws if no custom view was set, so check hasCustomView first.
     */
    override fun getCustomView(): View {
        return mCustomView!!
    }

    override fun setCustomView(view: View): ActionBar.Tab {
        mCustomView = view
        return this
    }

    override fun setCustomView(layoutResId: Int): ActionBar.Tab {
        val inflater: LayoutInflater = LayoutInflater.from(mContext)
        // The layout is inflated with a null parent, so its root layout params are not applied.
        val view: View = inflater.inflate(layoutResId, null)
        return setCustomView(view)
    }

    override fun getIcon(): Drawable {
        return mIcon
    }

    override fun getPosition(): Int {
        return mPosition
    }

    fun setPosition(position: Int) {
        mPosition = position
    }

    override fun getText(): CharSequence {
        return mText
    }

    /**
     * This throws unless a content description was set, either directly or from a resource.
     */
    override fun getContentDescription(): CharSequence {
        return mContentDescription!!
    }

    override fun setIcon(icon: Drawable): ActionBar.Tab {
        mIcon = icon
        return this
    }

    override fun setIcon(resId: Int): ActionBar.Tab {
        val d: Drawable? = mContext.getResources().getDrawable(resId)
        // If the resource lookup yields a null drawable, this throws instead of storing nothing.
        return setIcon(d!!)
    }

    override fun setText(resId: Int): ActionBar.Tab {
        return setText(mContext.resources.getText(resId))
    }

    override fun setText(text: CharSequence): ActionBar.Tab {
        mText = text
        return this
    }

    override fun setContentDescription(resId: Int): ActionBar.Tab {
         return setContentDescription(mContext.resources.getText(resId))
    }

    override fun setContentDescription(contentDesc: CharSequence): ActionBar.Tab {
        mContentDescription = contentDesc
        return this
    }

    fun hasCustomView(): Boolean {
        return mCustomView != null
    }

    override fun toString(): String {
        // Initialization is checked first, so toString works even when neither tag nor text is
        // set. The tag is preferred over the text, and a bare tab gives "Tab:<no id>".
        val source: Any? = if (this::mTag.isInitialized) mTag else if (this::mText.isInitialized) mText else null
        return "Tab:${source?.toString() ?: "<no id>"}"
    }

}
