/*
 * Builds a StateListDrawable from up to four resource ids. Each id is resolved to a ColorDrawable
 * or a plain drawable, and only the states whose ids resolve are added.
 */
package zenmeto.cn.xiaohui.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.core.content.ContextCompat;

/**
 * Builds state backgrounds from resources: each id may be a colour or a drawable, and -1 leaves
 * that state out.
 */
public class SelectorUtils {

    public static StateListDrawable newSelector(Context context, int idNormal, int idPressed, int idFocused, int idUnable) {
        StateListDrawable selector = new StateListDrawable();
        Drawable normal = get(context, idNormal);
        Drawable pressed = get(context, idPressed);
        Drawable focused = get(context, idFocused);
        Drawable unable = get(context, idUnable);
        // StateListDrawable uses the first entry whose states match, so the specific states go in
        // first and the empty-state normal entry last. Adding normal first would make it win in
        // every state.
        if (pressed != null) {
            selector.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_enabled}, pressed);
        }
        if (focused != null) {
            selector.addState(new int[]{android.R.attr.state_focused, android.R.attr.state_enabled}, focused);
        }
        if (unable != null) {
            // The negated attribute matches any disabled view, whether it is pressed or not.
            selector.addState(new int[]{-android.R.attr.state_enabled}, unable);
        }
        if (normal != null) {
            selector.addState(new int[]{}, normal);
        }
        return selector;
    }

    private static Drawable get(Context context, int id) {
        if (id == -1) {
            return null;
        }
        try {
            // A colour resource is wrapped in a ColorDrawable. An id that doesn't exist gives
            // null, so its state is simply left out.
            if ("color".equals(context.getResources().getResourceTypeName(id))) {
                return new ColorDrawable(ContextCompat.getColor(context, id));
            }
            return ContextCompat.getDrawable(context, id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
