/*
 * Draws a vertical strip of index letters and turns touches on it into letter selections. onDraw
 * splits the view height into equal cells, one per entry, and draws each entry except "#" centred
 * in its cell, with the selected one highlighted. dispatchTouchEvent maps the y position of the
 * touch to a cell. Each time the finger enters a new valid cell, the listener is notified and a
 * large centred popup shows the letter. When the touch ends the selection is cleared and a delayed
 * task hides the popup, which the next selection cancels.
 */
package com.sylerel.medical.app.ui.mainscreen.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.sylerel.medical.app.R;
import com.sylerel.medical.app.util.DimensionUtils;

public class SideIndexView extends View {
    private final Paint paint = new Paint();
    /**
     * Posted with a delay when a touch ends and removed in showPopup; it only hides the popup,
     * which is kept for reuse.
     */
    Runnable dismissPopupTask = new Runnable() {
        @Override
        public final void run() {
            if (popup != null) {
                popup.dismiss();
            }
        }
    };
    String[] indexList = null;
    /**
     * -1 means no cell is selected, so no entry is highlighted.
     */
    int selectedIndex = -1;
    boolean touching = false;
    private PopupWindow popup;
    private TextView popupText;
    private OnIndexClickListener listener;
    private int normalColor = 0;
    private int selectedColor = 0;
    private final Handler handler = new Handler();

    public SideIndexView(Context context, AttributeSet attrs) {

        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SideBar);

        // The colours come from the SideBar attributes, with fixed fallbacks when the layout sets
        // none.
        this.normalColor = typedArray.getColor(R.styleable.SideBar_sideBarNormalColor, Color.parseColor("#322F2F"));
        this.selectedColor = typedArray.getColor(R.styleable.SideBar_sideBarSelectedColor, Color.parseColor("#4169E1"));

        typedArray.recycle();
    }

    public void setIndexList(String[] indexList) {

        // A copy is kept, so later changes to the caller's array do not affect the strip.
        this.indexList = indexList.clone();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if (touching) {
            // transparent background while touched
            canvas.drawColor(Color.TRANSPARENT);
        }
        // nothing to draw
        if (this.indexList == null || this.indexList.length == 0) {
            return;
        }

        final int viewHeight = getHeight();
        final int viewWidth = getWidth();
        // This is integer division; e.g. a 260 px strip with 26 entries gives 10 px cells, a 7 px
        // text size, and a baseline for the first letter at y 10, the bottom of its cell.
        int cellHeight = viewHeight / this.indexList.length;

        double textSize = cellHeight * 0.7;

        // The text size is capped at 80% of the width so that letters fit a narrow strip.
        if (textSize > viewWidth * 0.8) {
            textSize = viewWidth * 0.8;
        }

        // The paint is reset so that no settings carry over from an earlier draw.
        this.paint.reset();

        for (int i = 0; i < this.indexList.length; ++i) {
            String letter = this.indexList[i];
            float yPos = (cellHeight * i) + cellHeight;

            // "#" keeps its cell but is never drawn.
            if (!"#".equals(letter)) {
                this.paint.setColor((i == this.selectedIndex) ? this.selectedColor : this.normalColor);
                this.paint.setTextSize((int) textSize);
                this.paint.setFakeBoldText(true);
                this.paint.setAntiAlias(true);
                // Measured at the letter's own size, so it is centred.
                float xPos = (viewWidth / 2) - this.paint.measureText(letter) / 2;

                canvas.drawText(letter, xPos, yPos, this.paint);
                // Reset after each letter so that the next one starts from default settings.
                this.paint.reset();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        int action = event.getAction();
        final float y = event.getY();
        final int oldIndex = this.selectedIndex;
        final int viewHeight = getHeight();

        // An empty strip has no cells to map to; the touch is still consumed.
        if (this.indexList == null || this.indexList.length == 0) {
            return true;
        }

        // The cell index comes from y by integer division; e.g. y 34 with 10 px cells gives 3. A
        // touch above or below the strip yields an out-of-range index, which is ignored below.
        final int newIndex = (int) (y / (viewHeight / this.indexList.length));

        switch (action) {
            // There is no break, so ACTION_DOWN falls through and the first touch selects its cell
            // just as a move does.
            case MotionEvent.ACTION_DOWN:
                touching = true;
            case MotionEvent.ACTION_MOVE: {
                // The callback fires only when the finger enters a different cell, not on every
                // move event within the same cell.
                if (oldIndex != newIndex) {
                    if (newIndex >= 0 && newIndex < this.indexList.length) {
                        selectIndex(newIndex);
                        this.selectedIndex = newIndex;
                        invalidate();
                    }
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // Clearing the selection lets the next touch fire again, even on the same cell.
                this.selectedIndex = -1;
                // delayed remove popup
                this.handler.postDelayed(dismissPopupTask, 800l);

                invalidate();
                break;
        }

        return true;
    }

    private void showPopup(String letter) {

        if (letter.equals("#")) {
            return;
        }

        // A dismissal still pending from the last touch is cancelled, so it cannot hide this one.
        this.handler.removeCallbacks(this.dismissPopupTask);

        // Built once on first use and then reused: 100 by 130 dp, with a grey rounded background
        // and white text at size 50.
        if (this.popup == null) {

            this.popupText = new TextView(this.getContext());
            this.popupText.setBackgroundResource(R.drawable.sideindex_rounded_corners);
            GradientDrawable drawable = (GradientDrawable) this.popupText.getBackground();
            drawable.setColor(Color.GRAY);

            this.popupText.setTextColor(Color.WHITE);
            this.popupText.setTextSize(50);
            this.popupText.setGravity(Gravity.CENTER);

            this.popup = new PopupWindow(this.popupText,
                                         DimensionUtils.dpToPx(this.getContext(), 100),
                                         DimensionUtils.dpToPx(this.getContext(), 130));
        }

        this.popupText.setText(letter);

        // A popup that is already visible is only updated with the new text; otherwise it is shown
        // centred over the whole window.
        if (this.popup.isShowing()) {

            this.popup.update();
        } else {
            this.popup.showAtLocation(this.getRootView(), Gravity.CENTER, 0, 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        return super.onTouchEvent(event);
    }

    public void setOnItemClickListener(OnIndexClickListener listener) {

        this.listener = listener;
    }

    private void selectIndex(int index) {

        // Without a listener there is neither a callback nor a popup.
        if (this.listener != null) {
            this.listener.onIndexSelected(this.indexList[index]);
            showPopup(this.indexList[index]);
        }
    }

    public interface OnIndexClickListener {

        void onIndexSelected(String s); // index string
    }
}
