/*
 * Draws a vertical strip of index letters and reports which letter a finger is over.
 * updateLettersAndIndexView chooses the visible letters from the first characters present in the
 * data, in A–Z then # order. onMeasure sizes the height to one fixed row per letter. A touch maps
 * to a row, shows its letter in an optional dialog TextView and calls the UpdateListView callback.
 * updateLetterIndexView lets the list push its scroll position back into the highlight.
 */
package zenmeto.cn.xiaohui.im.groupchat.discuss;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.lanvalor.xhcommonlib.utils.Cxt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zenmeto.cn.xiaohui.R;

public class LetterIndexView extends View {

  /**
   * Master order for the strip; only the entries present in the supplied data are shown.
   */
  private final String[] backLetters = new String[]{
      "A", "B", "C", "D", "E", "F", "G", "H", "I",
      "J", "K", "L", "M", "N", "O", "P", "Q", "R",
      "S", "T", "U", "V", "W", "X", "Y", "Z", "#"
  };
  private String[] letters = new String[0];

  /**
   * -1 means no letter is highlighted.
   */
  private int choosedPosition = -1;
  private Paint paint;
  /**
   * Row height in pixels; drawing, touch mapping and the measured height all derive from it.
   */
  private int perTextHeight = 40;
  private float singleTextCenterY;

  private TextView textViewDialog;

  public LetterIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, context.getResources().getDisplayMetrics()));
  }

  public LetterIndexView(Context context) {
    this(context, null);
  }


  public LetterIndexView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);

  }

  public void setTextViewDialog(TextView textViewDialog) {
    this.textViewDialog = textViewDialog;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (letters.length == 0) return;
    // Computed once, from the bounds of the first letter. Example: with row height 40 and text
    // height 16, 40 - 16 + 8 = 32.
    if (singleTextCenterY == 0) {
      Rect rect = new Rect();
      paint.getTextBounds(letters[0], 0, letters[0].length(), rect);
      singleTextCenterY = perTextHeight - rect.height() + rect.height() / 2;
    }
    for (int i = 0; i < letters.length; i++) {
      if (choosedPosition == i) {
        paint.setColor(Cxt.getColor(R.color.colorPrimary));
      } else {
        paint.setColor(Cxt.getColor(R.color.color_666666));
      }
      // Each letter is centred horizontally with its baseline at the bottom of its row; for
      // example, the third letter's baseline sits at y = 120.
      canvas.drawText(letters[i], (getWidth() - paint.measureText(letters[i])) / 2, (i + 1) * perTextHeight, paint);
    }
  }


  @Override
  public boolean onTouchEvent(MotionEvent event) {
    float touchY = event.getY();
    // Truncating division picks the row; with rows of 40, y = 95 gives row 2.
    int currentPosition = (int) (touchY / perTextHeight);
    // Any action other than UP or CANCEL updates the selection. UP and CANCEL hide the dialog
    // but keep choosedPosition.
    if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
      // A touch below the last row is ignored, and the selection stays as it was.
      if (currentPosition > -1 && currentPosition < letters.length) {
        if (textViewDialog != null) {
          textViewDialog.setVisibility(View.VISIBLE);
          textViewDialog.setText(letters[currentPosition]);
        }
        choosedPosition = currentPosition;
        if (updateListView != null) {
          // The callback receives the letter's character code, for example 65 for "A".
          updateListView.updateListView(letters[currentPosition].charAt(0));
        }
      }
    } else {
      setBackgroundColor(Color.TRANSPARENT);
      if (textViewDialog != null) textViewDialog.setVisibility(View.GONE);
    }
    invalidate();
    return true;
  }

  private UpdateListView updateListView;

  public void setUpdateListView(UpdateListView updateListView) {
    this.updateListView = updateListView;
  }

  public interface UpdateListView {
    public void updateListView(int firstChar);
  }

  /**
   * Matches on the first character. An unknown code leaves the selection unchanged and skips the
   * redraw.
   */
  public void updateLetterIndexView(int firstChar) {
    for (int i = 0; i < letters.length; i++) {
      if (firstChar == letters[i].charAt(0)) {
        choosedPosition = i;
        invalidate();
        return;
      }
    }
  }

  public int getPerTextHeight() {
    return perTextHeight;
  }

  public int getChoosedPosition() {
    return choosedPosition;
  }

  /**
   * Requires getChoosedPosition() to be at least 0; at -1 the array access throws.
   */
  public String getChoosedChar() {
    return letters[choosedPosition];
  }

  public float getSingleTextCenterY() {
    return singleTextCenterY;
  }

  public void updateLettersAndIndexView(Object[] letters) {
    if (letters == null) return;
    List<String> tempList = new ArrayList<>();
    int size = backLetters.length;
    List<Object> intList = Arrays.asList(letters);
    for (int i = 0; i < size; i++) {
      String character = backLetters[i];
      // The array must hold Integer character codes, because contains compares against a boxed
      // int. Example: {65, 35, 67} yields A, C, # in master order.
      if (intList.contains((int) character.charAt(0))) {
        tempList.add(character);
      }
    }
    // The highlighted letter is carried over by value; if it is absent from the new set, the
    // selection becomes -1.
    String chosen = choosedPosition >= 0 && choosedPosition < this.letters.length ? this.letters[choosedPosition] : null;
    this.letters = tempList.toArray(new String[tempList.size()]);
    choosedPosition = chosen == null ? -1 : Arrays.asList(this.letters).indexOf(chosen);
    // Layout is requested because the measured height depends on the letter count.
    requestLayout();
    invalidate();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    // Example: 27 letters at 40 pixels give a height of 1080, and no letters give 0.
    setMeasuredDimension(getMeasuredWidth(), perTextHeight * letters.length);
  }
}
