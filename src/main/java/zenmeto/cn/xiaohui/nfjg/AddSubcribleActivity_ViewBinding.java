/*
 * Connects AddSubcribleActivity's view fields to views found in a layout, and clears them again on
 * unbind. Each lookup requires the view to exist with the given type, and the quoted field name is
 * used in the error message if it does not. unbind nulls every field and may run only once.
 */
package zenmeto.cn.xiaohui.nfjg;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import zenmeto.cn.xiaohui.rc.R;

public class AddSubcribleActivity_ViewBinding implements Unbinder {
	private AddSubcribleActivity target;

	@UiThread
	public AddSubcribleActivity_ViewBinding(AddSubcribleActivity target) {
		// Searches from the window's decor view, so the lookup covers the whole window content set
		// by setContentView.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public AddSubcribleActivity_ViewBinding(AddSubcribleActivity target, View source) {
		this.target = target;

		target.toolbarBack = Utils.findRequiredViewAsType(source, R.id.toolbar_back, "field 'toolbarBack'", LinearLayout.class);
		target.titleTxt = Utils.findRequiredViewAsType(source, R.id.title_txt, "field 'titleTxt'", TextView.class);
		// The toolbar id comes from a library R class, while the other ids come from the app's R
		// classes; a layout change must keep each id in its matching R.
		target.toolbar = Utils.findRequiredViewAsType(source, me.jessyan.art.R.id.toolbar, "field 'toolbar'", Toolbar.class);
		target.etName = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.et_name, "field 'etName'", EditText.class);
		target.tvSelectDataFrom = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.tv_select_data_from, "field 'tvSelectDataFrom'", TextView.class);
		target.btnSubmit = Utils.findRequiredViewAsType(source, zenmeto.cn.xiaohui.R.id.btn_submit, "field 'btnSubmit'", Button.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		AddSubcribleActivity target = this.target;
		// A second unbind throws instead of silently doing nothing, which shows up double
		// teardown.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		// The reference is cleared before the fields, so the binding no longer holds the activity
		// even though the fields are reset afterwards.
		this.target = null;

		target.toolbarBack = null;
		target.titleTxt = null;
		target.toolbar = null;
		target.etName = null;
		target.tvSelectDataFrom = null;
		target.btnSubmit = null;
	}
}
